/*
 * Handles events for the activation screens, and only firePerformed acts. It switches to the intro
 * screen when built with introMode, otherwise back to the activation screen, and unregisters the
 * screens being left.
 */
package com.rennolix.efw.screens;

final class ActivationListener implements TextRenderer {

    private final boolean introMode;

    ActivationListener(boolean introMode) {
        super();
        this.introMode = introMode;
    }

    public final void addListener(int i, ActionRunner runner) {
    }

    public final void firePerformed() {
        new ActionRunner(this, "CHANGESCREENTO", introMode ? "intro" : "activationscreen").execute();
        ScreenRegistry.getInstance().unregister("activatedscreen");
        if (introMode) {
            ScreenRegistry.getInstance().unregister("activationscreen");
        }
    }

    public final void fireSelected() {
    }

    public final void fireDeselected() {
    }

    public final void fireValueChanged() {
    }

    public final void fireShown() {
    }

    public final void fireClosed() {
    }
}
