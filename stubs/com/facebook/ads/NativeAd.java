// Stand-in for the ad network's native ad (ads are not rebuilt here): loading never succeeds, so
// the listener is never called and the ad has no content.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener l) {
	}

	public void loadAd() {
	}

	public Object getAdIcon() {
		return null;
	}

	public String getAdTitle() {
		return "";
	}

	public String getAdBody() {
		return "";
	}

	public String getAdCallToAction() {
		return "";
	}

	public String getAdSocialContext() {
		return "";
	}

	public static void downloadAndDisplayImage(Object icon, ImageView view) {
	}

	public void registerViewForInteraction(View container, List<View> clickableViews) {
	}
}
