package com.rennolix.efw.screens;

/**
 * Listener that switches to the intro or activation screen once activation finishes, dropping
 * screens no longer needed.
 */
final class ActivationListener implements TextRenderer {

    private final boolean introMode;

    ActivationListener(boolean introMode) {
        super();
        this.introMode = introMode;
    }

    public final void addListener(int i, ActionRunner runner) {
    }

    public final void fireStage1() {
        new ActionRunner(this, "CHANGESCREENTO", introMode ? "intro" : "activationscreen").execute();
        ScreenRegistry.getInstance().unregister("activatedscreen");
        // In intro mode the activation screen is not coming back, so it is unregistered as well.
        if (introMode) {
            ScreenRegistry.getInstance().unregister("activationscreen");
        }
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
