/*
 * Starts a game session: pauses the game screen, timeline and animation loop, rebuilds the
 * settings from the saved record store, then creates the tick engine and the game canvas, shows
 * the canvas and runs each on its own thread. The loading flag is cleared only after both threads
 * have started and a short sleep has passed.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Display;
import unnamed.AnimationLoop;
import unnamed.GameCanvasHolder;
import unnamed.ImageListener;
import unnamed.KeyValuePair;
import unnamed.SaveStore;
import unnamed.TimelineManager;

final class GameStartAction implements ImageListener {
    public final void execute() {
        EMidlet.getInstance().gameScreen.paused = true;
        TimelineManager.getInstance().pause();

        AnimationLoop.getInstance().pause();

        // Reload the saved settings from the record store
        EMidlet.getInstance().settings = new ResourceMap();
        SaveStore.getInstance().openStore(EMidlet.getInstance().getGameRecName());
        KeyValuePair[] entries = SaveStore.getInstance().loadEntries();
        for (int index = 0; index < entries.length; index++) {
            KeyValuePair entry = entries[index];
            EMidlet.getInstance().settings.map.put(entry.getKey(), entry.getValue());
        }

        SaveStore.getInstance().closeStore();

        EMidlet.getInstance().start();
        TickThread engine = new TickThread(EMidlet.getInstance());
        EMidlet.getInstance().gameEngine = engine;
        GameView2 canvas = new GameView2(EMidlet.getInstance());
        EMidlet.getInstance().gameLoop = canvas;
        EMidlet.getInstance().getUserCanvas().onLevelLoaded(0);
        Display.getDisplay(EMidlet.getInstance()).setCurrent(EMidlet.getInstance().gameLoop);
        GameCanvasHolder.getInstance().setCanvas(EMidlet.getInstance().gameLoop);
        // The canvas is made current and registered with GameCanvasHolder before either thread
        // starts running.
        Thread canvasThread = new Thread(EMidlet.getInstance().gameLoop);
        canvasThread.start();
        Thread engineThread = new Thread(EMidlet.getInstance().gameEngine);
        engineThread.start();
        // The 50 ms pause gives both threads a moment to begin before loading is cleared; an
        // interruption is only printed and does not stop the start.
        try {
            Thread.sleep(50L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        EMidlet.getInstance().gameScreen.loading = false;
    }
}
