/*
 * Handles "Buy" on the demo intro. Performing it builds the activation screen, then runs a
 * CHANGESCREENTO action naming it. Registrations and the other stages do nothing.
 */
package com.rennolix.efw.screens;

/**
 * "Buy" of the demo intro: opens the activation screen.
 */
final class BuyAction implements TextRenderer {
    public final void addListener(int stage, ActionRunner action) {
    }

    public final void firePerformed() {
        // Builds the activation screen before the action below names it.
        ScreenFlow.createActivationScreen();
        new ActionRunner(this, "CHANGESCREENTO", "activationscreen").execute();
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
