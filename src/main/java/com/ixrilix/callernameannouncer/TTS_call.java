/*
 * Speaks the name of an incoming caller once the text-to-speech engine is ready. onCreate creates
 * the engine and loads the "SpeakCallerName" preferences. The engine then calls onInit, which sets
 * the language from "key1" and, when "call" allows it, passes MyCallReceiver.incomingNumber to
 * announceCaller. That method looks the number up in the contacts and speaks either the contact's
 * name or an unknown-caller phrase. When that speech ends, onUtteranceCompleted stops the service,
 * and onDestroy releases the engine.
 */
package com.ixrilix.callernameannouncer;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract.PhoneLookup;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TTS_call extends Service implements TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener {
	private TextToSpeech tts;
	/**
	 * Static, so every instance shares it. When it is false, announceCaller asks the system to
	 * stop this service before each speak call.
	 */
	static boolean keepServiceRunning = true;
	private SharedPreferences prefs;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Removes this app's notification with the given id. announceCaller uses id 0 when an unknown
	 * caller is not to be announced.
	 */
	public void cancelNotification(int notifyId) {

		String ns = Context.NOTIFICATION_SERVICE;
		if (ns != null) {
			NotificationManager nMgr = (NotificationManager) getApplicationContext()
					.getSystemService(ns);
			nMgr.cancel(notifyId);
		}
	}

	/**
	 * Each contact row that matches the number sets Callername and speaks "<name> is calling you"
	 * with QUEUE_FLUSH. Each flush drops the speech queued before it, so with two matching rows
	 * only the second is heard.
	 */
	public void announceCaller(String callerNumber) {

		Cursor c = null;
		String Callername = "";
		// An utterance ID is required for onUtteranceCompleted to be called for this speech.
		HashMap<String, String> utteranceParams = new HashMap<String, String>();
		utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "CALLER NAME");
		try {
			Uri phoneLookupUri = Uri.withAppendedPath(
					PhoneLookup.CONTENT_FILTER_URI, Uri.encode(callerNumber));
			c = getContentResolver().query(
					phoneLookupUri,
					new String[] { PhoneLookup.DISPLAY_NAME },
					null,
					null,
					null);
			// A null cursor throws here, and the empty catch swallows it. Callername stays empty,
			// so the unknown-caller branch below still runs.
			while (c.moveToNext()) {
				String contactName = c.getString(c
						.getColumnIndex(PhoneLookup.DISPLAY_NAME));
				Callername = contactName;
				if (keepServiceRunning == false) {
					Intent stopTTS = new Intent(this, TTS_call.class);
					stopService(stopTTS);
				}
				tts.setSpeechRate(prefs.getFloat("rate", 1.0f));

				tts.speak(c.getString(c
						.getColumnIndex(PhoneLookup.DISPLAY_NAME))
						+ " "
						+ getResources().getString(R.string.is_calling_you),
						TextToSpeech.QUEUE_FLUSH, utteranceParams);

			}
			c.close();

		} catch (Exception e) {
		}

		// Callername still refers to the initial literal only when no row was read, so this branch
		// runs only for a nonempty number that no contact matched.
		if ((!callerNumber.equalsIgnoreCase("")) && (Callername == "")) {

			if (keepServiceRunning == false) {
				Intent stopTTS = new Intent(this, TTS_call.class);
				stopService(stopTTS);
			}
			tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
			// With "ContactName" false (the default), unknown callers are announced. With it true,
			// nothing is spoken and only notification 0 is cancelled.
			if (prefs.getBoolean("ContactName", false) == false) {
				tts.speak(getResources().getString(R.string.an_unknown) + " "
						+ getResources().getString(R.string.is_calling_you),
						TextToSpeech.QUEUE_FLUSH, utteranceParams);
			} else {
				cancelNotification(0);
			}
		}
	}

	@Override
	public void onCreate() {
		// The engine starts asynchronously and reports through onInit. On success onInit reads
		// prefs, so prefs must be set before that callback runs.
		tts = new TextToSpeech(this, this);
		// Together with the "CALLER NAME" utterance id, this listener makes the end of the speech
		// stop the service.
		tts.setOnUtteranceCompletedListener(this);
		prefs = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

	}

	@Override
	public void onDestroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}

	public void onInit(int status) {
		try {
			// TTS is successfully initialized
			if (status == TextToSpeech.SUCCESS) {
				// "key1" holds the language code used to build the Locale. Its default is "eng".
				Locale locale = new Locale(prefs.getString("key1", "eng"));

				// Any result other than LANG_AVAILABLE, the country-level codes included, opens
				// the engine's voice-data install screen for that code.
				if (tts.isLanguageAvailable(locale) != TextToSpeech.LANG_AVAILABLE) {
					Intent installIntent = new Intent();
					installIntent
							.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					// A service has no task of its own, so the screen is started in a new one.
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ArrayList<String> options = new ArrayList<String>();
					options.add(prefs.getString("key1", "eng"));
					installIntent
							.putStringArrayListExtra("checkVoiceDataFor",
									options);
					startActivity(installIntent);
				}

				// Setting speech language
				int result = 0;
				// All three branches make the same setLanguage call, so the result does not depend
				// on the SDK level.
				if (!(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)) {
					if (!(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)) {
						result = tts.setLanguage(locale);
					} else {
						result = tts.setLanguage(locale);
					}
				} else {
					result = tts.setLanguage(locale);
				}

				// Only go on if the device supports the chosen language
				if (result != TextToSpeech.LANG_MISSING_DATA
						&& result != TextToSpeech.LANG_NOT_SUPPORTED) {
					// "call" defaults to true, so calls are announced unless it has been turned
					// off.
					if (prefs.getBoolean("call", true)) {
						announceCaller(MyCallReceiver.incomingNumber);
					}
					Intent installDataIntent = new Intent();
					installDataIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(installDataIntent);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Called when the "CALLER NAME" utterance finishes. stopSelf leads to onDestroy, which shuts
	 * the engine down.
	 */
	@Override
	public void onUtteranceCompleted(String utteranceId) {
		this.stopSelf();
	}

}
