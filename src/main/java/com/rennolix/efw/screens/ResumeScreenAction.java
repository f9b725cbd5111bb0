package com.rennolix.efw.screens;

import javax.microedition.lcdui.Display;
import unnamed.ImageListener;

final class ResumeScreenAction implements ImageListener {
    /**
     * Shows the existing game canvas again and unpauses the engine; nothing is rebuilt.
     */
    public final void execute() {
        Display.getDisplay(EMidlet.getInstance()).setCurrent(EMidlet.getInstance().gameLoop);
        EMidlet.getInstance().gameScreen.loading = false;
        EMidlet.getInstance().gameEngine.setPaused(false);
    }
}
