/*
 * Checks how the app handles incoming SMS broadcasts. It posts notification 0, lowers the ring
 * volume and starts the TTS_sms service. That service speaks the sender's contact name and, unless
 * switched off, the joined message body, then clears the notification and restores the volume. To
 * drive this as the phone would, pdu builds raw SMS-DELIVER bytes for each message part,
 * smsArrives broadcasts them as the pdus extra, and announce runs the started service and makes
 * its speech engine ready. The SpeakCallerName preferences and the silent ringer mode decide
 * whether anything starts. The notification leads to a dialog whose stop button or Back key ends
 * the announcement.
 */
package com.ixrilix.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {
	/**
	 * This number is installed as Alice. Any other sender is unknown to the contacts provider.
	 */
	private static final String NUMBER = "5551234";
	private Application app;
	private SharedPreferences prefs;
	private AudioManager audio;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("SpeakCallerName", 0);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowTextToSpeech.addLanguageAvailability(new Locale("eng", "GB"));
		PhoneContacts.install(NUMBER, "Alice");
	}

	/** A 3GPP SMS-DELIVER PDU in GSM 7-bit, from a national number of digits. */
	static byte[] pdu(String sender, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00); // no service centre address
		out.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes: 7 for 5551234.
		out.write(sender.length());
		out.write(0x81);
		// An odd-length number is padded with F so the digits fill whole bytes; 5551234 becomes
		// 5551234F.
		String digits = sender.length() % 2 == 1 ? sender + "F" : sender;
		for (int i = 0; i < digits.length(); i += 2) {
			// Each byte holds two digits with the second in the high nibble, so the pair 5,1
			// becomes 0x15 and 3,4 becomes 0x43.
			out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
		}
		out.write(0x00); // protocol identifier
		out.write(0x00); // GSM 7-bit
		out.write(new byte[] { 0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00 }, 0, 7); // 26-12-17 12:00:00
		// The user data length counts characters, not the packed bytes that follow.
		out.write(body.length());
		// Packs each 7-bit character low bits first into a bit buffer and writes each byte as it
		// fills. For Hi, H (0x48) and i (0x69) give 0xC8 in the loop, and the 6 leftover bits,
		// 0x34, are written after it.
		int bits = 0;
		int pending = 0;
		for (char c : body.toCharArray()) {
			pending |= (c & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				out.write(pending & 0xff);
				pending >>>= 8;
				bits -= 8;
			}
		}
		if (bits > 0) {
			out.write(pending);
		}
		return out.toByteArray();
	}

	/** The phone receives an SMS in one or more parts; returns the service the app started, if any. */
	private Intent smsArrives(String sender, String... parts) {
		// Each part becomes its own PDU, so a message in several parts arrives as several PDUs in
		// one broadcast, and the app must join them in order.
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = pdu(sender, parts[i]);
		}
		// The PDUs go in an Object array under the pdus extra, the layout used by the SMS_RECEIVED
		// broadcast.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	/** Runs TTS_sms as the phone would (never destroyed: it ends the process) until speech is done. */
	private String announce(Intent started) {
		assertEquals(TTS_sms.class.getName(), started.getComponent().getClassName());
		// The service is not destroyed here, so any cleanup checked afterwards must already have
		// run by the time speaking finishes.
		Robolectric.buildService(TTS_sms.class, started).create().startCommand(0, 1);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Idling after init lets the work the service posts to the main looper run before the
		// results are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(tts).getLastSpokenText();
	}

	@Test
	public void smsIsAnnouncedWithSenderAndBody() {
		// The ring volume starts at 5. While the message is pending it drops to 3, and
		// CurrentSilentState stays false because the ringer is not silent.
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		Intent started = smsArrives(NUMBER, "Running ", "late");
		assertNotNull(shadowOf(notifications).getNotification(0));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertFalse(prefs.getBoolean("CurrentSilentState", true));

		assertEquals("You have a message from Alice and the message is Running late", announce(started));
		assertNull(shadowOf(notifications).getNotification(0));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void switchesOffActiveCallOrSilentModeWithoutItsOptionAnnounceNothing() {
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// Each step changes one condition and expects no service. First both SMS switches are off,
		// and the volume stays at 5. Next a call is marked active. Then silent mode is on without
		// its option, which also posts no notification. The last step turns that option on, which
		// lets the message through and stores CurrentSilentState as true.
		prefs.edit().putBoolean("sms", false).putBoolean("smsContent", false).commit();
		assertNull(smsArrives(NUMBER, "Hi"));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));

		prefs.edit().putBoolean("sms", true).putBoolean("Call_Is_Active", true).commit();
		assertNull(smsArrives(NUMBER, "Hi"));

		prefs.edit().putBoolean("Call_Is_Active", false).putBoolean("AnnouncewhileSilentMode", false).commit();
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertNull(smsArrives(NUMBER, "Hi"));
		assertNull(shadowOf(notifications).getNotification(0));

		prefs.edit().putBoolean("AnnouncewhileSilentMode", true).commit();
		assertNotNull(smsArrives(NUMBER, "Hi"));
		assertTrue(prefs.getBoolean("CurrentSilentState", false));
	}

	@Test
	public void smsContentOffSpeaksOnlyTheSender() {
		prefs.edit().putBoolean("smsContent", false).commit();
		// With smsContent off, only the sender part of the sentence is spoken.
		assertEquals("You have a message from Alice", announce(smsArrives(NUMBER, "Running late")));
	}

	@Test
	public void unknownSenderIsSpokenUnlessContactNameIsSet() {
		// An unknown sender gets a generic phrase. With ContactName set, the service speaks
		// nothing for that sender and still clears notification 0.
		assertEquals("You have a message from an unknown number and the message is Hi",
				announce(smsArrives("5559999", "Hi")));

		prefs.edit().putBoolean("ContactName", true).commit();
		assertNull(announce(smsArrives("5559999", "Hi")));
		assertNull(shadowOf(notifications).getNotification(0));
	}

	/** Opens the stop dialog from the notification the app posted for an SMS. */
	private Activity openStopDialogFromNotification() {
		smsArrives(NUMBER, "Hi");
		// The stop dialog is reached through the activity intent saved in the notification's
		// content intent, the one a tap on the notification would deliver.
		Intent intent = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		return Robolectric.buildActivity(sweetDialog_activity.class, intent).setup().get();
	}

	@Test
	public void stopDialogButtonOrBackStopsTheAnnouncement() {
		Activity activity = openStopDialogFromNotification();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button must clear the notification, stop TTS_sms and finish the activity.
		// The second pass checks that pressing Back on the dialog also clears the notification and
		// finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications).getNotification(0));
		assertEquals(TTS_sms.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		activity = openStopDialogFromNotification();
		ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(notifications).getNotification(0));
		assertTrue(activity.isFinishing());
	}
}
