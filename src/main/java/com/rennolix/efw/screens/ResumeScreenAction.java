/*
 * Resumes play: tells the user canvas which level is current, makes the game loop canvas the
 * current display, clears the loading flag and unpauses the engine, in that order.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Display;
import unnamed.ImageListener;
import unnamed.LevelManager;

final class ResumeScreenAction implements ImageListener {
    public final void execute() {
        EMidlet.getInstance().getUserCanvas().onLevelLoaded(LevelManager.getInstance().getCurrentLevel());
        Display.getDisplay(EMidlet.getInstance()).setCurrent(EMidlet.getInstance().gameLoop);
        EMidlet.getInstance().gameScreen.loading = false;
        EMidlet.getInstance().gameEngine.setPaused(false);
    }
}
