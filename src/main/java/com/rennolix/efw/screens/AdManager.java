/*
 * Holds the ad rotation and the demo countdown behind a singleton. The constructor picks a mode
 * from a saved "Mode" entry or the application's mode property, and builds the ad request query
 * from device and application properties. nextAd hands out a random stored ad and fetches a fresh
 * list through requestAds when none is stored; the async listener fills the list through the
 * parser and clears loadingAds. In mode 0, startDemoTimer counts demoTimeLeft down once a second,
 * paintDemoTimer draws it, and showActivationScreen switches screens and cancels the timer.
 */
package com.rennolix.efw.screens;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.AsyncLoader;
import unnamed.DisplayManager;
import unnamed.DisplayState;
import unnamed.KeyValuePair;
import unnamed.SaveStore;

public final class AdManager {
	private static final Random random = new Random();
	int mode;
	int demoTimeLeft;
	private int initialDemoTime;
	private Vector ads;
	String adFeed;
	boolean loadingAds;
	private Timer demoTimer;
	private String adRequestUrl = "http://ad.gamestudio.example/adrequest.jsp";

	public static AdManager getInstance() {
		return AdManagerHolder.getInstance();
	}

	AdManager() {
		this.initialDemoTime = EMidlet.getInstance().sessionCount;
		this.demoTimeLeft = initialDemoTime;
		this.loadingAds = false;

		SaveStore.getInstance().openStore(
				EMidlet.getInstance().getGameRecName());
		final KeyValuePair modeKVP = SaveStore.getInstance().findEntry(
				"Mode");
		SaveStore.getInstance().closeStore();

		// a stored "f" entry wins over the application's mode property
		if (modeKVP != null && modeKVP.getValue().equals("f")) {
			this.mode = 1;
		} else {
			// Without a stored override, the mode property maps f to 1, d to 3 and x to 0; any
			// other value, or no property, gives 2.
			if (EMidlet.getInstance().mode != null) {
				if (EMidlet.getInstance().mode.equals("f")) {
					this.mode = 1;
				} else if (EMidlet.getInstance().mode.equals("d")) {
					this.mode = 3;
				} else if (EMidlet.getInstance().mode.equals("x")) {
					this.mode = 0;
				} else {
					this.mode = 2;
				}
			} else {
				this.mode = 2;
			}
		}

		StringBuffer defaultUrl = new StringBuffer(this.adRequestUrl);
		defaultUrl.append("?");

		if (EMidlet.getInstance().platform == null
				|| EMidlet.getInstance().platform.equals("j2me")
				|| EMidlet.getInstance().platform.equals("J2ME")) {
			defaultUrl.append("platform=").append("j2me");
		} else {
			defaultUrl.append("platform=").append(
					EMidlet.getInstance().platform);
		}

		String s = EMidlet.getInstance().getAppProperty(
				"MicroEdition-Profile");
		// Keeps the last three characters, so a profile of MIDP-2.0 sends midp=2.0; the property
		// must be at least three characters long.
		s = s.substring(s.length() - 3, s.length());
		defaultUrl.append("&midp=").append(s);

		String s1 = EMidlet.getInstance().getAppProperty(
				"MicroEdition-Configuration");
		s1 = s1.substring(s1.length() - 3, s1.length());
		defaultUrl.append("&cldc=").append(s1);

		defaultUrl.append("&w=").append(
				DisplayState.getInstance().getWidth());
		defaultUrl.append("&h=").append(
				DisplayState.getInstance().getHeight());

		if (EMidlet.getInstance().userAgent != null) {
			defaultUrl.append("&ua=").append(
					EMidlet.getInstance().userAgent);
		}

		if (EMidlet.getInstance().partnerId != null) {
			defaultUrl.append("&partner=").append(
					EMidlet.getInstance().partnerId);
		}

		if (EMidlet.getInstance().extraFlag != null) {
			defaultUrl.append("&xxx=").append(
					EMidlet.getInstance().extraFlag);
		}

		if (EMidlet.getInstance().language != null) {
			defaultUrl.append("&lang=").append(
					EMidlet.getInstance().language);
		}

		if (EMidlet.getInstance().operaFlag != null) {
			defaultUrl
					.append("&isopera=").append(EMidlet.getInstance().operaFlag);
		}

		defaultUrl.append("&uid=JB").append(
				EMidlet.getInstance().gameId);

		this.adRequestUrl = defaultUrl.toString();
		this.ads = new Vector();
	}

