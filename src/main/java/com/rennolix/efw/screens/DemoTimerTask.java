/*
 * Each tick takes one from the demo count and opens the activation screen once it reaches zero.
 */
package com.rennolix.efw.screens;

import java.util.TimerTask;

final class DemoTimerTask extends TimerTask{
	private final AdManager owner;

	DemoTimerTask(AdManager adManager) {
		this.owner = adManager;
	}

	public final void run() {
		this.owner.demoTimeLeft--;
		if (this.owner.demoTimeLeft <= 0) {
			this.owner.showActivationScreen();
		}
	}
}
