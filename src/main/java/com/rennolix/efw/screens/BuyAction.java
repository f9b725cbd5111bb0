package com.rennolix.efw.screens;

/**
 * "Buy" of the demo intro: opens the activation screen.
 */
final class BuyAction implements TextRenderer {
    public final void addListener(int stage, ActionRunner action) {
    }

    public final void fireStage1() {
        ScreenFlow.createActivationScreen();
        new ActionRunner(this, "CHANGESCREENTO", "activationscreen").execute();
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
