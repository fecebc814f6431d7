// Stand-in for the ad network's listener (ads are not rebuilt here): no ad is ever served, so
// neither callback is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
	/** Ad loaded. */
	public void a() {
	}

	/** Ad failed to load. */
	public void a(int errorCode) {
	}
}
