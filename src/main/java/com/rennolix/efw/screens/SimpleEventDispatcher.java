/*
 * Keeps ActionRunner lists for stages 1, 5, 6 and 8 and runs them in the order they were added:
 * firePerformed runs stage 1, fireShown stage 5 and fireClosed stage 6, while the selection and
 * value-change events do nothing here.
 */
package com.rennolix.efw.screens;

import java.util.Vector;

final class SimpleEventDispatcher implements TextRenderer {
    private Vector stage1Listeners;
    private Vector stage5Listeners = new Vector();
    private Vector stage6Listeners = new Vector();
    private Vector stage8Listeners;

    public SimpleEventDispatcher() {
        this.stage1Listeners = new Vector();
        this.stage8Listeners = new Vector();
    }

    public final void fireSelected() {
    }

    public final void fireDeselected() {
    }

    public final void fireValueChanged() {
    }

    /**
     * A stage number other than 1, 5, 6 or 8 is ignored without error, and a listener added twice
     * is kept twice and so runs twice per event.
     */
    public final void addListener(int stage, ActionRunner listener) {
        if (stage == 5) {
            this.stage5Listeners.addElement(listener);
        }
        else if (stage == 6) {
            this.stage6Listeners.addElement(listener);
        }
        else if (stage == 8) {
            this.stage8Listeners.addElement(listener);
        }
        else if (stage == 1) {
            this.stage1Listeners.addElement(listener);
        }
    }

    public final void firePerformed() {
        // Every list is created at construction, so the null check always passes; size is read on
        // each pass, so a listener appended while the loop runs is also executed.
        if (this.stage1Listeners != null) {
            for (int i = 0; i < this.stage1Listeners.size(); i++) {
                ((ActionRunner) this.stage1Listeners.elementAt(i))
                        .execute();
            }
        }
    }

    public final void fireShown() {
        if (this.stage5Listeners != null) {
            for (int i = 0; i < this.stage5Listeners.size(); i++) {
                final ActionRunner action = (ActionRunner) this.stage5Listeners
                        .elementAt(i);
                action.execute();
            }
        }
    }

    public final void fireClosed() {
        if (this.stage6Listeners != null) {
            for (int i = 0; i < this.stage6Listeners.size(); i++) {
                ((ActionRunner) this.stage6Listeners.elementAt(i))
                        .execute();
            }
        }
    }
}
