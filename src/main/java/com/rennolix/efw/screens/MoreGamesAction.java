/*
 * Adds one fallback ad to the rotation and resets the parser's load time, so the ad counts as
 * fresh when nextAd checks its 6000-second lifetime.
 */
package com.rennolix.efw.screens;

import unnamed.Display2;

final class MoreGamesAction implements Display2 {

	public final void createMoreGamesAd() {

		AdParser.getInstance().lastLoadTime = System.currentTimeMillis();

		final TimedContent tc = new TimedContent();
		tc.setType(0);
		tc.setDuration(6000);
		tc.setContent("More Games");
		tc.setUrl("http://www.gamestudio.example");

		AdManager.getInstance().addAd(tc);
	}
}
