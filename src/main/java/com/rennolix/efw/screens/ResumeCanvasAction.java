package com.rennolix.efw.screens;

import javax.microedition.lcdui.Display;
import unnamed.ImageListener;
import unnamed.LevelManager;

final class ResumeCanvasAction implements ImageListener {
    /**
     * Behaves the same as ResumeScreenAction: shows the game canvas, clears loading and unpauses
     * the engine.
     */
    public final void execute() {
        EMidlet.getInstance().getUserCanvas().onLevelLoaded(LevelManager.getInstance().getCurrentLevel());
        // Showing the canvas that is already current again would make MicroEmulator hide it after
        // showing it, which pauses the engine.
        if (Display.getDisplay(EMidlet.getInstance()).getCurrent() != EMidlet.getInstance().gameLoop) {
            Display.getDisplay(EMidlet.getInstance()).setCurrent(EMidlet.getInstance().gameLoop);
        }
        EMidlet.getInstance().gameScreen.loading = false;
        EMidlet.getInstance().gameEngine.setPaused(false);
    }
}
