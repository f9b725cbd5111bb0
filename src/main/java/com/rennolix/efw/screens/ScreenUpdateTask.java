package com.rennolix.efw.screens;

import java.util.TimerTask;

/**
 * Ticks the screen's ticker, if it has one, every time the timer fires.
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
