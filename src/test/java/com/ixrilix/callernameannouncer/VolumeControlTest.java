/*
 * Checks the volume screen under Robolectric: it seeds stream volumes, opens the screen through
 * the intent recorded from the main activity's volume button, confirms the seek bars start at
 * those volumes, and moves each bar to confirm the matching stream follows before closing.
 */
package com.ixrilix.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumeControlTest {

	@Test
	public void seekBarsSetStreamVolumesAndCloseButtonFinishes() {
		AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Ring and alarm get different values, 5 and 2, so each bar is shown to read its own
		// stream.
		am.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		am.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnVolume).performClick();
		// Robolectric records started intents without launching them, so this one is replayed into
		// a built VolumeControl.
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(VolumeControl.class, intent).setup().get();

		SeekBar ring = (SeekBar) screen.findViewById(R.id.seekBar_Ringtone);
		SeekBar alarm = (SeekBar) screen.findViewById(R.id.seekBar_Alarm);
		SeekBar notification = (SeekBar) screen.findViewById(R.id.seekBar_Notification);
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_RING), ring.getMax());
		assertEquals(5, ring.getProgress());
		assertEquals(2, alarm.getProgress());

		// Progress set from code reports fromUser as false, yet the checks below expect each
		// stream to change.
		ring.setProgress(1);
		alarm.setProgress(4);
		notification.setProgress(3);
		assertEquals(1, am.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_ALARM));
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

		screen.findViewById(R.id.button1).performClick();
		assertTrue(screen.isFinishing());
	}
}
