/*
 * Boots the game once per test JVM in MicroEmulator's headless host, with HTTP sent through a
 * local server acting as proxy, and gives the tests helpers around it. start() must run first,
 * because the other helpers reach the game's singletons, which exist only once the game has
 * loaded. await() polls a condition. get and set reach private fields by reflection. hold and key
 * feed input, and show switches screens and waits for the switch. Every test shares this one game,
 * so state left by one test is seen by the next.
 */
package com.rennolix.efw.screens;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;
import unnamed.GameCanvasHolder;

/**
 * Starts the game once per test JVM in MicroEmulator's Headless host, its HTTP going through the
 * stand-in server, and gives the tests a few ways in.
 */
public final class Host {
    /**
     * Null until start() runs. It also makes later start() calls do nothing, and OnlineTest uses
     * its port to put the proxy back.
     */
    public static HttpServer server;

    public interface Check {
        boolean ok() throws Exception;
    }

    public static synchronized void start() throws Exception {
        // Because start() is synchronized, this check lets only one server and one game start,
        // however many test classes call it.
        if (server != null) {
            return;
        }
        server = StandInServer.start(0);
        proxy(server.getAddress().getPort());
        Thread host = new Thread(() -> Headless.main(new String[] {"--resizableDevice", "240", "320",
                "--appclassloader", "system", "RenreTix.PMMidlet", "--propertiesjad", "RenreTix.jad"}));
        // A daemon thread, so the headless host cannot keep the JVM alive once the tests end.
        host.setDaemon(true);
        host.start();
        // The game counts as loaded once the MIDlet and its game screen both exist and the game
        // screen's loading flag has cleared.
        await("the game to load", () -> EMidlet.getInstance() != null && EMidlet.getInstance().gameScreen != null
                && !EMidlet.getInstance().gameScreen.loading);
    }

    public static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static void await(String what, Check check) throws Exception {
        // Gives up 20 s after the call, and fail throws an AssertionError that ends the loop. The
        // check runs before each 20 ms sleep, so a check that is already true returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    public static Object get(Object owner, String name) throws Exception {
        Field f = field(owner.getClass(), name);
        // Field.get boxes primitive values, which is why the tests compare against Boolean and
        // Integer objects.
        return f.get(owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        field(owner.getClass(), name).set(owner, value);
    }

    private static Field field(Class type, String name) throws Exception {
        // Walks from the object's own class up through its superclasses, so the nearest
        // declaration of the name wins and private fields of a parent are reachable.
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Holds (or lets go of) a game action on the canvas on screen, as the keypad would. */
    public static void hold(int gameAction, boolean down) {
        GameCanvas canvas = GameCanvasHolder.getInstance().getCanvas();
        if (down) {
            MIDletBridge.getGameCanvasKeyAccess(canvas).recordKeyPressed(canvas, gameAction);
        } else {
            MIDletBridge.getGameCanvasKeyAccess(canvas).recordKeyReleased(canvas, gameAction);
        }
    }

    /** A key press on the menu canvas, as the keypad sends it. */
    public static void key(int keyCode) {
        EMidlet.getInstance().gameScreen.keyPressed(keyCode);
    }

    public static String current() {
        return ScreenRegistry.getInstance().getCurrentName();
    }

    public static ComponentContainer screen(String name) {
        return (ComponentContainer) ScreenRegistry.getInstance().find(name);
    }

    public static Graphics graphics() {
        // A fresh off-screen 240x320 image, the size given to the headless device, so tests can
        // paint without drawing on the shown canvas.
        return Image.createImage(240, 320).getGraphics();
    }

    public static void show(String name) throws Exception {
        new ActionRunner(null, "CHANGESCREENTO", name).execute();
        // The caller goes on only once the registry reports the new name, or fails after 20 s.
        await(name, () -> name.equals(current()));
    }
}
