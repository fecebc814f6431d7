// Stand-in for the ad network's full-screen ad (ads are not rebuilt here): loading never
// succeeds, the listener is never called and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener l) {
	}

	public void loadAd(AdRequest request) {
	}

	public void show() {
	}
}
