package com.rennolix.efw.screens;

/**
 * "Play" of the demo intro: plays the demo with its timer, the activation screen ready for when
 * the time is up.
 */
final class PlayAction implements TextRenderer {
    public final void addListener(int stage, ActionRunner action) {
    }

    /**
     * The activation screen is built before the demo timer starts, so it already exists whenever
     * the time runs out.
     */
    public final void firePerformed() {
        ScreenFlow.createActivationScreen();
        AdManager.getInstance().startDemoTimer();
        ScreenRegistry.getInstance().show("intro");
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
