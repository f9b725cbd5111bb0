/*
 * Image-load listener that finishes OPENMENU. It shows the screen named by the owning runner's
 * param, clears the game canvas loading flag, then runs the shown actions of whichever screen is
 * now current.
 */
package com.rennolix.efw.screens;

import unnamed.ImageListener;

final class ScreenReturnCallback implements ImageListener {
    private final ActionRunner owner;

    ScreenReturnCallback(ActionRunner r) {
        this.owner = r;
    }

    public final void execute() {
        ScreenRegistry.getInstance().show(owner.param);
        EMidlet.getInstance().gameScreen.loading = false;
        // When the current screen is not a ComponentContainer, the cast throws and the shown
        // actions are skipped.
        try {
            String currentName = ScreenRegistry.getInstance().getCurrentName();
            ComponentContainer screen = (ComponentContainer) ScreenRegistry
                    .getInstance().find(currentName);
            if (screen.actions != null) {
                screen.actions.runShown();
            }
        } catch (ClassCastException ee) {
            // current screen is not a component container
        }
    }
}
