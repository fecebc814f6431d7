// Stand-in for the ad network's listener (ads are not rebuilt here): no ad is ever served, so
// neither callback is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
