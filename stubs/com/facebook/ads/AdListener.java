// Stand-in for the ad network's ad listener (ads are not rebuilt here): never called.
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
