package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;
import unnamed.Effect;

final class AnimationEnabledItem extends Effect {
    private final String animationName;

    AnimationEnabledItem(String text, Graphics g, int style, int[] options, String animationName) {
        super(text, g, style, options);
        this.animationName = animationName;
    }

    /**
     * Sends the stored animation name with a SETANIMATIONENABLED command.
     */
    public final void activate() {
        new ActionRunner(this, "SETANIMATIONENABLED",
                this.animationName)
                .execute();
    }
}
