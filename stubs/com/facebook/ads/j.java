// Stand-in for the ad network's full-screen ad listener (ads are not rebuilt here): never called.
package com.facebook.ads;

public interface j extends d {
	void a(Ad ad);

	void b(Ad ad);
}
