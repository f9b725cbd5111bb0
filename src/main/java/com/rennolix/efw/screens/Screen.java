/*
 * Contract for anything the registry shows: named, painted, and fed input.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;

interface Screen {
	String getName();

	void paint(Graphics g);

	void handleKey(int keyCode);

	void handlePointer(int x, int y);
}
