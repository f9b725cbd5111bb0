/*
 * An effect that, when activated, runs a SETANIMATIONENABLED action with the animation key given
 * at construction; the other arguments go unchanged to Effect.
 */
package com.rennolix.efw.screens;

import unnamed.Effect;
import unnamed.Drawable;

final class AnimationToggle extends Effect {
	private final String animationKey;

	AnimationToggle(final String name, final Drawable renderable, final int frameTime, final int[] frames, final String animationKey){
		super(name, renderable, frameTime, frames);
		this.animationKey = animationKey;
	}

	public final void activate() {
		final ActionRunner ar = new ActionRunner(this, "SETANIMATIONENABLED", this.animationKey);
		ar.execute();
	}

}
