/*
 * Restarts the TTS_call service when this broadcast arrives, as long as the shared speak counter
 * is within the repeat limit and the current ringer mode allows announcing. The counter is the
 * static MyCallReceiver.speakCount, raised here on each restart. The limit and the per-mode
 * switches come from the SpeakCallerName preferences.
 */
package com.ixrilix.callernameannouncer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

public class AlarmReceiver extends BroadcastReceiver {
    AudioManager audioManager;
    private SharedPreferences prefs;
    Intent speakIntent;

    @Override public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences(
          "SpeakCallerName", Context.MODE_PRIVATE);
        speakIntent = new Intent(context, TTS_call.class);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate modes each need their own switch, which defaults to on; any other
        // ringer mode starts nothing.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                // The check uses <= against a default limit of 100, so a count of 100 still passes
                // and becomes 101, after which no further restart happens.
                if (prefs.getBoolean("AnnouncewhileSilentMode", true) && MyCallReceiver.speakCount <= prefs.getInt("RepeatSpeakCount", 100)) {
                    ++MyCallReceiver.speakCount;
                    // Stopping first means the following start creates a fresh service instance
                    // instead of reaching one that is already running.
                    context.stopService(speakIntent);
                    context.startService(speakIntent);
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (prefs.getBoolean("AnnouncewhileVibrationMode", true) && MyCallReceiver.speakCount <= prefs.getInt("RepeatSpeakCount", 100)) {
                    ++MyCallReceiver.speakCount;
                    context.stopService(speakIntent);
                    context.startService(speakIntent);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // Normal mode has no switch of its own; only the counter limits it.
                if (MyCallReceiver.speakCount <= prefs.getInt("RepeatSpeakCount", 100)) {
                    ++MyCallReceiver.speakCount;
                    context.stopService(speakIntent);
                    context.startService(speakIntent);
                }
                break;
        }
    }
}
