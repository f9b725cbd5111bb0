package com.rennolix.efw.screens;

import javax.microedition.lcdui.Display;
import unnamed.ImageListener;

final class ResumeCanvasAction implements ImageListener {
    /**
     * Behaves the same as ResumeScreenAction: shows the game canvas, clears loading and unpauses
     * the engine.
     */
    public final void execute() {
        Display.getDisplay(EMidlet.getInstance()).setCurrent(EMidlet.getInstance().gameLoop);
        EMidlet.getInstance().gameScreen.loading = false;
        EMidlet.getInstance().gameEngine.setPaused(false);
    }
}
