// Stand-in for the ad network's full-screen ad (ads are not rebuilt here): loading never
// succeeds, the listener is never called and show does nothing.
package com.facebook.ads;

import android.content.Context;

public class h implements Ad {
	public h(Context context, String placementId) {
	}

	/** Sets the listener. */
	public void a(j l) {
	}

	/** Loads an ad. */
	public void a() {
	}

	/** Destroys the ad. */
	public void b() {
	}

	/** Shows the ad. */
	public void c() {
	}
}
