package com.rennolix.efw.screens;

import javax.microedition.lcdui.Image;

import unnamed.AsyncLoader;

/**
 * Receives the text response of the ad request. It clears the loading flag in every case so
 * nextAd() can request again.
 */
final class AdUrlListener extends AsyncLoader {
	private final AdManager owner;

	AdUrlListener(AdManager owner) {
		this.owner = owner;
	}

	public final void onTextLoaded(String text) {
		if (text == null || text.equals("")) {
			this.owner.loadingAds = false;
		} else {
			this.owner.adFeed = text;
			// The feed is stored before parsing starts. loadingAds stays true until the parse call
			// returns.
			AdParser.getInstance().load(this.owner.adFeed);
			this.owner.loadingAds = false;
		}
	}

	public final void onImageLoaded(Image loadedImage) {
	}
}
