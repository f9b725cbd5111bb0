/*
 * Wraps an Effect so that activating it builds and immediately executes an ActionRunner with the
 * command SETANIMATIONENABLED and the animation name given at construction.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;
import unnamed.Effect;

final class AnimationEnabledItem extends Effect {
    private final String animationName;

    AnimationEnabledItem(String name, Graphics g, int frameTime, int[] frames, String animationName) {
        super(name, g, frameTime, frames);
        this.animationName = animationName;
    }

    public final void activate() {
        new ActionRunner(this, "SETANIMATIONENABLED",
                this.animationName)
                .execute();
    }
}
