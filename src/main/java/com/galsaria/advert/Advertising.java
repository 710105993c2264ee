package com.galsaria.advert;

/**
 * Advertising of a platform launcher: a banner in the menus and an interstitial after a game.
 */
public interface Advertising {

	void showBanner();
	void hideBanner();
	void showInterstitial();
}
