package com.rennolix.efw.screens;

/**
 * "Quit" of the demo screens: ends the program.
 */
final class ExitAction implements TextRenderer {
    public final void addListener(int stage, ActionRunner action) {
    }

    public final void fireStage1() {
        new ActionRunner(this, "EXIT", null).execute();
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
