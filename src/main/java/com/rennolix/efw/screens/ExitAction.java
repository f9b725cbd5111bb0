/*
 * Handles "Quit" on the demo screens. Performing it runs an EXIT action with a null argument, and
 * registrations and every other stage are ignored.
 */
package com.rennolix.efw.screens;

/**
 * "Quit" of the demo screens: ends the program.
 */
final class ExitAction implements TextRenderer {
    public final void addListener(int stage, ActionRunner action) {
    }

    public final void firePerformed() {
        new ActionRunner(this, "EXIT", null).execute();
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
