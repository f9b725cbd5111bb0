/*
 * Keeps ActionRunner lists for stages 1 to 4 and 8: firePerformed, fireSelected, fireDeselected
 * and fireValueChanged run stages 1, 2, 3 and 4 respectively, each in the order listeners were
 * added, while fireShown and fireClosed do nothing.
 */
package com.rennolix.efw.screens;

import java.util.Vector;

final class StageListenerGroup implements TextRenderer {
    /**
     * Stage 1 and 8 lists are made in the constructor and the rest at their declaration; either
     * way every list is non-null once construction ends.
     */
    private Vector stage1Listeners;
    private Vector stage2Listeners = new Vector();
    private Vector stage3Listeners = new Vector();
    private Vector stage4Listeners = new Vector();
    private Vector stage8Listeners;

    public StageListenerGroup() {
        this.stage1Listeners = new Vector();
        this.stage8Listeners = new Vector();
    }

    /**
     * Listeners run one after another on the calling thread, so an exception thrown by one stops
     * the rest of that stage.
     */
    public final void firePerformed() {
        if (this.stage1Listeners != null) {
            for (int i = 0; i < this.stage1Listeners.size(); i++) {
                ((ActionRunner) this.stage1Listeners.elementAt(i)).execute();
            }
        }
    }

    public final void fireSelected() {
        if (this.stage2Listeners != null) {
            for (int i = 0; i < this.stage2Listeners.size(); i++) {
                ((ActionRunner) this.stage2Listeners.elementAt(i)).execute();
            }
        }
    }

    public final void fireDeselected() {
        if (this.stage3Listeners != null) {
            for (int i = 0; i < this.stage3Listeners.size(); i++) {
                ((ActionRunner) this.stage3Listeners.elementAt(i)).execute();
            }
        }
    }

    public final void fireValueChanged() {
        if (this.stage4Listeners != null) {
            for (int i = 0; i < this.stage4Listeners.size(); i++) {
                ((ActionRunner) this.stage4Listeners.elementAt(i)).execute();
            }
        }
    }

    /**
     * Stages outside 1 to 4 and 8 are dropped without error, and nothing stops the same listener
     * from being added to one stage twice.
     */
    public final void addListener(int stage, ActionRunner listener) {
        if (stage == 1)
            this.stage1Listeners.addElement(listener);
        else if (stage == 2)
            this.stage2Listeners.addElement(listener);
        else if (stage == 3)
            this.stage3Listeners.addElement(listener);
        else if (stage == 4)
            this.stage4Listeners.addElement(listener);
        else if (stage == 8) {
            this.stage8Listeners.addElement(listener);
        }
    }

    public final void fireShown() {
    }

    public final void fireClosed() {
    }
}
