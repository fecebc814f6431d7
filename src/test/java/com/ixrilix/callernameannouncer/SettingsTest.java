/*
 * Checks the setting screen and the two screens it opens. The language screen lists the speech
 * engine's available languages, then stores and speaks the chosen one. The speech_Rate screen
 * stores one of five rates. Both screens stop the TTS_sms and TTS_call services after a choice.
 * Each screen is reached through the intent that a button click on setting starts, and the stored
 * SpeakCallerName values are checked again by reopening the screen.
 */
package com.ixrilix.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("SpeakCallerName", 0);
	}

	/** Opens the screen that a click on the given button of setting starts. */
	private <T extends Activity> T openFromSetting(int buttonId, Class<T> screen) {
		// Builds a fresh setting activity, clicks the button, checks which screen the captured
		// intent names, and starts that screen with the same intent.
		Activity setting = Robolectric.buildActivity(setting.class).setup().get();
		setting.findViewById(buttonId).performClick();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().visible().get();
	}

	private static List<String> items(ListView list) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			items.add((String) list.getItemAtPosition(i));
		}
		return items;
	}

	private void assertBothServicesStopped() {
		List<String> stopped = new ArrayList<>();
		Intent intent;
		// Drains every stopped-service record, so the check holds whichever of the two services
		// was stopped first.
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			stopped.add(intent.getComponent().getClassName());
		}
		assertTrue(stopped.contains(TTS_sms.class.getName()));
		assertTrue(stopped.contains(TTS_call.class.getName()));
	}

	@Test
	public void settingButtonsOpenLanguageAndRateScreens() {
		Activity setting = Robolectric.buildActivity(setting.class).setup().get();
		setting.findViewById(R.id.button_Languages).performClick();
		assertEquals(language.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.button_Speech_Rate).performClick();
		assertEquals(speech_Rate.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void languageListsEngineLanguagesAndSpeaksTheChoiceAtTheStoredRate() {
		// Only English and Spanish are made available, so Italian must be absent from the list.
		// Rate 1.5 is stored first to check that it reaches the engine.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "GB"));
		ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "ES"));
		prefs.edit().putFloat("rate", 1.5f).commit();
		Activity screen = openFromSetting(R.id.button_Languages, language.class);
		TextView current = (TextView) screen.findViewById(R.id.textView1);
		// Before the engine is ready, the label already shows English, with no language stored.
		assertEquals("English", current.getText().toString());

		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The list is read only after the engine reports SUCCESS and the looper idles.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		List<String> shown = items(list);
		assertTrue(shown.contains("English") && shown.contains("Spanish"));
		assertFalse(shown.contains("Italian"));

		// Picking Spanish stores its ISO3 language and country codes in key1 and key2 and its name
		// in lang. It also sets the engine's language and speaks a confirmation.
		shadowOf(list).performItemClick(shown.indexOf("Spanish"));
		assertEquals("Spanish", current.getText().toString());
		assertEquals("spa", prefs.getString("key1", null));
		assertEquals("ESP", prefs.getString("key2", null));
		assertEquals("Spanish", prefs.getString("lang", null));
		assertEquals("You have selected Spanish", shadowOf(tts).getLastSpokenText());
		assertEquals("spa", shadowOf(tts).getCurrentLanguage().getISO3Language());
		// The rate is held in the engine's private mParams bundle, read here by reflection. The
		// stored 1.5 appears there as 150, the rate times 100.
		Bundle engineParams = ReflectionHelpers.getField(tts, "mParams");
		assertEquals(150, engineParams.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
		assertBothServicesStopped();

		// A second language screen reads the stored name back, and destroying it must shut its
		// engine down.
		ActivityController<language> again = Robolectric.buildActivity(language.class).setup();
		assertEquals("Spanish", ((TextView) again.get().findViewById(R.id.textView1)).getText().toString());
		again.destroy();
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
	}

	@Test
	public void speechRateStoresTheChosenRate() {
		Activity screen = openFromSetting(R.id.button_Speech_Rate, speech_Rate.class);
		TextView current = (TextView) screen.findViewById(R.id.textView1);
		assertEquals("Normal", current.getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// Five rates are listed, and Normal is shown while none is stored. Index 4 stores 2.0
		// under the name Very fast. Index 0 stores 0.5, which a reopened screen shows as Very
		// slow.
		assertEquals(5, list.getCount());

		shadowOf(list).performItemClick(4);
		assertEquals(2.0f, prefs.getFloat("rate", 0), 0);
		assertEquals("Very fast", prefs.getString("rateName", null));
		assertEquals("Very fast", current.getText().toString());
		assertBothServicesStopped();

		shadowOf(list).performItemClick(0);
		assertEquals(0.5f, prefs.getFloat("rate", 0), 0);
		Activity again = Robolectric.buildActivity(speech_Rate.class).setup().get();
		assertEquals("Very slow", ((TextView) again.findViewById(R.id.textView1)).getText().toString());
	}
}
