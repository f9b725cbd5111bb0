package com.rennolix.efw.screens;

/**
 * "Continue" of the activation screen: buys the full version.
 */
final class ContinueAction implements TextRenderer {
    public final void addListener(int stage, ActionRunner action) {
    }

    public final void fireStage1() {
        new ActionRunner(this, "BUY", null).execute();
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
