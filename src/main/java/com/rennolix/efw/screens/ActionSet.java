package com.rennolix.efw.screens;

/**
 * The actions of a screen, run on its events.
 */
interface ActionSet {
    /**
     * Each run method below fires the actions of one kind of event.
     */
    void register(int eventType, ActionRunner runner);

    void runPerformed();

    void runSelected();

    void runDeselected();

    void runValueChanged();

    void runShown();

    void runClosed();
}
