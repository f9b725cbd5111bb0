package com.rennolix.efw.screens;

/**
 * "Play" of the demo intro: plays the demo with its timer, the activation screen ready for when
 * the time is up.
 */
final class PlayAction implements TextRenderer {
    public final void addListener(int stage, ActionRunner action) {
    }

    public final void fireStage1() {
        ScreenFlow.createActivationScreen();
        AdManager.getInstance().startDemoTimer();
        ScreenRegistry.getInstance().show("intro");
    }

    public final void fireStage2() {
    }

    public final void fireStage3() {
    }

    public final void fireStage4() {
    }

    public final void fireStage5() {
    }

    public final void fireStage6() {
    }
}
