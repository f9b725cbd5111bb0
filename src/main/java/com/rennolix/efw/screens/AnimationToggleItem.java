package com.rennolix.efw.screens;

import unnamed.Effect;

/**
 * Effect that, when activated, runs SETANIMATIONENABLED. Its value must be "effectName|true" or
 * "effectName|false".
 */
final class AnimationToggleItem extends Effect {
    private final String enabledValue;

    AnimationToggleItem(String name, Widget target, int duration, int[] elements, String canvasValue) {
        super(name, target, duration, elements);
        this.enabledValue = canvasValue;
    }

    public final void activate() {
        final ActionRunner r = new ActionRunner(
                this,
                "SETANIMATIONENABLED",
                enabledValue);
        r.execute();
    }

}
