/*
 * Checks the preference screen that sets the phone's default tones. It must be the app's
 * ACTION_APPLICATION_PREFERENCES target and list three entries. A tone picked for its third entry
 * must become the system alarm default. On opening, it must copy the tones stored in default
 * shared preferences into the system ringtone and notification defaults. The first test drives the
 * screen as the system would: it resolves the activity from the intent and answers the ringtone
 * picker the screen launches. The second test stores tones before the activity starts and then
 * checks which defaults changed.
 */
package com.ixrilix.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditPreferencesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void chosenTonesBecomeThePhoneDefaults() {
		Uri tone = Uri.parse("content://media/internal/audio/media/10");
		// The screen is found by resolving the settings intent against the app's package, so the
		// manifest entry is checked, not only the class.
		Intent open = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.getPackageName());
		ActivityInfo screen = app.getPackageManager().resolveActivity(open, 0).activityInfo;
		assertEquals(EditPreferences.class.getName(), screen.name);
		ActivityController<EditPreferences> controller = Robolectric.buildActivity(EditPreferences.class,
				open.setClassName(app, screen.name)).setup().visible();
		shadowOf(Looper.getMainLooper()).idle();
		Activity activity = controller.get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Three preference rows are expected. The third, at index 2, is the one whose pick sets
		// the alarm default.
		assertEquals(3, list.getCount());

		shadowOf(list).performItemClick(2);
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		// The picker's answer comes back through receiveResult, carrying the chosen URI in
		// EXTRA_RINGTONE_PICKED_URI.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		// The activity is paused before the check, so the default may be written as late as
		// onPause.
		controller.pause();
		assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
	}

	@Test
	public void enteringTheScreenCopiesStoredTonesAndKeepsThePhonesOthers() {
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		Uri phoneAlarm = Uri.parse("content://media/internal/audio/media/3");
		// The phone's alarm default is set first and no alarm tone is stored, so this default must
		// survive the screen opening unchanged.
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM, phoneAlarm);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("ringtone", tone.toString()).putString("notification", tone.toString()).commit();
		// Only setup is run, so the copying must happen while the activity is created, started and
		// resumed.
		Robolectric.buildActivity(EditPreferences.class).setup();
		assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
		assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
		assertEquals(phoneAlarm, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
	}
}
