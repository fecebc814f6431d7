// Stand-in for the ad network's ad listener (ads are not rebuilt here): never called.
package com.facebook.ads;

public interface d {
	/** Load failed. */
	void a(Ad ad, AdError error);

	/** Ad loaded. */
	void c(Ad ad);

	void d(Ad ad);

	void e(Ad ad);
}
