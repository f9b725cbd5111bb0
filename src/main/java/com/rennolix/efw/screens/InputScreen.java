package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;

import unnamed.GameCanvasHolder;

/**
 * Base for screens that paint and update each frame and may react to key presses and releases.
 */
public abstract  class InputScreen {
    
	int holdTime = 50;
	int repeatInterval = 50;
	/**
	 * Both reset methods ignore their argument and set 50.
	 */
	public final void resetHoldTime(int millis) {
		holdTime = 50;
	}
	public final void resetRepeatInterval(int intervalMillis) {
		repeatInterval = 50;
	}
	public static int getKeyStates2() {
		return GameCanvasHolder.getInstance().getCanvas().getKeyStates();
	}
    
	public void onKeyPressed(int keyCode){ 
	}
	
	public void onKeyReleased(int keyCode) {
	}
	
    public abstract void paint(Graphics parameter1);
    public abstract void update();
    
}
