// Stand-in for the ad network's ad-choices badge (ads are not rebuilt here): it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

	public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
		super(context);
	}
}
