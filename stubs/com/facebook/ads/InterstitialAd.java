// Stand-in for the ad network's full-screen ad (ads are not rebuilt here): loading never
// succeeds, the listener is never called and show does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener l) {
	}

	public void loadAd() {
	}

	public void destroy() {
	}

	public void show() {
	}
}
