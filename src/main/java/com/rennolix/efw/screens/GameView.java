/*
 * Full-screen canvas that drives the game: run loops about every 50 ms, advancing the timeline and
 * repainting, while the key and pointer handlers forward input to the registry's current screen.
 * While loading is set, input is dropped, paint shows a progress screen it builds on first need,
 * and the loop feeds that screen the image cache's progress instead of advancing time. Painting
 * centres the logical display area inside the physical screen and overlays the demo countdown.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.DisplayState;
import unnamed.GameCanvasHolder;
import unnamed.ImageCache;
import unnamed.TimelineManager;

final class GameView extends GameCanvas implements Runnable {

	/**
	 * Keeps the update loop running
	 */
	private boolean running = true;

	/**
	 * Flag to suspend the game
	 */
	public boolean paused = false;

	/**
	 * Set while resources are loading; input is ignored and the loading bar
	 * is shown
	 */
	public boolean loading = true;

	private int screenWidth;
	private int screenHeight;
	private int offsetX;
	private int offsetY;
	Graphics graphicsContext;

	public GameView() {
		super(false);
		this.setFullScreenMode(true);
		this.screenWidth = getWidth();
		this.screenHeight = getHeight();

		DisplayState.getInstance().setSize(this.screenWidth, this.screenHeight);

		// Centres the logical area: a 240-pixel-wide screen with a 176-pixel logical width gives
		// an offset of 32.
		offsetX = (this.screenWidth - DisplayState.getInstance().getWidth()) / 2;
		offsetY = (this.screenHeight - DisplayState.getInstance().getHeight()) / 2;
	}

	protected final void keyPressed(final int keyCode) {
		if (this.loading) {
			return;
		}

		final int action = GameCanvasHolder.getInstance()
				.translateKey(keyCode);

		final String current = ScreenRegistry.getInstance().getCurrentName();
		ScreenRegistry.getInstance().find(current).handleKey(action);
	}

	protected final void pointerPressed(int x, int y) {
		if (this.loading) {
			return;
		}
		final String current = ScreenRegistry.getInstance().getCurrentName();
		ScreenRegistry.getInstance().find(current).handlePointer(x, y);
	}

	public final void paint(Graphics g) {
		if (this.graphicsContext == null) {
			this.graphicsContext = getGraphics();
		}
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.translate(offsetX, offsetY);
		g.setClip(0, 0, DisplayState.getInstance().getWidth(), DisplayState
				.getInstance().getHeight());

		// The loading screen is built on first need with a centred layout and a single bar, and
		// registered so the loop in run can find it by name.
		if (this.loading) {
			ComponentContainer loading = (ComponentContainer) ScreenRegistry
					.getInstance().find("loading");
			if (loading == null) {
				loading = new ComponentContainer("loading");
				Placement centeredLayout = new Placement();
				centeredLayout.setType(2);
				loading.layout = centeredLayout;
				ProgressBar lb = new ProgressBar("loading_bar");
				lb.setFillMode(100);
				loading.addComponent(lb);
				ScreenRegistry.getInstance().register(loading, false);

			}
			loading.paint(g);
			return;
		}

		final String current = ScreenRegistry.getInstance().getCurrentName();
		if (current == null)
			return;
		final Screen screen = ScreenRegistry.getInstance().find(current);
		if (screen == null)
			return;
		screen.paint(g);

		// The countdown is kept off the demo intro and both activation screens.
		if (!current.equals("demointro") && !current.equals("activationscreen")
				&& !current.equals("activatedscreen")) {
			AdManager.getInstance().paintDemoTimer(g, 0, 0);
		}
	}

	public final void run() {
		long currentTime;

		while (this.running) {
			currentTime = System.currentTimeMillis();
			if (!this.paused) {

				if (this.loading) {
					final ComponentContainer loading = ((ComponentContainer) ScreenRegistry
							.getInstance().find("loading"));

					if (loading != null) {
						final ProgressBar loadingBar = (ProgressBar) loading
								.getComponent("loading_bar");
						if (loadingBar != null) {
							// Percent of cached images so far: 3 of 12 gives 25; with a count of 0
							// the value stays 0.
							int total = ImageCache.getInstance().getCount();
							if (total > 0) {
								total = ImageCache.getInstance().size() * 100
										/ total;
							}
							loadingBar.setProgress(total);
						}
					}

				} else {
					// advance the timeline by one 50 ms frame
					final int t = TimelineManager.getInstance().getLastTime() + 50;
					TimelineManager.getInstance().update(t);
				}
				repaint();
			}
			try {
				// Sleeps out the rest of the 50 ms frame: a 20 ms pass sleeps 30 ms, and a pass
				// over 49 ms still sleeps 1 ms.
				Thread.sleep(Math.max(1L, 50L - System.currentTimeMillis()
						+ currentTime));
			} catch (final InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

}
