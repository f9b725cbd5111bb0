/*
 * Keeps lists of ActionRunner objects per event and runs them when the owning screen or widget
 * fires that event. register files each runner into a list chosen by an integer event code. Each
 * run method walks its list from front to back and calls execute on every runner, in the order the
 * runners were registered.
 */
package com.rennolix.efw.screens;

import java.util.Vector;

final class ActionRegistry implements ActionSet {
    private Vector performedActions = new Vector();
    private Vector shownActions = new Vector();
    private Vector closedActions =  new Vector();
    private Vector unmappedActions = new Vector();

    /**
     * Runners fire in registration order. An exception thrown from one execute stops the runners
     * after it in the same list.
     */
    public final void runPerformed() {
        if(performedActions != null) {
            for(int i=0;i<performedActions.size();i++) {
                ActionRunner r = (ActionRunner)performedActions.elementAt(i);
                r.execute();
            }
        }
    }

    public final void runSelected() {

    }

    public final void runDeselected() {

    }

    public final void runValueChanged() {

    }

    /**
     * Code 1 feeds the performed list, 5 the shown list, 6 the closed list and 8 the unmapped
     * list. Any other code is dropped without error, so a runner registered with code 2, for
     * example, is never stored here.
     */
    public final void register(int eventType, ActionRunner runner) {
        if(eventType == 5) {
            shownActions.addElement(runner);
        } else if(eventType == 6) {
            closedActions.addElement(runner);
        } else if(eventType == 8) {
            unmappedActions.addElement(runner);
        } else if(eventType == 1) {
            performedActions.addElement(runner);
        }
    }

    public final void runShown() {
        if(shownActions != null) {
            for(int i=0;i<shownActions.size();i++) {
                ActionRunner r = (ActionRunner)shownActions.elementAt(i);
                r.execute();
            }
        }
    }

    public final void runClosed() {
        if(closedActions != null) {
            for(int i=0;i<closedActions.size();i++) {
                ActionRunner r = (ActionRunner)closedActions.elementAt(i);
                r.execute();
            }
        }
    }
}
