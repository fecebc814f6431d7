/*
 * Lets the user pick one of five announcement speeds and stores the choice in the SpeakCallerName
 * preferences. onCreate shows the saved rate name and fills a list with the five rate labels from
 * slowest to fastest. A tap stops the TTS_sms and TTS_call services, then applySpeechRate maps the
 * tapped position to a rate. The stored 'rate' float is what the language screen reads when it
 * speaks, and 'rateName' is the label shown here. Ads are set up as on the other settings screens.
 */
package com.ixrilix.callernameannouncer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class speech_Rate extends Activity implements com.facebook.ads.AdListener {

	ListView rateList;
	TextView currentRateText;
	/**
	 * Shared with the language screen, which reads the 'rate' key written here.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private InterstitialAd interstitialAd;
	private AdRequest adRequest;

	private NativeAd nativeAd;
	private LinearLayout nativeAdContainer;
	private LinearLayout nativeAdView;

	// Stores the rate for the picked list position, from very slow (0) to very fast (4).
	private void applySpeechRate(int position)
	{
		// Positions must follow the list order built in onCreate: 0 stores 0.5, 1 stores 0.75, 2
		// stores 1.0, 3 stores 1.5 and 4 stores 2.0. Any other position writes nothing. For
		// example, tapping the fourth item gives position 3, which stores 1.5 and the fast label.
		if(position==4) {
			prefsEditor = prefs.edit();
			// 2.0 is twice the engine's normal rate of 1.0.
			prefsEditor.putFloat("rate", 2.0f);
			prefsEditor.putString("rateName", getResources().getString(R.string.vfast));
			// commit saves before the label is refreshed, so the getString on the next line reads
			// back the name just stored rather than its normal default.
			prefsEditor.commit();
			currentRateText.setText(String.valueOf(prefs.getString("rateName", getResources().getString(R.string.normal))));

		} else if(position==3) {
			prefsEditor = prefs.edit();
			prefsEditor.putFloat("rate", 1.5f);
			prefsEditor.putString("rateName", getResources().getString(R.string.fast));
			prefsEditor.commit();
			currentRateText.setText(String.valueOf(prefs.getString("rateName", getResources().getString(R.string.normal))));

		} else if(position==2) {
			prefsEditor = prefs.edit();
			prefsEditor.putFloat("rate", 1.0f);
			prefsEditor.putString("rateName", getResources().getString(R.string.normal));
			prefsEditor.commit();
			currentRateText.setText(String.valueOf(prefs.getString("rateName", getResources().getString(R.string.normal))));

		} else if(position==1) {
			prefsEditor = prefs.edit();
			prefsEditor.putFloat("rate", 0.75f);
			prefsEditor.putString("rateName", getResources().getString(R.string.slow));
			prefsEditor.commit();
			currentRateText.setText(String.valueOf(prefs.getString("rateName", getResources().getString(R.string.normal))));

		} else if(position==0) {
			prefsEditor = prefs.edit();
			prefsEditor.putFloat("rate", 0.5f);
			prefsEditor.putString("rateName", getResources().getString(R.string.vslow));
			prefsEditor.commit();
			currentRateText.setText(String.valueOf(prefs.getString("rateName", getResources().getString(R.string.normal))));

		}
	}

	/**
	 * Load errors are ignored and the ad container keeps only what the layout defines.
	 */
	@Override
	public void onError(Ad ad, AdError error) {

	}

	// Builds the native ad view once the ad is available.
	@Override
	public void onAdLoaded(Ad ad) {
		nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
		// Inflate the Ad view.
		nativeAdView = (LinearLayout) LayoutInflater.from(speech_Rate.this).inflate(R.layout.native_ad_layout, nativeAdContainer, false);
		// The view was inflated without attaching, so it joins the container only here.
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
		AdChoicesView adChoicesView = new AdChoicesView(speech_Rate.this, nativeAd, true);
		adChoicesContainer.addView(adChoicesView);

		// Register the Title and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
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
		setContentView(R.layout.speech_rate);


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
		nativeAd = new NativeAd(speech_Rate.this, "YOUR_PLACEMENT_ID");
		nativeAd.setAdListener(speech_Rate.this);

		// Request an ad
		nativeAd.loadAd();
		
		
		// Opened before any view reads it; the rate label below needs it.
		prefs = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
		
		currentRateText = (TextView)findViewById(R.id.textView1);
		// With no rate saved, the normal label is shown, which matches the 1.0 default the
		// language screen uses for 'rate'.
		currentRateText.setText(String.valueOf(prefs.getString("rateName",  getResources().getString(R.string.normal))));
		
		rateList = (ListView)findViewById(R.id.listView1);
		// The order of these items fixes the position numbers used by applySpeechRate; reordering
		// them means reordering its branches too.
		ArrayList<String> ratesArrayList =new ArrayList<String>();
		
		ratesArrayList.add(getResources().getString(R.string.vslow));
		ratesArrayList.add(getResources().getString(R.string.slow));
		ratesArrayList.add(getResources().getString(R.string.normal));
		ratesArrayList.add(getResources().getString(R.string.fast));
		ratesArrayList.add(getResources().getString(R.string.vfast));
		
		
		ArrayAdapter rateAdapter = new ArrayAdapter(this, R.layout.mylist,ratesArrayList); 

        //Finally, Set the adapter to rateList.
		rateList.setAdapter(rateAdapter); 
		
		rateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

            	//stop announcement
      			stopService(new Intent(speech_Rate.this,TTS_sms.class));
      			// Both services are stopped before the new rate is saved; this screen does not
      			// speak the rate itself.
      			stopService(new Intent(speech_Rate.this,TTS_call.class));
      			
      			// The rate is chosen by list position, not by the label text.
      			applySpeechRate(position);
      			
              }
         });

	}
}