	public final boolean isLoadingAds() {
		return this.loadingAds;
	}

	public final int getMode() {
		return this.mode;
	}

	/**
	 * Drops the current list for a new empty one and marks a load in progress; AdUrlListener fills
	 * the list and clears loadingAds when the text arrives.
	 */
	private void requestAds(String url) {
		this.ads.removeAllElements();
		this.ads = null;
		this.ads = new Vector();
		this.loadingAds = true;
		final AsyncLoader asyncLoader = new AdUrlListener(this);
		asyncLoader.setDisplay(new MoreGamesAction());
		asyncLoader.loadAsync(url);
	}

	/**
	 * Returns null while the list is empty, after starting a fetch if none is running; otherwise
	 * it picks a random ad, and an expired pick is removed from the list before it is returned.
	 */
	final TimedContent nextAd() {
		if (this.ads.size() == 0) {
			if (!this.loadingAds) {
				requestAds(this.adRequestUrl);
				nextAd();
			}
			return null;
		}
		int index;
		if (this.ads.size() == 1) {
			index = 0;
		} else {
			// The unsigned shift makes the value non-negative, so the remainder is a valid index:
			// a shifted value of 7 with three ads gives index 1.
			index = (random.nextInt() >>> 1) % this.ads.size();
			if (index < 0) {
				index = Math.abs(index);
			}
		}
		// Duration counts in seconds from the parser's last load time, so a duration of 6000
		// expires 6,000,000 ms after that load.
		final long currentTime = System.currentTimeMillis();
		final TimedContent content;
		content = this.ads.size() == 0 ? null : (TimedContent) this.ads.elementAt(index);
		// expired ads are dropped; the list is refilled once empty
		if (currentTime - AdParser.getInstance().lastLoadTime > content
				.getDuration() * 1000) {
			removeAd(content);
			if (this.ads.size() != 0) {
				nextAd();
			} else {
				requestAds(this.adRequestUrl);
				nextAd();
			}
		}
		return content;
	}

	final void addAd(final TimedContent ad) {
		this.ads.addElement(ad);
	}

	final void removeAd(final TimedContent ad) {
		this.ads.removeElement(ad);
	}

	/**
	 * Only mode 0 runs the countdown; the first tick fires at once, then one every 1000 ms.
	 */
	public final void startDemoTimer() {
		if (this.mode != 0) {
			return;
		}

		this.demoTimer = new Timer();
		this.demoTimer.schedule(new DemoTimerTask(this), 0L, 1000L);
	}

	public final void showActivationScreen() {
		ActionRunner runner;
		if (EMidlet.getInstance().gameLoop != null) {
			runner = new ActionRunner(this, "OPENMENU", "activationscreen");
		} else {
			runner = new ActionRunner(this, "CHANGESCREENTO", "activationscreen");
		}
		runner.execute();

		// Cancelling stops further ticks, so the countdown does not keep reopening the screen; the
		// timer is null if it was never started.
		if (this.demoTimer != null) {
			this.demoTimer.cancel();
		}
	}

	public final void paintDemoTimer(Graphics g, final int x, final int y) {
		if (this.mode != 0) {
			return;
		}

		if (this.demoTimeLeft <= 0) {
			return;
		}

		final String label = new StringBuffer("DEMO - Time Left: ").append(
				this.demoTimeLeft).toString();

		g.translate(0, 0);
		g.setColor(0x000000);
		DisplayManager.getInstance().saveState();
		DisplayManager.getInstance().setFont(2);
		g.fillRect(0, 0,
				DisplayManager.getInstance().stringWidth(label) + 2,
				DisplayManager.getInstance().stringHeight(label) + 2);
		g.setColor(0xffffff);
		DisplayManager.getInstance().drawString(g, label, 1, 1);
		DisplayManager.getInstance().restoreState();
		g.translate(0, 0);
	}
}
