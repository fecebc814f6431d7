/*
 * Lets the user choose which language the caller-name announcer speaks, from the languages the
 * device's text-to-speech engine reports as available. onCreate shows the saved language name in
 * the header, starts two ad loads and creates the TextToSpeech engine. The engine's onInit
 * callback then builds the language list and attaches the click handler, so no pick can happen
 * before the engine exists. A pick stops the TTS_sms and TTS_call services. applyLanguage then
 * writes the choice to the SpeakCallerName preferences and speaks a confirmation in the new
 * language at the saved rate. The native ad callback fills its own part of the layout, apart from
 * the language flow.
 */
package com.ixrilix.callernameannouncer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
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
import java.util.Locale;

/**
 * The activity is its own TextToSpeech init listener and its own native ad listener, so both kinds
 * of callback arrive on this instance.
 */
public class language extends Activity implements TextToSpeech.OnInitListener,
com.facebook.ads.AdListener {

	ListView languageList;
	/**
	 * Header text: on entry it shows the stored English name, and after a pick it shows the
	 * display-language string that was tapped.
	 */
	TextView currentLanguageText;
	/**
	 * Created in onCreate and shut down in onDestroy; both onInit and applyLanguage call into it.
	 */
	TextToSpeech tts;
	/**
	 * Opened on the SpeakCallerName file, which speech_Rate also writes; the 'rate' key read in
	 * applyLanguage comes from there.
	 */
	private SharedPreferences prefs;
	/**
	 * Reassigned inside every branch of applyLanguage; it carries nothing from one pick to the
	 * next.
	 */
	private SharedPreferences.Editor prefsEditor;
	
	private InterstitialAd interstitialAd;
	private AdRequest adRequest;

	private NativeAd nativeAd;
	private LinearLayout nativeAdContainer;
	private LinearLayout nativeAdView;

	// Saves the language picked from the list and announces it in that language.
	protected void applyLanguage(String s) {
		

		/*
		 * DUTCH
		 */
		if (s.contains(new Locale("nld").getDisplayLanguage()))
		{
			// Every block below follows one pattern: test whether s contains one language's
			// display name, store three keys, commit, then set up the engine and speak. The blocks
			// are separate ifs, not an else chain, so every block whose name appears in s runs in
			// turn and the last one to run decides what stays stored. A string that matches none
			// of them leaves the preferences and the engine unchanged.
			prefsEditor = prefs.edit();
			// key1 holds the three-letter code that becomes the engine's Locale, key2 an
			// upper-case tag, and lang the English name that onCreate shows as the current choice.
			prefsEditor.putString("key1", "nld");
			prefsEditor.putString("key2", "NED");
			prefsEditor.putString("lang", "Dutch");
			
			// commit stores the values before the engine is set up, so the getString just below
			// reads back the code written here rather than its default.
			prefsEditor.commit();
			
			// The locale is built from the stored code rather than from s, so the engine's
			// language always follows what was persisted. For example, picking the Dutch entry
			// stores 'nld' and sets new Locale("nld").
			tts.setLanguage(new Locale(prefs.getString("key1", "nld")));
			// 'rate' is written by the speech_Rate screen; if no rate has been saved, 1.0 gives
			// normal speed.
			tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
			// QUEUE_FLUSH drops anything still queued, so quick successive picks voice only the
			// latest one. The spoken text is the you_have_selected string resource, a space, then
			// the picked name.
			tts.speak(getResources().getString(R.string.you_have_selected) + " " + s, TextToSpeech.QUEUE_FLUSH, null);
			
		}
		
		
		
		
		/*
		 * ARABIC
		 */
		if (s.contains(new Locale("ara").getDisplayLanguage()))
		{
			prefsEditor = prefs.edit();
			prefsEditor.putString("key1", "ara");
			prefsEditor.putString("key2", "ARA");
			prefsEditor.putString("lang", "Arabic");
			
			prefsEditor.commit();
			
			// Every branch reads key1 with the same 'nld' default, whichever language it has just
			// stored.
			tts.setLanguage(new Locale(prefs.getString("key1", "nld")));
			tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) + " " + s, TextToSpeech.QUEUE_FLUSH, null);
			
		}
		
		
		/*
		 * BULGARIAN
		 */
		if (s.contains(new Locale("bul").getDisplayLanguage()))
		{
			prefsEditor = prefs.edit();
			prefsEditor.putString("key1", "bul");
			prefsEditor.putString("key2", "BUL");
			prefsEditor.putString("lang", "Bulgarian");
			
			prefsEditor.commit();
			
			tts.setLanguage(new Locale(prefs.getString("key1", "nld")));
			tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) + " " + s, TextToSpeech.QUEUE_FLUSH, null);
			
		}
		
		
		/*
		 * GERMAN
		 */
		if (s.contains(new Locale("deu").getDisplayLanguage()))
		{
			prefsEditor = prefs.edit();
			prefsEditor.putString("key1", "deu");
			prefsEditor.putString("key2", "DEU");
			prefsEditor.putString("lang", "German");
			
			prefsEditor.commit();
			
			tts.setLanguage(new Locale(prefs.getString("key1", "nld")));
			tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) + " " + s, TextToSpeech.QUEUE_FLUSH, null);
			
		}
		
		
		
		/*
		 * SPANISH
		 */
		if (s.contains(new Locale("spa").getDisplayLanguage()))
		{
			prefsEditor = prefs.edit();
			prefsEditor.putString("key1", "spa");
			// The tag does not always share letters with the code: Spanish pairs 'spa' with 'ESP',
			// Russian 'rus' with 'PYC' and Chinese 'zho' with 'CHI'.
			prefsEditor.putString("key2", "ESP");
			prefsEditor.putString("lang", "Spanish");
			
			prefsEditor.commit();
			
			tts.setLanguage(new Locale(prefs.getString("key1", "nld")));
			tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) + " " + s, TextToSpeech.QUEUE_FLUSH, null);
			
		}
		
		
		
		/*
		 * FRENCH
		 */
		if (s.contains(new Locale("fra").getDisplayLanguage()))
		{
			prefsEditor = prefs.edit();
			prefsEditor.putString("key1", "fra");
			prefsEditor.putString("key2", "FRA");
			prefsEditor.putString("lang", "French");

			prefsEditor.commit();

			tts.setLanguage(new Locale(prefs.getString("key1", "nld")));
			tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) + " " + s, TextToSpeech.QUEUE_FLUSH, null);
			
		}
		
		/*
		 * HINDI
		 */
		if (s.contains(new Locale("hin").getDisplayLanguage()))
		{
			prefsEditor = prefs.edit();
			prefsEditor.putString("key1", "hin");
			prefsEditor.putString("key2", "HIN");
			prefsEditor.putString("lang", "Hindi");

			prefsEditor.commit();

			tts.setLanguage(new Locale(prefs.getString("key1", "nld")));
			tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) + " " + s, TextToSpeech.QUEUE_FLUSH, null);
			
		}
		
		
		/*
		 * RUSSIAN
		 */
		if (s.contains(new Locale("rus").getDisplayLanguage()))
		{
			prefsEditor = prefs.edit();
			prefsEditor.putString("key1", "rus");
			prefsEditor.putString("key2", "PYC");
			prefsEditor.putString("lang", "Russian");

			prefsEditor.commit();

			tts.setLanguage(new Locale(prefs.getString("key1", "nld")));
			tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) + " " + s, TextToSpeech.QUEUE_FLUSH, null);

		}
		
		
		/*
		 * ENGLISH
		 */
		if (s.contains(new Locale("eng").getDisplayLanguage()))
		{
			prefsEditor = prefs.edit();
			prefsEditor.putString("key1", "eng");
			prefsEditor.putString("key2", "ENG");
			prefsEditor.putString("lang", "English");

			prefsEditor.commit();

			tts.setLanguage(new Locale(prefs.getString("key1", "nld")));
			tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) + " " + s, TextToSpeech.QUEUE_FLUSH, null);

		}
		
		
		
		
		/*
		 * CHINESE
		 */
		if (s.contains(new Locale("zho").getDisplayLanguage()))
		{
			prefsEditor = prefs.edit();
			prefsEditor.putString("key1", "zho");
			prefsEditor.putString("key2", "CHI");
			prefsEditor.putString("lang", "Chinese");

			prefsEditor.commit();

			tts.setLanguage(new Locale(prefs.getString("key1", "nld")));
			tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) + " " + s, TextToSpeech.QUEUE_FLUSH, null);

		}
		
		
		/*
		 * ITALIAN
		 */
		if (s.contains(new Locale("ita").getDisplayLanguage()))
		{
			prefsEditor = prefs.edit();
			prefsEditor.putString("key1", "ita");
			prefsEditor.putString("key2", "ITA");
			prefsEditor.putString("lang", "Italian");

			prefsEditor.commit();

			tts.setLanguage(new Locale(prefs.getString("key1", "nld")));
			tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) + " " + s, TextToSpeech.QUEUE_FLUSH, null);

		}
		
		
		
		/*
		 * KOREAN
		 */
		if (s.contains(new Locale("kor").getDisplayLanguage()))
		{
			prefsEditor = prefs.edit();
			prefsEditor.putString("key1", "kor");
			prefsEditor.putString("key2", "KOR");
			prefsEditor.putString("lang", "Korean");

			prefsEditor.commit();

			tts.setLanguage(new Locale(prefs.getString("key1", "nld")));
			tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
			tts.speak(getResources().getString(R.string.you_have_selected) + " " + s, TextToSpeech.QUEUE_FLUSH, null);

		}
		
		
		
	}
	
	/**
	 * Load errors are ignored, so onAdLoaded never runs and nothing is added to the ad container.
	 */
	@Override
	public void onError(Ad ad, AdError error) {

	}

	// Builds the native ad view once the ad is available.
	@Override
	public void onAdLoaded(Ad ad) {
		// Both containers belong to this activity's layout. They exist here because loadAd is only
		// called after setContentView in onCreate.
		nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
		// Inflate the Ad view.
		nativeAdView = (LinearLayout) LayoutInflater.from(language.this).inflate(R.layout.native_ad_layout, nativeAdContainer, false);
		// The ad view is inflated with attachToRoot false, so it joins the container only through
		// this addView; each call to this callback adds another child.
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

		// The AdChoices control goes into its own container in the activity layout, not into the
		// inflated ad view.
		LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
		AdChoicesView adChoicesView = new AdChoicesView(language.this, nativeAd, true);
		adChoicesContainer.addView(adChoicesView);

		// Register the Title and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		// Only the title and the call-to-action button are clickable; the icon, media and body are
		// shown but not registered for clicks.
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);
		// The whole container is registered as the ad's view, with clicks limited to the two views
		// listed above.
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
		setContentView(R.layout.language);
		// Opened first, so the header text below and later picks share one preferences file.
		prefs = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
		
		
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
				// The interstitial is shown as soon as it finishes loading, so a full-screen ad
				// can cover this screen shortly after it opens.
				interstitialAd.show();
			}
		});
		interstitialAd.loadAd(adRequest);

		//prepare the facebook NATIVE AD here
		nativeAd = new NativeAd(language.this, "YOUR_PLACEMENT_ID");
		// Native ad results come back to this activity's own callbacks, including onAdLoaded
		// above.
		nativeAd.setAdListener(language.this);

		// Request an ad
		nativeAd.loadAd();
		
		
		// The list is located here but gets no items until onInit runs.
		languageList = (ListView)findViewById(R.id.listView1);
		currentLanguageText = (TextView)findViewById(R.id.textView1);
		// With nothing picked yet, 'English' is shown as the default.
		currentLanguageText.setText(prefs.getString("lang", "English"));
		// Engine setup is asynchronous: onInit runs later and builds the list, so the list stays
		// empty until then.
		tts = new TextToSpeech(language.this, this);

	}

	@Override
	protected void onDestroy() {
		// The engine started in onCreate is released with the screen.
		tts.shutdown();
		super.onDestroy();
	}

	/**
	 * Builds the list from each installed Locale that the engine rates as LANG_AVAILABLE and whose
	 * display name contains one of the twelve supported languages, then wires up clicks. The
	 * status argument is not checked, so the list is built whatever the init result.
	 */
	@Override
	public void onInit(int status) {
		
		
		// Display names here and in applyLanguage both come from the default display locale, so
		// the text shown in the list and the strings matched on a pick agree.
		Locale[] locs = Locale.getAvailableLocales();
		// A raw ArrayList of display-language strings, passed as is to the adapter below.
		ArrayList languageArrayList =new ArrayList();
        String lastLanguage="";

        // Collect the supported languages that the speech engine can use.
        for(Locale loc:locs){
                // An exception while checking one locale is caught below; only that locale is
                // skipped and the loop goes on.
                try{
                        // Only an exact LANG_AVAILABLE result passes; a locale the engine rates
                        // LANG_COUNTRY_AVAILABLE or LANG_COUNTRY_VAR_AVAILABLE is left out.
                        if(tts.isLanguageAvailable(loc)==TextToSpeech.LANG_AVAILABLE 
                                        && !lastLanguage.contains(loc.getDisplayLanguage().toString()) ){
                                // lastLanguage holds only the last accepted display language, so a repeat
                                // is dropped only when it directly follows the same language. Any
                                // available language updates lastLanguage, listed or not.
                                lastLanguage=loc.getDisplayLanguage().toString();



                                /*
                                 * DUTCH
                                 */
                                if (lastLanguage.contains(new Locale("nld").getDisplayLanguage()))
                                {
                                	// These twelve checks use the same codes as applyLanguage, so
                                	// every entry added to the list matches at least one branch
                                	// there.
                                	languageArrayList.add(loc.getDisplayLanguage().toString());
                                }
                                
                                
                                
                                
                                /*
                                 * ARABIC
                                 */
                                if (lastLanguage.contains(new Locale("ara").getDisplayLanguage()))
                                {
                                	languageArrayList.add(loc.getDisplayLanguage().toString());
                                }
                                
                                
                                /*
                                 * BULGARIAN
                                 */
                                if (lastLanguage.contains(new Locale("bul").getDisplayLanguage()))
                                {
                                	languageArrayList.add(loc.getDisplayLanguage().toString());
                                }
                                
                                
                                /*
                                 * GERMAN
                                 */
                                if (lastLanguage.contains(new Locale("deu").getDisplayLanguage()))
                                {
                                	languageArrayList.add(loc.getDisplayLanguage().toString());
                                }
                                
                                
                                /*
                                 * SPANISH
                                 */
                                if (lastLanguage.contains(new Locale("spa").getDisplayLanguage()))
                                {
                                	languageArrayList.add(loc.getDisplayLanguage().toString());
                                }
                                
                                
                                /*
                                 * FRENCH
                                 */
                                if (lastLanguage.contains(new Locale("fra").getDisplayLanguage()))
                                {
                                	languageArrayList.add(loc.getDisplayLanguage().toString());
                                }
                                
                                
                                
                                /*
                                 * HINDI
                                 */
                                if (lastLanguage.contains(new Locale("hin").getDisplayLanguage()))
                                {
                                	languageArrayList.add(loc.getDisplayLanguage().toString());
                                }
                                
                                
                                
                                /*
                                 * RUSSIAN
                                 */
                                if (lastLanguage.contains(new Locale("rus").getDisplayLanguage()))
                                {
                                	languageArrayList.add(loc.getDisplayLanguage().toString());
                                }
                                
                                
                                
                                /*
                                 * ENGLISH
                                 */
                                if (lastLanguage.contains(new Locale("eng").getDisplayLanguage()))
                                {
                                	languageArrayList.add(loc.getDisplayLanguage().toString());
                                }
                                
                                
                                
                                
                                /*
                                 * CHINESE
                                 */
                                if (lastLanguage.contains(new Locale("zho").getDisplayLanguage()))
                                {
                                	languageArrayList.add(loc.getDisplayLanguage().toString());
                                }
                                
                                
                                
                                
                                /*
                                 * ITALIAN
                                 */
                                if (lastLanguage.contains(new Locale("ita").getDisplayLanguage()))
                                {
                                	languageArrayList.add(loc.getDisplayLanguage().toString());
                                }
                                
                                
                                
                                /*
                                 * KOREAN
                                 */
                                if (lastLanguage.contains(new Locale("kor").getDisplayLanguage()))
                                {
                                	languageArrayList.add(loc.getDisplayLanguage().toString());
                                }
                                
                                
                                
                        }
                }catch(Exception e)
                {

                }
        }
		
        
        // Looked up again; this is the same ListView that onCreate already stored.
        languageList = (ListView)findViewById(R.id.listView1);
        
        // Each string is shown with the mylist row layout, in the order the loop collected it.
        ArrayAdapter languageAdapter = new ArrayAdapter(this, R.layout.mylist,languageArrayList); 

        //Finally, Set the adapter to ListView.
        languageList.setAdapter(languageAdapter); 
        
        
        // The click handler is only attached here, after the engine has called back, so
        // applyLanguage cannot run on an uninitialized engine.
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                 // The tapped item is the display-language string itself. It becomes both the
                 // header text and the argument matched in applyLanguage.
                 String text = (String) languageList.getItemAtPosition(position);
                 currentLanguageText.setText(text);
                 
                 //stop announcement
      			stopService(new Intent(language.this,TTS_sms.class));
      			// Both services are stopped before applyLanguage runs, so the confirmation is
      			// spoken only by this activity's own engine.
      			stopService(new Intent(language.this,TTS_call.class));
      			applyLanguage(text);
                 
                 
              }
         });
		
		

	}

}
