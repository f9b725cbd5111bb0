package com.rennolix.efw.screens;

/**
 * Listener of a widget or video screen. Stages: 1 performed, 2 selected, 3 deselected, 4 value
 * changed, 5 shown, 6 closed.
 */
interface TextRenderer {
    /**
     * stage takes the numbers listed above; each fire method runs one stage.
     */
    void addListener(int stage, ActionRunner action);

    void firePerformed();

    void fireSelected();

    void fireDeselected();

    void fireValueChanged();

    void fireShown();

    void fireClosed();
}
