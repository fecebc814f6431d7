/*
 * A settings menu that leads to the language screen and the speech-rate screen, and shows the same
 * two ads those screens show. onCreate sets the layout and starts an interstitial that shows
 * itself as soon as it loads. It then requests a native ad whose callback fills
 * native_ad_container, and wires each button to start its activity. This screen reads and writes
 * no preferences.
 */
package com.ixrilix.callernameannouncer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the native ad listener so that onAdLoaded below receives the loaded ad.
 */
public class setting extends Activity implements com.facebook.ads.AdListener {
	
	Button languagesButton, speechRateButton;
	
	private InterstitialAd interstitialAd;
	private AdRequest adRequest;
	
	private NativeAd nativeAd;
	private LinearLayout nativeAdContainer;
	private LinearLayout nativeAdView;
	
	/**
	 * Errors are dropped; without onAdLoaded the container stays as the layout defines it.
	 */
	@Override
	public void onError(Ad ad, AdError error) {

	}

	// Builds the native ad view once the ad is available.
	@Override
	public void onAdLoaded(Ad ad) {
		// The container exists by now because the ad is only requested after setContentView.
		nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
		// Inflate the Ad view.
		nativeAdView = (LinearLayout) LayoutInflater.from(setting.this).inflate(R.layout.native_ad_layout, nativeAdContainer, false);
		// attachToRoot was false at inflation, so the view joins the container only through this
		// addView.
		nativeAdContainer.addView(nativeAdView);
		// Create native UI using the ad metadata.
		ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
		MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
		TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
		TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
		Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

		// Set the Text.
		nativeAdTitle.setText(nativeAd.getAdTitle());
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		nativeAdBody.setText(nativeAd.getAdBody());
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

		// Display the ad icon.
		NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

		// Display the ad media.
		nativeAdMedia.setNativeAd(nativeAd);

		LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
		AdChoicesView adChoicesView = new AdChoicesView(setting.this, nativeAd, true);
		// The AdChoices control goes into a separate container of the activity layout.
		adChoicesContainer.addView(adChoicesView);

		// Register the Title and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		// Only the title and the call-to-action button respond to clicks on the ad.
		nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		
		/*** APPLY ANDROID GOOGLE INTERSTIAL FULL SCREEN AD HERE ***/

		// prepare the google full screen AD here
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.adid));

		// Create ad request.
		adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitialAd.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The interstitial is shown over this screen as soon as it loads.
				interstitialAd.show();
			}
		});
		interstitialAd.loadAd(adRequest);

		//prepare the facebook NATIVE AD here
		nativeAd = new NativeAd(setting.this, "YOUR_PLACEMENT_ID");
		// Native ad results arrive at this activity's own callbacks above.
		nativeAd.setAdListener(setting.this);

		// Request an ad
		nativeAd.loadAd();

		
		languagesButton = (Button) findViewById(R.id.button_Languages);
		speechRateButton = (Button) findViewById(R.id.button_Speech_Rate);
		
		languagesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the language picker without finishing this screen, so back returns here.
				startActivity(new Intent(setting.this,language.class));
				
			}
		});
		
		
		speechRateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the speech-rate picker the same way.
				startActivity(new Intent(setting.this,speech_Rate.class));
				
			}
		});
		
		

	}

}
