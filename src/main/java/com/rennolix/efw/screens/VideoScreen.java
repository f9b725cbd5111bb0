/*
 * Screen that plays one video through the shared VideoManager and closes on any input.
 * Construction registers a completion listener; the first paint starts playback centred on the
 * canvas, and a key or pointer press stops it and tells listener it closed.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Positionable;
import unnamed.VideoManager;

public final class VideoScreen implements Screen {
	private String name;
	private String url;
	private boolean fullScreen;
	private Canvas canvas;
	private int position;
	private boolean started;
	private Positionable completionListener;

	TextRenderer listener;

	public VideoScreen(final String name, final String url, final Canvas canvas) {
		this.name = name;
		this.url = url;
		this.canvas = canvas;
		this.position = 0;
		this.started = false;
		
		this.completionListener = new CacheRefreshTask(this, url);
		VideoManager.getInstance().setCompletionListener(this.completionListener);
	}

	public final void setFullScreen(final boolean b) {
		this.fullScreen = b;
	}

	public final String getName() {
		return this.name;
	}

	public final void paint(final Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());

		try {
			// video playback needs the MMAPI video control
			Class.forName("javax.microedition.media.control.VideoControl");
			// started makes playback begin only once, so later paints only clear the background; a
			// 240-wide canvas and a 176-wide video give x 32.
			if (!this.started) {
				this.started = true;
				VideoManager.getInstance().setCanvas(this.canvas);
				VideoManager.getInstance().play(this.url);
				final int x = (this.canvas.getWidth() - VideoManager.getInstance()
						.getVideoWidth(this.url)) / 2;
				final int y = (this.canvas.getHeight() - VideoManager.getInstance()
						.getVideoHeight(this.url)) / 2;
				VideoManager.getInstance().setLocation(x, y);
				VideoManager.getInstance().setFullScreen(this.fullScreen);
			}
		} catch (final ClassNotFoundException e) {

			if (this.listener != null) {
				this.listener.fireClosed();
			}
		}
	}

	public final void handleKey(final int dir) {
		VideoManager.getInstance().stop(this.url);
		VideoManager.getInstance().closeAll();
		if (this.listener != null) {
			this.listener.fireClosed();
		}
	}

	public final void handlePointer(final int x, final int y) {
		// A tap acts like a key press; the key value is ignored.
		this.handleKey(0);
	}
}
