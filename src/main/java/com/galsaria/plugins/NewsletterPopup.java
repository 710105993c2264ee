package com.galsaria.plugins;

/**
 * Newsletter sign-up popup of a platform launcher, shown when the game is disposed.
 */
public interface NewsletterPopup {

	void handlePopup();
}
