/*
 * Receives incoming SMS broadcasts and joins the message parts into the static senderAddress and
 * messageBody fields. From the ringer mode and the SpeakCallerName preferences it then decides
 * whether to restart the TTS_sms service and post a notification that opens sweetDialog_activity.
 * Nothing is announced while Call_Is_Active is set. Before a restart it writes CurrentSilentState
 * and, in vibrate and normal mode, the current ring volume and ringer mode, then may set the ring
 * stream to index 3. The static fields keep only the latest message and can be read across the
 * package.
 */
package com.ixrilix.callernameannouncer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

@SuppressWarnings("deprecation")
public class IncomingSms extends BroadcastReceiver { // Get the object of
    // SmsManager

    final SmsManager smsManager = SmsManager.getDefault();

    /**
     * Replaced on every received SMS, so only the latest sender and text are kept.
     */
    static String senderAddress = null, messageBody = "";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    AudioManager audioManager;
    /**
     * Snapshots of preferences, taken afresh at the start of each onReceive.
     */
    private boolean callActive = false, silentModeAnnounce = false, vibrationModeAnnounce = false;

    /**
     * Posts under the fixed ID 0, so each new notification replaces the previous one instead of
     * stacking.
     */
    public void showStopNotification(Context c) {
        int notificationID = 0;

        Intent intent = new Intent(c, sweetDialog_activity.class);

        // Uses request code 0 and no flags, so a matching PendingIntent that already exists is
        // reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, 0);

        // build notification
        final Notification notification = new Notification.Builder(c).setContentTitle(c.getResources().getString(R.string.app_name)).setContentText(c.getResources().getString(R.string.stop_announcement))
                .setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pendingIntent).build();

        final NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationID, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) { // Retrieves a map
        // of extended data from the intent.
        final Bundle bundle = intent.getExtras();
        // The two mode switches read below default to on when never saved.
        this.prefs = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        callActive = this.prefs.getBoolean("Call_Is_Active", false);
        silentModeAnnounce = this.prefs.getBoolean("AnnouncewhileSilentMode", true);
        vibrationModeAnnounce = this.prefs.getBoolean("AnnouncewhileVibrationMode", true);

        try {

            // With no extras nothing is read, stored or announced.
            if (bundle != null) {

                // One byte array per part; a long message arrives as several parts in a single
                // broadcast.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");

                // The parts of a long message are joined in order into the body; the sender is
                // the last PDU's, which all parts share.
                for (int i = 0; i < pdusObj.length; i++) {

                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    senderAddress = currentMessage.getDisplayOriginatingAddress();

                    // When i is 0 the previous body is dropped, so text from an earlier SMS is
                    // never carried over; e.g. parts "Hel" and "lo" give "Hello".
                    messageBody = (i == 0 ? "" : messageBody) + currentMessage.getDisplayMessageBody();
                }
                // During a call the message is still parsed into the statics, but no preference,
                // volume or service is touched.
                if (!callActive) {
                    switch (audioManager.getRingerMode()) {
                        // Silent mode stores CurrentSilentState as true and leaves the ring volume
                        // alone.
                        case AudioManager.RINGER_MODE_SILENT:
                            if (silentModeAnnounce) {
                                prefsEditor = this.prefs.edit();
                                prefsEditor.putBoolean("CurrentSilentState", true);
                                prefsEditor.commit();
                                context.stopService(new Intent(context, TTS_sms.class));
                                context.startService(new Intent(context, TTS_sms.class));
                                showStopNotification(context);
                            }
                            break;

                        case AudioManager.RINGER_MODE_VIBRATE:
                            if (vibrationModeAnnounce) {
                                // In vibrate mode the ring stream is set to index 3 before
                                // speaking, with a ringing call's flags, when either SMS switch
                                // will have TTS_sms speak. The user's ring volume and ringer mode
                                // are kept first, and TTS_sms puts them back.
                                prefsEditor = this.prefs.edit();
                                prefsEditor.putInt("SmsRingVolume", audioManager.getStreamVolume(AudioManager.STREAM_RING));
                                prefsEditor.putInt("SmsRingerMode", audioManager.getRingerMode());
                                prefsEditor.commit();
                                if (this.prefs.getBoolean("sms", true) || this.prefs.getBoolean("smsContent", true)) {
                                    audioManager.setStreamVolume(AudioManager.STREAM_RING, 3,
                                            AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
                                }
                                // In vibrate mode the service restarts whether or not either SMS
                                // switch is on; only the volume change depends on them.
                                context.stopService(new Intent(context, TTS_sms.class));
                                context.startService(new Intent(context, TTS_sms.class));
                                showStopNotification(context);
                                prefsEditor = this.prefs.edit();
                                prefsEditor.putBoolean("CurrentSilentState", false);
                                prefsEditor.commit();
                            }
                            break;

                        case AudioManager.RINGER_MODE_NORMAL:
                            // Normal mode always clears CurrentSilentState and saves the volume
                            // and mode, even when no announcement follows.
                            prefsEditor = this.prefs.edit();
                            prefsEditor.putBoolean("CurrentSilentState", false);
                            prefsEditor.putInt("SmsRingVolume", audioManager.getStreamVolume(AudioManager.STREAM_RING));
                            prefsEditor.putInt("SmsRingerMode", audioManager.getRingerMode());
                            prefsEditor.commit();
                            // Lowered only when an announcement follows, as only TTS_sms puts the
                            // kept volume back.
                            if (this.prefs.getBoolean("sms", true) || this.prefs.getBoolean("smsContent", true)) {
                                audioManager.setStreamVolume(AudioManager.STREAM_RING, 3,
                                        AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
                            }
                            // With smsContent on, the service restarts regardless of "sms".
                            // Otherwise smsContent is already false, so both ContactName branches
                            // restart it only when "sms" is on.
                            if (this.prefs.getBoolean("smsContent", true)) {
                                context.stopService(new Intent(context, TTS_sms.class));
                                context.startService(new Intent(context, TTS_sms.class));
                                showStopNotification(context);
                            } else {
                                if (this.prefs.getBoolean("ContactName", false)) {
                                    if (this.prefs.getBoolean("sms", true) || this.prefs.getBoolean("smsContent", true)) {
                                        context.stopService(new Intent(context, TTS_sms.class));
                                        context.startService(new Intent(context, TTS_sms.class));
                                        showStopNotification(context);
                                    }
                                } else {
                                    if (!this.prefs.getBoolean("ContactName", false)) {
                                        if (this.prefs.getBoolean("sms", true) || this.prefs.getBoolean("smsContent", true)) {
                                            context.stopService(new Intent(context, TTS_sms.class));
                                            context.startService(new Intent(context, TTS_sms.class));
                                            showStopNotification(context);
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            } // end if
            // (bundle != null)
        } catch (Exception e) {
        }
    }
}
