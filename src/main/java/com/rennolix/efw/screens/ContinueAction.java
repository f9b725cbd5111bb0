/*
 * Handles "Continue" on the activation screen. Performing it runs a BUY action with a null
 * argument, and registrations and the other five stages do nothing.
 */
package com.rennolix.efw.screens;

/**
 * "Continue" of the activation screen: buys the full version.
 */
final class ContinueAction implements TextRenderer {
    public final void addListener(int stage, ActionRunner action) {
    }

    public final void firePerformed() {
        new ActionRunner(this, "BUY", null).execute();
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
