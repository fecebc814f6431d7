/*
 * Reads out an incoming SMS once the text-to-speech engine is ready. onCreate creates the engine
 * and loads the "SpeakCallerName" preferences. In onInit the code picks a language from "key1" and
 * registers a progress listener, then passes IncomingSms.senderAddress to announceSms. That method
 * matches the sender against the contacts and speaks "message from <name or unknown number>",
 * adding IncomingSms.messageBody when "smsContent" is on. Speech goes to the alarm stream. When
 * speech finishes, or when the service is destroyed, the ring volume and ringer mode saved in
 * "SmsRingVolume" and "SmsRingerMode" are put back if "CurrentSilentState" is false. onDestroy
 * then ends the whole process.
 */
package com.ixrilix.callernameannouncer;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract.PhoneLookup;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TTS_sms extends Service implements TextToSpeech.OnInitListener {
	private TextToSpeech tts;
	boolean isActive = true;
	/**
	 * Rebuilt on each announceSms call. The utterance id it carries is what lets the listener's
	 * onDone fire.
	 */
	HashMap<String, String> utteranceParams;
	private SharedPreferences prefs;
	/**
	 * Assigned only when the saved ring settings are being put back.
	 */
	AudioManager audioManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void cancelNotification(int notifyId) {

		String ns = Context.NOTIFICATION_SERVICE;
		if (ns != null) {
			NotificationManager nMgr = (NotificationManager) getApplicationContext()
					.getSystemService(ns);
			nMgr.cancel(notifyId);
		}
	}

	/**
	 * KEY_PARAM_STREAM takes the stream number as a string. Here it sends the speech to
	 * STREAM_ALARM instead of the default music stream.
	 */
	public void announceSms(String SmsNumber) {

		utteranceParams = new HashMap<String, String>();
		utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
				String.valueOf(AudioManager.STREAM_ALARM));

		utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
				"SOME MESSAGE");

		Uri phoneLookupUri = Uri.withAppendedPath(
				PhoneLookup.CONTENT_FILTER_URI, Uri.encode(SmsNumber));
		// The cursor is not checked for null here. Any exception from the lookup reaches the catch
		// in onInit.
		Cursor c = getContentResolver().query(
				phoneLookupUri,
				new String[] { PhoneLookup.DISPLAY_NAME },
				null,
				null,
				null);
		String SmsName = "";
		while (c.moveToNext()) {
			String contactName = c.getString(c
					.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			SmsName = contactName;
			// "smsContent" is checked first, and both keys default to true, so the body is read by
			// default. If "smsContent" is false and "sms" is true, only the name is spoken. If
			// both are false, nothing is spoken for a known contact, so onDone never runs.
			if (prefs.getBoolean("smsContent", true)) {
				tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
				tts.speak(
						getResources().getString(R.string.you_have_a_message_from)
								+ " "
								+ c.getString(c
										.getColumnIndex(PhoneLookup.DISPLAY_NAME))
								+ " "
								+ getResources().getString(R.string.and_the_message_is)
								+ " "
								+ IncomingSms.messageBody,
						TextToSpeech.QUEUE_FLUSH,
						utteranceParams);
			} else if (prefs.getBoolean("sms", true)) {
				tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
				tts.speak(
						getResources().getString(R.string.you_have_a_message_from)
								+ " "
								+ c.getString(c
										.getColumnIndex(PhoneLookup.DISPLAY_NAME)),
						TextToSpeech.QUEUE_FLUSH,
						utteranceParams);
			}

		}
		c.close();
		// This branch runs only when no contact row was read and the body is nonempty. A blank
		// message from an unknown number is never announced.
		if ((SmsName == "") && (IncomingSms.messageBody.equalsIgnoreCase("") == false)) {
			if (prefs.getBoolean("smsContent", true)) {
				tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
				// With "ContactName" true, only contacts are announced. The notification is
				// cancelled and the service stopped, which sends it through onDestroy's restore.
				if (prefs.getBoolean("ContactName", false) == false) {
					tts.speak(
							getResources().getString(
									R.string.you_have_a_message_from)
									+ " "
									+ getResources().getString(R.string.unknown_number)
									+ " "
									+ getResources().getString(
											R.string.and_the_message_is)
									+ " "
									+ IncomingSms.messageBody,
							TextToSpeech.QUEUE_FLUSH,
							utteranceParams);
				} else {
					cancelNotification(0);
					this.stopService(new Intent(this, TTS_sms.class));

				}
			} else {
				tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
				if (prefs.getBoolean("ContactName", false) == false) {
					tts.speak(
							getResources().getString(
									R.string.you_have_a_message_from)
									+ " "
									+ getResources().getString(R.string.unknown_number),
							TextToSpeech.QUEUE_FLUSH,
							utteranceParams);
				} else {
					cancelNotification(0);
					this.stopService(new Intent(this, TTS_sms.class));
				}
			}
		}
	}

	@Override
	public void onCreate() {
		tts = new TextToSpeech(this, this);
		// onInit reads prefs, so prefs must be set before the engine reports success.
		prefs = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

	}

	@Override
	public void onDestroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// Also when the service ends without onDone (stopped from the notification, or an unknown
		// sender with "ContactName" on), the kept ring volume and ringer mode are put back.
		if (!prefs.getBoolean("CurrentSilentState", true)) {
			// The defaults, ring volume 7 and RINGER_MODE_NORMAL, apply when the keys were never
			// stored.
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_RING, prefs.getInt("SmsRingVolume", 7), AudioManager.FLAG_PLAY_SOUND);
			audioManager.setRingerMode(prefs.getInt("SmsRingerMode", AudioManager.RINGER_MODE_NORMAL));
		}
		super.onDestroy();
		// Ends the whole app process after the service is torn down, so static fields such as
		// IncomingSms.messageBody are lost.
		System.exit(0);
	}

	@Override
	public void onInit(int status) {
		try {
			// TTS is successfully initialized
			if (status == TextToSpeech.SUCCESS) {
				// Setting speech language

				Locale locale = new Locale(this.prefs.getString("key1", "eng"));
				// Any result other than LANG_AVAILABLE opens the engine's voice-data install
				// screen for the "key1" code.
				if (this.tts.isLanguageAvailable(locale) != TextToSpeech.LANG_AVAILABLE) {
					Intent installIntent = new Intent();
					installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					// A service has no task of its own, so the screen is started in a new one.
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ArrayList<String> options = new ArrayList<String>();
					options.add(this.prefs.getString("key1", "eng"));
					installIntent.putStringArrayListExtra("checkVoiceDataFor", options);
					this.startActivity(installIntent);
				}
				// Registered before announceSms, so onDone is already in place for the utterance
				// it queues.
				this.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
					@Override
					public void onDone(String utteranceId) {
						TTS_sms.this.cancelNotification(0);
						// Stopping the service runs onDestroy, which repeats the same restore with
						// the same stored values.
						TTS_sms.this.stopService(new Intent(TTS_sms.this, TTS_sms.class));
						// The ring volume and ringer mode that IncomingSms kept are put back only
						// when "CurrentSilentState" has been stored as false; a missing key counts
						// as true.
						if (!TTS_sms.this.prefs.getBoolean("CurrentSilentState", true)) {
							TTS_sms.this.audioManager = (AudioManager) TTS_sms.this.getSystemService(Context.AUDIO_SERVICE);
							TTS_sms.this.audioManager.setStreamVolume(AudioManager.STREAM_RING, TTS_sms.this.prefs.getInt("SmsRingVolume", 7), AudioManager.FLAG_PLAY_SOUND);
							TTS_sms.this.audioManager.setRingerMode(TTS_sms.this.prefs.getInt("SmsRingerMode", AudioManager.RINGER_MODE_NORMAL));
						}
					}

					@Override
					public void onError(String utteranceId) {
					}

					@Override
					public void onStart(String utteranceId) {
					}
				});
				// All three branches make the same setLanguage call, so the SDK level does not
				// change the result.
				int result = 0;
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					result = this.tts.setLanguage(locale);
				} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					result = this.tts.setLanguage(locale);
				} else {
					result = this.tts.setLanguage(locale);
				}
				// Only go on if the device supports the chosen language
				if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
					// The SMS is announced if either key is on. Both default to true.
					if (this.prefs.getBoolean("sms", true)
							|| this.prefs.getBoolean("smsContent", true)) {
						announceSms(IncomingSms.senderAddress);
					}
					Intent installDataIntent = new Intent();
					installDataIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					this.startActivity(installDataIntent);
				}
			}
		} catch (Exception e) {
		}
	}
}
