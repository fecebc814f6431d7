/*
 * Checks how the app reacts to incoming-call broadcasts. Ringing lowers the ring volume, leaves
 * the call marked inactive and schedules a repeating alarm; each time the alarm fires it may start
 * the TTS_call service, which speaks the caller's name. Helpers act for the phone: phoneState
 * broadcasts a state change, alarmGoesOff fires the next scheduled alarm and returns any service
 * it started, and announce runs that service and makes its speech engine ready. The tests share
 * state with the app through the SpeakCallerName preferences and the system audio and alarm
 * services. Each test therefore sets preferences before broadcasting RINGING, then follows with
 * alarm, IDLE or OFFHOOK steps.
 */
package com.ixrilix.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
	/**
	 * This number is installed as Alice in the contacts provider. Any other number has no name.
	 */
	private static final String NUMBER = "5551234";
	private Application app;
	private SharedPreferences prefs;
	private AudioManager audio;
	private ShadowAlarmManager alarms;
	private TTS_call service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("SpeakCallerName", 0);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Registers an English (GB) locale with the shadow engine so that the speaking service
		// finds it available.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("eng", "GB"));
		PhoneContacts.install(NUMBER, "Alice");
	}

	/** The phone reports a call state change. */
	private void phoneState(String state, String number) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		// Broadcast receivers run on the main looper, so idling it lets the app finish handling
		// the change before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The scheduled alarm goes off; returns the service it started, if any. */
	private Intent alarmGoesOff() throws Exception {
		// Fires the pending intent of the earliest scheduled alarm directly, whatever its trigger
		// time.
		alarms.peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the alarm's receiver started no service; the tests that expect no
		// announcement rely on this.
		return shadowOf(app).getNextStartedService();
	}

	/** Runs TTS_call as the phone would and reports the engine ready; returns what it spoke. */
	private String announce(Intent started) {
		assertEquals(TTS_call.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1. The service is kept in a field so
		// that tests can check whether it stopped itself.
		service = Robolectric.buildService(TTS_call.class, started).create().startCommand(0, 1).get();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The spoken text is read only after the engine reports SUCCESS. It is null if the service
		// spoke nothing.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return shadowOf(tts).getLastSpokenText();
	}

	@Test
	public void ringingCallIsAnnouncedByContactName() throws Exception {
		// With a 1000 ms delay stored, ringing must drop the ring volume to 3, schedule an alarm
		// repeating every 5000 ms and leave Call_Is_Active false.
		prefs.edit().putInt("DelayInMilliSeconds", 1000).commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(5000, alarms.peekNextScheduledAlarm().interval);
		assertFalse(prefs.getBoolean("Call_Is_Active", true));

		assertEquals("Alice is calling you", announce(alarmGoesOff()));
		// After speaking, the service keeps running until the engine reports the utterance done.
		// Only then does it stop itself.
		assertFalse(shadowOf(service).isStoppedBySelf());
		// The engine reports the utterance done through the listener the service registered.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onDone("CALLER NAME");
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void callSwitchOffKeepsRingVolume() {
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// With calls switched off, the receiver must leave the ring volume at 5.
		prefs.edit().putBoolean("call", false).commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void repeatLimitStopsAnnouncing() throws Exception {
		// A repeat count of 1 allows one announcement: the first firing starts a service and the
		// second starts none.
		prefs.edit().putInt("RepeatSpeakCount", 1).commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
		assertTrue(alarmGoesOff() != null);
		assertNull(alarmGoesOff());
	}

	@Test
	public void silentModeAnnouncesOnlyWithItsOption() throws Exception {
		// In silent mode with the option off, the alarm fires but starts no service. Turning the
		// option on makes the very next firing start one, so the option is read each time the
		// alarm fires, not when the phone rings.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		prefs.edit().putBoolean("AnnouncewhileSilentMode", false).commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
		assertNull(alarmGoesOff());

		prefs.edit().putBoolean("AnnouncewhileSilentMode", true).commit();
		assertTrue(alarmGoesOff() != null);
	}

	@Test
	public void unknownCallerIsSpokenUnlessContactNameIsSet() throws Exception {
		// An unknown number gets a generic sentence. Once ContactName is set, the service speaks
		// nothing for that number, so announce returns null.
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5559999");
		assertEquals("An unknown number is calling you", announce(alarmGoesOff()));

		prefs.edit().putBoolean("ContactName", true).commit();
		assertNull(announce(alarmGoesOff()));
	}

	@Test
	public void idleCancelsTheAlarmAndRestoresRingVolume() {
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
		// Going idle must cancel every scheduled alarm, stop TTS_call, restore the ring volume of
		// 5 held before ringing, and leave Call_Is_Active false.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, NUMBER);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(TTS_call.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertFalse(prefs.getBoolean("Call_Is_Active", true));
	}

	@Test
	public void offhookMarksTheCallActiveAndCancelsTheAlarm() {
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
		// Answering marks the call active, cancels the alarm and at once raises the ring volume
		// from 3 back to 5.
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, NUMBER);
		assertTrue(prefs.getBoolean("Call_Is_Active", false));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));

		// The user changes the ring volume during the call; hanging up keeps that choice.
		audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, NUMBER);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
	}
}
