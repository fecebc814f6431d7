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

	/** Sets the listener. */
	public void a(d l) {
	}

	/** Loads an ad. */
	public void b() {
	}

	/** Icon. */
	public Object d() {
		return null;
	}

	/** Title. */
	public String f() {
		return "";
	}

	/** Body. */
	public String g() {
		return "";
	}

	/** Call to action. */
	public String h() {
		return "";
	}

	/** Social context. */
	public String i() {
		return "";
	}

	/** Shows an icon in the view. */
	public static void a(Object icon, ImageView view) {
	}

	/** Registers the views that open the ad. */
	public void a(View container, List<View> clickableViews) {
	}
}
