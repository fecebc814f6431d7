/*
 * Reacts to phone-state broadcasts by reading EXTRA_STATE. On ringing it saves the ring volume and
 * ringer mode, sets the ring volume to 3 when the "call" switch is on, and for a non-empty number
 * starts a repeating alarm to AlarmReceiver at 4000 ms plus the user's delay. On idle or off-hook
 * it restores the saved audio state, cancels that alarm and stops the TTS_call service. Off-hook
 * with a non-empty number is the one case that marks Call_Is_Active true. Settings come from the
 * SpeakCallerName file that MainActivity writes.
 */
package com.ixrilix.callernameannouncer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

public class MyCallReceiver extends BroadcastReceiver {
	Intent ttsIntent;
	/**
	 * Static, so its value is shared across receiver instances in the process. onReceive resets it
	 * to 1 on every broadcast.
	 */
	static int speakCount = 1;
	/**
	 * Static, so the last number seen stays readable across broadcasts in the same process. The
	 * final branch clears it to empty.
	 */
	static String incomingNumber;

	private SharedPreferences prefs;
	private Editor editor;

	@Override
	public void onReceive(Context context, Intent intent) {
		final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		prefs = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

		ttsIntent = new Intent(context, TTS_call.class);


		speakCount = 1;

		if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(
				TelephonyManager.EXTRA_STATE_RINGING)) {

			// With "call" on, ring volume drops to 3 so the announcement can be heard. Otherwise
			// it stays the user's. The user's volume and ringer mode are kept here, and the idle
			// and off-hook branches put them back.
			int ringVolume = am.getStreamVolume(AudioManager.STREAM_RING);
			prefs.edit().putInt("RingVolume", ringVolume).putInt("RingerMode", am.getRingerMode()).commit();
			if (prefs.getBoolean("call", true)) {
				am.setStreamVolume(AudioManager.STREAM_RING, 3,
						AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);

			} else {
				am.setStreamVolume(AudioManager.STREAM_RING, ringVolume,
						AudioManager.FLAG_PLAY_SOUND);

			}

			incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			
			// An empty number stops the announcement service instead of scheduling it. A null
			// number fails this test and schedules the alarm like a real number.
			if ("".equals(incomingNumber)) {

				context.stopService(ttsIntent);

			} else {

				// Set before the alarm starts firing, and cleared again in the idle and off-hook
				// branches.
				TTS_call.keepServiceRunning = true;

				Intent intentAlarm = new Intent(context, AlarmReceiver.class);
				// Uses request code 0 and an intent for AlarmReceiver. The idle and off-hook
				// branches build an equal PendingIntent, so their cancel() matches this alarm.
				PendingIntent pi = PendingIntent.getBroadcast(context, 0,
						intentAlarm, 0);

				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(context.ALARM_SERVICE);
				long firstMillis = System.currentTimeMillis();

				// The interval is 4000 ms plus the stored delay, so a 3000 ms delay repeats
				// roughly every 7000 ms. firstMillis is the current time, so the first broadcast
				// is due at once, and inexact scheduling lets the system shift later firings.
				int timeSpec = 4000 + prefs.getInt("DelayInMilliSeconds",
						0);

				alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
						firstMillis, timeSpec, pi);

			}

			// A ringing call is not yet active. Only the off-hook branch with a non-empty number
			// sets this to true.
			editor = prefs.edit();
			editor.putBoolean("Call_Is_Active", false);
			editor.commit();

		} else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(
				TelephonyManager.EXTRA_STATE_IDLE)) {

			// Puts back what ringing kept, then forgets it, so a call that never rang (an
			// outgoing one) leaves the user's volume and ringer mode as they are.
			am.setStreamVolume(AudioManager.STREAM_RING, prefs.getInt("RingVolume",
					am.getStreamVolume(AudioManager.STREAM_RING)), AudioManager.FLAG_PLAY_SOUND);
			am.setRingerMode(prefs.getInt("RingerMode", am.getRingerMode()));
			prefs.edit().remove("RingVolume").remove("RingerMode").commit();

			incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

			if ("".equals(incomingNumber)) {

				TTS_call.keepServiceRunning = false;

				context.stopService(ttsIntent);


			} else {

				TTS_call.keepServiceRunning = false;
				context.stopService(ttsIntent);

				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(context.ALARM_SERVICE);
				PendingIntent pi = PendingIntent.getBroadcast(context, 0,
						new Intent(context, AlarmReceiver.class), 0);
				// Cancelling stops further AlarmReceiver broadcasts once the call ends.
				alarmManager.cancel(pi);
				context.stopService(ttsIntent);

			}

			editor = prefs.edit();
			editor.putBoolean("Call_Is_Active", false);
			editor.commit();

		} else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(
				TelephonyManager.EXTRA_STATE_OFFHOOK)) {

			// Puts back what ringing kept, then forgets it, so a call that never rang (an
			// outgoing one) leaves the user's volume and ringer mode as they are.
			am.setStreamVolume(AudioManager.STREAM_RING, prefs.getInt("RingVolume",
					am.getStreamVolume(AudioManager.STREAM_RING)), AudioManager.FLAG_PLAY_SOUND);
			am.setRingerMode(prefs.getInt("RingerMode", am.getRingerMode()));
			prefs.edit().remove("RingVolume").remove("RingerMode").commit();

			incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

			if ("".equals(incomingNumber)) {

				TTS_call.keepServiceRunning = false;
				context.stopService(ttsIntent);

				editor = prefs.edit();
				editor.putBoolean("Call_Is_Active", false);
				editor.commit();

			} else {

				editor = prefs.edit();
				editor.putBoolean("Call_Is_Active", true);
				editor.commit();
				
				TTS_call.keepServiceRunning = false;
				context.stopService(ttsIntent);

				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(context.ALARM_SERVICE);
				PendingIntent pi = PendingIntent.getBroadcast(context, 0,
						new Intent(context, AlarmReceiver.class), 0);
				alarmManager.cancel(pi);
				context.stopService(ttsIntent);

			}

		} else {

			// Any other state clears the saved number and stops the service without touching the
			// audio settings.
			incomingNumber = "";

			context.stopService(ttsIntent);

		}

	}
}
