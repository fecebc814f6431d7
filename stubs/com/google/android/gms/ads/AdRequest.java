// Stand-in for the ad network's request (ads are not rebuilt here): it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
