/*
 * An Effect that, when activated, runs a SETANIMATIONENABLED action with itself as target. Its
 * stored value is the action's param, split on "|" into an effect name and "true" or another
 * value.
 */
package com.rennolix.efw.screens;

import unnamed.Effect;

final class AnimationToggleItem extends Effect {
    private final String enabledValue;

    AnimationToggleItem(String name, Widget target, int frameTime, int[] frames, String enabledValue) {
        super(name, target, frameTime, frames);
        this.enabledValue = enabledValue;
    }

    public final void activate() {
        final ActionRunner r = new ActionRunner(
                this,
                "SETANIMATIONENABLED",
                enabledValue);
        r.execute();
    }

}
