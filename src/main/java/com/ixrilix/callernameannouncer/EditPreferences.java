/*
 * Shows the preference screen built from R.xml.preferences and copies the chosen ringtone,
 * notification and alarm tones into the system defaults through RingtoneManager. The copy runs in
 * both onPause and onResume, so a change reaches the system when the user leaves the screen and
 * the stored choices are applied again when it returns. The values come from the default shared
 * preferences, not the SpeakCallerName file the receivers use.
 */
package com.ixrilix.callernameannouncer;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class EditPreferences extends PreferenceActivity {
    @SuppressWarnings("deprecation") @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @SuppressWarnings("deprecation") @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A tone that was never chosen is left as the phone has it.
        Uri Ringtone = Uri.parse(prefs.getString("ringtone", "<unset>"));
        // Setting a system default tone requires the app to hold the permission to write system
        // settings.
        if (prefs.contains("ringtone"))
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, Ringtone);
        Uri Notificationtone = Uri.parse(prefs.getString("notification", "<unset>"));
        if (prefs.contains("notification"))
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, Notificationtone);
        Uri Alarmtone = Uri.parse(prefs.getString("alarm", "<unset>"));
        if (prefs.contains("alarm"))
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, Alarmtone);
    }

    @SuppressWarnings("deprecation") @Override
    protected void onResume() {
        super.onResume();
        // Same steps as onPause, so the stored tones are reapplied each time the screen comes to
        // the front.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Uri Ringtone = Uri.parse(prefs.getString("ringtone", "<unset>"));
        if (prefs.contains("ringtone"))
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, Ringtone);
        Uri Notificationtone = Uri.parse(prefs.getString("notification", "<unset>"));
        if (prefs.contains("notification"))
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, Notificationtone);
        Uri Alarmtone = Uri.parse(prefs.getString("alarm", "<unset>"));
        if (prefs.contains("alarm"))
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, Alarmtone);
    }
}
