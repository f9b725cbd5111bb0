/*
 * Checks that in demo mode the game sends the player to the activation screen when level 3 is
 * cleared, when level 4 is picked and when the demo timer runs out, and how buying ends. Each test
 * starts from the main menu with mode 0 and the activation screen built, and mode is set back to 2
 * afterwards so the full-version tests in GameTest see their own state. The success path is driven
 * by calling the callback directly, since no message can be sent in the test host.
 */
package com.rennolix.efw.screens;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import RenreTix.GameCanvas2;
import unnamed.KeyValuePair;
import unnamed.SaveStore;

/** The demo (mode x) and its purchase. */
public class DemoTest {

    @Before
    public void demo() throws Exception {
        Host.start();
        // A game left running by an earlier test is closed to the menu before waiting.
        if (EMidlet.getInstance().gameLoop != null) {
            new ActionRunner(null, "OPENMENU", "mainmenuscreen").execute();
        }
        Host.await("the menu", () -> !EMidlet.getInstance().gameScreen.loading);
        AdManager.getInstance().mode = 0;
        ScreenFlow.createActivationScreen();
    }

    @After
    public void fullVersion() {
        // Mode 2 is the value GameTest sets for the full version.
        AdManager.getInstance().mode = 2;
    }

    @Test
    public void clearingLevel3OpensActivation() throws Exception {
        GameCanvas2 game = GameTest.play(3);
        // Kind 0 puts the ship on its net.
        GameTest.reachNet(game, 0);
        Host.await("the activation screen", () -> "activationscreen".equals(Host.current()) && !EMidlet.getInstance().gameScreen.loading);
    }

    @Test
    public void pickingLevel4AsksForActivation() throws Exception {
        GameCanvas2 game = GameTest.levelList();
        // The list index is level minus one, as in GameTest.play, so 3 picks level 4.
        Host.set(game, "selectedLevel", new Integer(3));
        EMidlet.getInstance().gameLoop.keyPressed(-5);
        Host.await("the activation screen", () -> "activationscreen".equals(Host.current()) && !EMidlet.getInstance().gameScreen.loading);
    }

    @Test
    public void demoTimerRunOutOpensActivation() throws Exception {
        Host.show("mainmenuscreen");
        // With one unit left the timer runs out almost at once.
        AdManager.getInstance().demoTimeLeft = 1;
        AdManager.getInstance().startDemoTimer();
        Host.await("the activation screen", () -> "activationscreen".equals(Host.current()));
    }

    /** Nothing can be sent here, so BUY ends unpaid: the failure screen, whose OK goes back. */
    @Test
    public void buyEndsUnpaid() throws Exception {
        EMidlet.getInstance().buyMessage = "RENRETIX FULL";
        EMidlet.getInstance().buyPhone = "5550123";
        Host.show("activationscreen");
        // Selects the continue item; the fire key then starts the purchase send, which fails here.
        new ActionRunner(null, "SETSELECTED", "activationscreen|continue").execute();
        Host.key(-5);
        Host.await("the failure screen", () -> "activatedscreen".equals(Host.current()));
        MessageLabel label = (MessageLabel) Host.screen("activatedscreen").getComponent("activatedlabel");
        assertEquals(EMidlet.getInstance().buyFail, Host.get(label, "text"));
        // The failed purchase leaves the game in mode 0.
        assertEquals(0, AdManager.getInstance().getMode());
        // Fire on the failure screen's OK leads back to activation.
        Host.key(-5);
        Host.await("the activation screen", () -> "activationscreen".equals(Host.current()));
    }

    /** Only the callback's own success call (made here by the test) activates the full version. */
    @Test
    public void successOnlyThroughTheCallback() throws Exception {
        new ModeSwitchHandler().activateWithMode();
        // The success call sets mode 1, shows the activated screen and stores "f" under "Mode".
        assertEquals(1, AdManager.getInstance().getMode());
        assertEquals("activatedscreen", Host.current());
        SaveStore.getInstance().openStore(EMidlet.getInstance().getGameRecName());
        assertEquals("f", SaveStore.getInstance().findEntry("Mode").getValue());
        // The stored mode is set back to "x" so later runs start from the demo again; closeStore
        // balances the open above.
        SaveStore.getInstance().saveEntry(new KeyValuePair("Mode", "x"));
        SaveStore.getInstance().closeStore();
    }
}
