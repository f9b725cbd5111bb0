package com.rennolix.efw.screens;

import java.util.TimerTask;

/**
 * Runs the screen's performed actions, if it has any, when its delay has passed.
 */
final class ScreenUpdateTask extends TimerTask{
	
	private final  ComponentContainer screen;
	
	ScreenUpdateTask(final ComponentContainer screen) {
		this.screen = screen;
	}

	public final void run() {
		if (this.screen.actions != null) {
			this.screen.actions.runPerformed();
		}
	}
}
