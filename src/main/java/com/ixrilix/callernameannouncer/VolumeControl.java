/*
 * A screen that shows three seek bars for the ring, alarm and notification volumes, and shows ads.
 * Each setup method sets its bar's range to the stream's maximum and its position to the current
 * volume. It then attaches a listener that writes every new position straight back to the stream.
 * The seekBar and audioManager fields are shared and reassigned by each setup in turn. Ads come
 * from a Google banner and interstitials plus a Facebook interstitial. The Facebook ad and the
 * back-press ad are shown as soon as they load.
 */
package com.ixrilix.callernameannouncer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The InterstitialAdListener callbacks serve the Facebook interstitial. Only onAdLoaded acts.
 */
public class VolumeControl extends Activity implements InterstitialAdListener {

	AdView adView;
	private InterstitialAd closeInterstitial;
	private InterstitialAd backInterstitial;
	Button closeButton;
	private com.facebook.ads.InterstitialAd facebookInterstitial;
	private AdRequest closeAdRequest;
	private AdRequest backAdRequest;



	/**
	 * Each setup method reassigns this field, so after onCreate it holds the notification bar.
	 */
	private SeekBar seekBar = null;
	/**
	 * The listeners read this field when they fire. Every setup assigns the same audio service to
	 * it, so each listener still reaches the right manager.
	 */
	private AudioManager audioManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.volumecontrol);

		// onAdLoaded shows this ad as soon as it arrives.
		facebookInterstitial = new com.facebook.ads.InterstitialAd(this, "YOUR_PLACEMENT_ID");
		facebookInterstitial.setAdListener(this);
		facebookInterstitial.loadAd();

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

		closeInterstitial = new InterstitialAd(this);
		closeInterstitial.setAdUnitId(getResources().getString(R.string.adid));
		closeAdRequest = new AdRequest.Builder().build();
		// The ad is requested here so it may be ready by the time the close button is pressed.
		closeInterstitial.loadAd(closeAdRequest);

		closeButton = (Button) findViewById(R.id.button1);

		// setVolumeControlStream keeps only the last call, so after these three setups the
		// hardware volume keys adjust the notification stream.
		setupRingtoneVolume();
		setupAlarmVolume();
		setupNotificationVolume();

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// show is called and the activity finishes at once.
				closeInterstitial.show();
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// A new interstitial is built on each back press. It is shown from onAdLoaded, which can
		// only arrive after super.onBackPressed has finished the activity.
		backInterstitial = new InterstitialAd(this);
		backInterstitial.setAdUnitId(getResources().getString(R.string.adid));
		backAdRequest = new AdRequest.Builder().build();
		backInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdLoaded() {
				backInterstitial.show();
			}
		});
		backInterstitial.loadAd(backAdRequest);
		super.onBackPressed();
	}

	@Override
	public void onAdLoaded(Ad ad) {
		facebookInterstitial.show();
	}

	@Override
	public void onError(Ad ad, AdError adError) {

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	/**
	 * Binds the ringtone bar to STREAM_RING.
	 */
	private void setupRingtoneVolume() {
		setVolumeControlStream(AudioManager.STREAM_RING);
		try {
			// initialize seek bar
			seekBar = (SeekBar) findViewById(R.id.seekBar_Ringtone);

			// get audio manager from audio service
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// The bar runs from 0 to the stream's maximum. For example, a maximum of 7 gives eight
			// positions, each one volume step.
			seekBar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_RING));
			seekBar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_RING));
			// The listener is attached after setProgress, so the starting position is not written
			// back to the stream.
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// With flags 0, the change shows no system volume panel and plays no sound.
					audioManager.setStreamVolume(AudioManager.STREAM_RING,
							progress, 0 /* flags */);
				}
			});

		} catch (Exception e) {
			// A missing view or service is printed here, and the other setups still run.
			e.printStackTrace();
		}
	}

	/**
	 * Binds the alarm bar to STREAM_ALARM, the same way as the ringtone bar.
	 */
	private void setupAlarmVolume() {
		setVolumeControlStream(AudioManager.STREAM_ALARM);
		try {
			// initialize seek bar
			seekBar = (SeekBar) findViewById(R.id.seekBar_Alarm);

			// get audio manager from audio service
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			seekBar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_ALARM));
			seekBar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_ALARM));
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
							progress, 0 /* flags */);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the notification bar to STREAM_NOTIFICATION. Its setVolumeControlStream call comes
	 * last, so this is the stream the hardware keys control.
	 */
	private void setupNotificationVolume() {
		setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
		try {
			// initialize seek bar
			seekBar = (SeekBar) findViewById(R.id.seekBar_Notification);

			// get audio manager from audio service
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			seekBar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
			seekBar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					audioManager.setStreamVolume(
							AudioManager.STREAM_NOTIFICATION, progress,
							0 /* flags */);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
