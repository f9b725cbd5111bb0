package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;

import unnamed.GameCanvasHolder;

/**
 * Base for screens that paint and update each frame and may react to keys and to the level loaded.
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
	public static int getKeyStates() {
		return GameCanvasHolder.getInstance().getCanvas().getKeyStates();
	}
    
	public void onLevelLoaded(int level){
	}
	
	public void handleKey(int keyCode) {
	}
	
    public abstract void paint(Graphics g);
    public abstract void update();
    
}
