/*
 * Checks the main screen. Its on/off image buttons and option rows flip flags in the
 * SpeakCallerName preferences, and two list dialogs store the repeat count and the delay. Buttons
 * and a menu item start other screens, and Back raises a rate dialog with three items. Each test
 * builds a fresh MainActivity through open(), then compares the stored preferences and the
 * resource ids behind view backgrounds. The launcher test also draws the window to
 * target/main-screen.png, which needs the native graphics mode set on the class.
 */
package com.ixrilix.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences("SpeakCallerName", 0);
	}

	private ActivityController<MainActivity> open() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static int background(Activity activity, int id) {
		// Returns the drawable resource id the view's background was created from; this is how the
		// tests tell the on, off and pressed images apart.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Starts the app as the phone does: the manifest's launcher activity, drawn to a PNG. */
	@Test
	public void launcherOpensMainScreen() throws Exception {
		// Calls are switched off before launch, so the call button should show the off image while
		// the SMS button shows on.
		prefs.edit().putBoolean("call", false).commit();
		// The launch intent comes from the package manager, so the test follows the manifest's
		// launcher entry instead of naming MainActivity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		// The bitmap takes its size from the laid-out decor view, so the activity must be visible
		// and the looper idle before drawing.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals("Caller name Announcer", ((MainActivity) activity).getSupportActionBar().getTitle());
		assertEquals(R.drawable.off, background(activity, R.id.btnCall));
		assertEquals(R.drawable.on, background(activity, R.id.btnSMS));
		assertTrue(activity.findViewById(R.id.forth_third).isShown());
		assertTrue(activity.findViewById(R.id.btnSetting).isShown());
	}

	@Test
	public void switchesFlipTheirSettingAndImage() {
		MainActivity activity = open().get();
		// One click on each switch turns its flag from true to false and shows the off image. A
		// second click on the call switch turns it back to true and shows the on image.
		activity.findViewById(R.id.btnCall).performClick();
		activity.findViewById(R.id.btnSMS).performClick();
		activity.findViewById(R.id.btnContentSMS).performClick();
		assertFalse(prefs.getBoolean("call", true));
		assertFalse(prefs.getBoolean("sms", true));
		assertFalse(prefs.getBoolean("smsContent", true));
		assertEquals(R.drawable.off, background(activity, R.id.btnContentSMS));

		activity.findViewById(R.id.btnCall).performClick();
		assertTrue(prefs.getBoolean("call", false));
		assertEquals(R.drawable.on, background(activity, R.id.btnCall));
	}

	@Test
	public void optionRowsAndBoxesKeepTheirSetting() {
		MainActivity activity = open().get();
		CheckBox silent = (CheckBox) activity.findViewById(R.id.checkBoxAnnounceOnSilentMode);
		CheckBox vibration = (CheckBox) activity.findViewById(R.id.checkBoxAnnounceOnVibrationMode);
		CheckBox contact = (CheckBox) activity.findViewById(R.id.checkBoxContactName);
		// All three boxes start unchecked and AnnouncewhileSilentMode starts false. Clicking a row
		// checks its box and stores the flag; clicking a box itself toggles it back.
		assertFalse(silent.isChecked() || vibration.isChecked() || contact.isChecked());
		assertFalse(prefs.getBoolean("AnnouncewhileSilentMode", true));

		activity.findViewById(R.id.forth).performClick();
		activity.findViewById(R.id.forth_second).performClick();
		activity.findViewById(R.id.forth_third).performClick();
		assertTrue(silent.isChecked() && vibration.isChecked() && contact.isChecked());
		assertTrue(prefs.getBoolean("AnnouncewhileSilentMode", false));
		assertTrue(prefs.getBoolean("AnnouncewhileVibrationMode", false));
		assertTrue(prefs.getBoolean("ContactName", false));

		vibration.performClick();
		contact.performClick();
		assertFalse(prefs.getBoolean("AnnouncewhileVibrationMode", true));
		assertFalse(prefs.getBoolean("ContactName", true));
	}

	@Test
	public void firstStartDefaultsAreStoredOnce() {
		// The first open stores OnSilentnOnVibration in the default preferences. A second open
		// must not reset AnnouncewhileSilentMode to false, and its box must show the stored true.
		open();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("OnSilentnOnVibration", false));
		prefs.edit().putBoolean("AnnouncewhileSilentMode", true).commit();
		MainActivity again = open().get();
		assertTrue(prefs.getBoolean("AnnouncewhileSilentMode", false));
		assertTrue(((CheckBox) again.findViewById(R.id.checkBoxAnnounceOnSilentMode)).isChecked());
	}

	@Test
	public void repeatDialogStoresCountAndPreselectsIt() {
		MainActivity activity = open().get();
		activity.findViewById(R.id.textViewRepeat).performClick();
		// Item 3 stores a repeat count of 3 and is preselected when the dialog opens again. Item 0
		// stores 100 with option index 0, so the first item's count is not its index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(3, prefs.getInt("RepeatSpeakCount", 0));

		activity.findViewById(R.id.textViewRepeat).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		assertEquals(100, prefs.getInt("RepeatSpeakCount", 0));
		assertEquals(0, prefs.getInt("RepeatSpeakingOption", -1));
	}

	@Test
	public void delayDialogStoresMilliseconds() {
		MainActivity activity = open().get();
		activity.findViewById(R.id.textViewDelay).performClick();
		// Item 2 stores 2000 ms and saves index 2 as the chosen option.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2000, prefs.getInt("DelayInMilliSeconds", 0));
		assertEquals(2, prefs.getInt("DelaySpeakingOption", 0));
	}

	@Test
	public void volumeAndSettingButtonsOpenTheirScreens() {
		ActivityController<MainActivity> controller = open();
		MainActivity activity = controller.get();
		// Clicking volume starts VolumeControl and switches the button to the pressed image.
		// Pausing and resuming restores the normal images for both buttons.
		activity.findViewById(R.id.btnVolume).performClick();
		assertEquals(VolumeControl.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.drawable.pressed_sound, background(activity, R.id.btnVolume));
		activity.findViewById(R.id.btnSetting).performClick();
		assertEquals(setting.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		controller.pause().resume();
		assertEquals(R.drawable.soundicon, background(activity, R.id.btnVolume));
		assertEquals(R.drawable.settinges, background(activity, R.id.btnSetting));
	}

	@Test
	public void bookmarkOpensTheBlog() {
		MainActivity activity = open().get();
		// The bookmark menu item must start ACTION_VIEW with the blog address as its data.
		shadowOf(activity).clickMenuItem(R.id.menu_bookmark);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://sampledeveloper.example/2017/03/11/first-blog-post/", intent.getDataString());
	}

	@Test
	public void backShowsRateDialogWhoseQuitFinishes() {
		MainActivity activity = open().get();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog has three items, and the activity keeps running until item 2, the quit entry,
		// is chosen.
		assertEquals(3, shadowOf(dialog).getItems().length);
		assertFalse(activity.isFinishing());
		shadowOf(dialog).clickOnItem(2);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateOpensStoreOrElseTheWebPage() {
		MainActivity activity = open().get();
		// checkActivities makes the start of an intent that nothing resolves fail, so only intents
		// given a ResolveInfo can start. With only the web address registered, item 0 opens it.
		// Once the market link also resolves, item 0 opens the market link instead. Neither choice
		// finishes the activity.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);

		activity.onBackPressed();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

		Intent market = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(market, browser);
		activity.onBackPressed();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cancellingRateDialogFinishes() {
		MainActivity activity = open().get();
		activity.onBackPressed();
		// Cancelling the dialog instead of choosing an item must also finish the activity once the
		// looper runs the cancel callback.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
