// Stand-in for the ad network's full-screen ad listener (ads are not rebuilt here): never called.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
