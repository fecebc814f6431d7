/*
 * Main settings screen of the announcer. It shows on/off switches for calls, SMS and SMS content,
 * three check options, and repeat and delay pickers, and each toggle or pick is committed at once
 * to the SpeakCallerName preferences file that MyCallReceiver also reads. onCreate binds the
 * views, seeds first-run values, paints each control from its stored value and then attaches the
 * listeners. The click handlers and dialogs flip or set one key and commit it. Interstitial and
 * banner ads from both ad libraries load alongside, and the back key opens a rate/quit menu while
 * an exit ad loads.
 */
package com.ixrilix.callernameannouncer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity implements OnClickListener, InterstitialAdListener {

	private Button smsContentButton;
	private Button smsButton;
	private Button volumeButton;
	private Button callButton;
	private Button settingButton;
	AdView adView;
	/**
	 * Each row wraps its checkbox, so a tap anywhere on the row flips the same stored value as the
	 * box itself.
	 */
	private RelativeLayout silentModeRow, vibrationModeRow, contactNameRow;
	private CheckBox silentModeCheckBox, vibrationModeCheckBox,
			contactNameCheckBox;
	private InterstitialAd exitInterstitial;
	private InterstitialAd startInterstitial;
	/**
	 * Holds whichever of the repeat or delay dialogs was created last, and their item handlers
	 * dismiss it through this field.
	 */
	AlertDialog dialog;
	private com.facebook.ads.InterstitialAd facebookInterstitial;
	Toolbar toolbar;

	/**
	 * Opened once in onCreate, and every key this class toggles goes through it, so it must be set
	 * before any listener can fire.
	 */
	private SharedPreferences prefs;
	/**
	 * Reassigned from prefs.edit() before each write. commit() stores synchronously, so the value
	 * is on disk when the handler returns.
	 */
	private Editor editor;

	private TextView repeatText;
	private TextView delayText;

	@Override
	protected void onDestroy() {
		// Skips destroy when the ad object was never created.
		if (facebookInterstitial != null) {
			facebookInterstitial.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Among these callbacks, only onAdLoaded has a body.
	 */
	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onError(Ad ad, AdError adError) {
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Shows the ad as soon as a load finishes, so each successful loadAd call, whether from
		// onCreate or from a toggle, ends in a displayed ad.
		facebookInterstitial.show();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}

	/**
	 * Lets the user pick how many times the name is spoken. The stored option index preselects the
	 * current row the next time the dialog opens.
	 */
	private void showRepeatDialog() {
		CharSequence[] items = { getString(R.string.cont_announce), " 1 ",
				" 2 ", " 3 ", " 4 ", " 5 ", " 6 " };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.callerNameRepeathelp);

		builder.setSingleChoiceItems(items,
				prefs.getInt("RepeatSpeakingOption", 0),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int item) {
						// Index 0 is the continuous option and stores a count of 100. Indexes 1 to
						// 6 store their own number, so picking " 4 " saves option 4 and count 4.
						switch (item) {
						case 0:
							editor = prefs.edit();
							editor.putInt("RepeatSpeakingOption", item);
							editor.putInt("RepeatSpeakCount", 100);
							editor.commit();

							break;
						case 1:
							editor = prefs.edit();
							editor.putInt("RepeatSpeakingOption", item);
							editor.putInt("RepeatSpeakCount", 1);
							editor.commit();

							break;
						case 2:
							editor = prefs.edit();
							editor.putInt("RepeatSpeakingOption", item);
							editor.putInt("RepeatSpeakCount", 2);
							editor.commit();

							break;
						case 3:
							editor = prefs.edit();
							editor.putInt("RepeatSpeakingOption", item);
							editor.putInt("RepeatSpeakCount", 3);
							editor.commit();

							break;
						case 4:
							editor = prefs.edit();
							editor.putInt("RepeatSpeakingOption", item);
							editor.putInt("RepeatSpeakCount", 4);
							editor.commit();

							break;
						case 5:
							editor = prefs.edit();
							editor.putInt("RepeatSpeakingOption", item);
							editor.putInt("RepeatSpeakCount", 5);
							editor.commit();

							break;
						case 6:
							editor = prefs.edit();
							editor.putInt("RepeatSpeakingOption", item);
							editor.putInt("RepeatSpeakCount", 6);
							editor.commit();

							break;
						}
						// The listener's own dialog parameter shadows the field, so the field is
						// reached through MainActivity.this. Dismissing it closes the picker after
						// a single tap.
						MainActivity.this.dialog.dismiss();
					}
				});

		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Uses the same pattern as the repeat picker, storing both the row index and a delay in
	 * milliseconds.
	 */
	private void showDelayDialog() {
		CharSequence[] items = { " No delay ", " 1 second ",
				" 2 seconds ", " 3 seconds ", " 4 seconds " };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.callerNameDelayInRepeathelp);

		builder.setSingleChoiceItems(items,
				prefs.getInt("DelaySpeakingOption", 0),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int item) {
						// Index n stores n times 1000 ms. MyCallReceiver adds this to 4000 ms for
						// its alarm interval, so " 2 seconds " gives a 6000 ms repeat.
						switch (item) {
						case 0:

							editor = prefs.edit();
							editor.putInt("DelaySpeakingOption", item);
							editor.putInt("DelayInMilliSeconds", 0);
							editor.commit();

							break;
						case 1:
							editor = prefs.edit();
							editor.putInt("DelaySpeakingOption", item);
							editor.putInt("DelayInMilliSeconds", 1000);
							editor.commit();

							break;
						case 2:
							editor = prefs.edit();
							editor.putInt("DelaySpeakingOption", item);
							editor.putInt("DelayInMilliSeconds", 2000);
							editor.commit();

							break;
						case 3:
							editor = prefs.edit();
							editor.putInt("DelaySpeakingOption", item);
							editor.putInt("DelayInMilliSeconds", 3000);
							editor.commit();

							break;
						case 4:
							editor = prefs.edit();
							editor.putInt("DelaySpeakingOption", item);
							editor.putInt("DelayInMilliSeconds", 4000);
							editor.commit();

							break;
						}
						MainActivity.this.dialog.dismiss();
					}
				});

		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Serves as the exit menu. Rate and more-apps open the store and leave the activity running,
	 * while quit or cancelling the dialog finishes it.
	 */
	protected void showRateDialog() {

		CharSequence[] items = { getString(R.string.rateme5),
				getString(R.string.mfapps), getString(R.string.quitapp) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.app_name);
		builder.setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int item) {
						if (item == 0) {
							String appPackageName = getPackageName();
							// Tries the store app's market scheme first. If no installed app
							// handles it, ActivityNotFoundException sends the same package id to
							// the store's web page instead.
							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ appPackageName)));
							} catch (ActivityNotFoundException anfe) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id="
												+ appPackageName)));
							}
						} else if (item == 1) {
							// Applies the same market-then-web fallback as above, this time for
							// the developer's app listing.
							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://search?q=sampledeveloper")));
							} catch (ActivityNotFoundException anfe) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/developer?id=sampledeveloper")));
							}
						} else if (item == 2) {
							finish();
						}
					}
				});

		// Cancelling the menu is treated the same as choosing quit.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		// A fresh interstitial is built on every back press. Its listener shows the ad when
		// loading completes, which may be after the rate dialog is already up.
		exitInterstitial = new InterstitialAd(this);
		exitInterstitial.setAdUnitId(getResources().getString(R.string.adid));

		AdRequest exitAdRequest = new AdRequest.Builder().build();
		exitInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				exitInterstitial.show();
			}
		});

		exitInterstitial.loadAd(exitAdRequest);
		// The back press is not passed to super, so the activity closes only through the rate
		// dialog's quit item or by cancelling it.
		showRateDialog();

	}

	@Override
	public void onClick(View v) {

		// Each switch reads its key with a default of true, so an unset key counts as on and the
		// first tap turns it off. The button's drawable is then set to match the new value.
		if (v.getId() == R.id.btnCall) {
			facebookInterstitial.loadAd();
			// Turning calls off also shows the interstitial.
			if (prefs.getBoolean("call", true)) {
				facebookInterstitial.show();
				editor = prefs.edit();
				editor.putBoolean("call", false);
				editor.commit();

				// With "call" off, MyCallReceiver leaves the ring volume at the user's level
				// instead of setting it to 3.
				callButton.setBackgroundResource(R.drawable.off);

			} else {
				editor = prefs.edit();
				editor.putBoolean("call", true);
				editor.commit();

				callButton.setBackgroundResource(R.drawable.on);

			}

		}

		if (v.getId() == R.id.btnSMS) {
			facebookInterstitial.loadAd();
			if (prefs.getBoolean("sms", true)) {
				editor = prefs.edit();
				editor.putBoolean("sms", false);
				editor.commit();

				smsButton.setBackgroundResource(R.drawable.off);

			} else {
				editor = prefs.edit();
				editor.putBoolean("sms", true);
				editor.commit();

				smsButton.setBackgroundResource(R.drawable.on);

			}

		}

		if (v.getId() == R.id.btnContentSMS) {
			facebookInterstitial.loadAd();
			if (prefs.getBoolean("smsContent", true)) {
				editor = prefs.edit();
				editor.putBoolean("smsContent", false);
				editor.commit();

				smsContentButton.setBackgroundResource(R.drawable.off);

			} else {
				editor = prefs.edit();
				editor.putBoolean("smsContent", true);
				editor.commit();

				smsContentButton.setBackgroundResource(R.drawable.on);

			}

		}

		if (v.getId() == R.id.btnVolume) {
			// The pressed icon stays until onResume restores the normal one after the user returns
			// from the opened screen.
			volumeButton.setBackgroundResource(R.drawable.pressed_sound);
			startActivity(new Intent(MainActivity.this, VolumeControl.class));

		}

		if (v.getId() == R.id.btnSetting) {
			settingButton.setBackgroundResource(R.drawable.pressed_settinges);
			startActivity(new Intent(MainActivity.this, setting.class));

		}
		// The repeat and delay labels act as buttons that open their pickers.
		if (v.getId() == R.id.textViewRepeat) {
			showRepeatDialog();

		}
		if (v.getId() == R.id.textViewDelay) {
			showDelayDialog();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean mReturn = true;
		switch (item.getItemId()) {
		case R.id.menu_bookmark:
			// Opens the blog post in whichever app handles a view intent for a web address.
			Uri uri = Uri.parse("https://sampledeveloper.example/2017/03/11/first-blog-post/");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			mReturn = true;
			break;

		// Menu items other than the bookmark go to the default handling, and its result is
		// returned.
		default:
			mReturn = super.onOptionsItemSelected(item);
			break;
		}
		return mReturn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Caller name Announcer");
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);

		// A load is requested here and onAdLoaded displays the ad, so an ad can appear shortly
		// after launch.
		facebookInterstitial = new com.facebook.ads.InterstitialAd(this, "YOUR_PLACEMENT_ID");
		facebookInterstitial.setAdListener(this);
		facebookInterstitial.loadAd();

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// This interstitial is loaded at start with the same unit id resource as the exit ad.
		startInterstitial = new InterstitialAd(this);
		startInterstitial.setAdUnitId(getResources().getString(R.string.adid));

		AdRequest startAdRequest = new AdRequest.Builder().build();
		startInterstitial.loadAd(startAdRequest);

		// MyCallReceiver opens this file by the same name.
		prefs = this.getSharedPreferences("SpeakCallerName", MODE_PRIVATE);

		// Here the default preferences file holds just a first-run flag, while the settings
		// themselves live in prefs.
		SharedPreferences prefsPreference = PreferenceManager
				.getDefaultSharedPreferences(this);
		// On first run the three check options are written as false, because their reads below
		// default to true and would otherwise show as checked. Setting the flag afterwards stops
		// later launches from resetting the user's choices.
		if (!prefsPreference.getBoolean("OnSilentnOnVibration", false)) {
			editor = prefs.edit();
			editor.putBoolean("AnnouncewhileSilentMode", false);
			editor.putBoolean("AnnouncewhileVibrationMode", false);
			editor.putBoolean("ContactName", false);
			editor.commit();

			SharedPreferences.Editor editorPreferences = prefsPreference
					.edit();
			editorPreferences.putBoolean("OnSilentnOnVibration", true);
			editorPreferences.commit();
		}

		smsContentButton = (Button) findViewById(R.id.btnContentSMS);
		callButton = (Button) findViewById(R.id.btnCall);
		smsButton = (Button) findViewById(R.id.btnSMS);
		volumeButton = (Button) findViewById(R.id.btnVolume);
		settingButton = (Button) findViewById(R.id.btnSetting);

		silentModeCheckBox = (CheckBox) findViewById(R.id.checkBoxAnnounceOnSilentMode);
		silentModeRow = (RelativeLayout) findViewById(R.id.forth);

		vibrationModeCheckBox = (CheckBox) findViewById(R.id.checkBoxAnnounceOnVibrationMode);
		vibrationModeRow = (RelativeLayout) findViewById(R.id.forth_second);
		contactNameCheckBox = (CheckBox) findViewById(R.id.checkBoxContactName);
		contactNameRow = (RelativeLayout) findViewById(R.id.forth_third);

		repeatText = (TextView) findViewById(R.id.textViewRepeat);
		delayText = (TextView) findViewById(R.id.textViewDelay);

		// Buttons are painted from stored state before any listener is attached.
		if (prefs.getBoolean("call", true)) {
			callButton.setBackgroundResource(R.drawable.on);

		} else {

			callButton.setBackgroundResource(R.drawable.off);

		}

		if (prefs.getBoolean("sms", true)) {
			smsButton.setBackgroundResource(R.drawable.on);

		} else {

			smsButton.setBackgroundResource(R.drawable.off);

		}

		if (prefs.getBoolean("smsContent", true)) {
			smsContentButton.setBackgroundResource(R.drawable.on);

		} else {

			smsContentButton.setBackgroundResource(R.drawable.off);

		}

		callButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		smsContentButton.setOnClickListener(this);
		volumeButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);

		repeatText.setOnClickListener(this);
		delayText.setOnClickListener(this);

		// Any touch event swaps in the pressed icon. Returning false lets the event continue, so
		// the click still reaches onClick.
		settingButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				settingButton
						.setBackgroundResource(R.drawable.pressed_settinges);
				return false;
			}
		});

		volumeButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				volumeButton.setBackgroundResource(R.drawable.pressed_sound);
				return false;
			}
		});

		// The box is synced before its change listener is set, so this setChecked writes nothing
		// back.
		if (prefs.getBoolean("AnnouncewhileSilentMode", true)) {
			silentModeCheckBox.setChecked(true);

		} else {

			silentModeCheckBox.setChecked(false);

		}

		silentModeRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The row commits the flipped value, then setChecked changes the box and fires its
				// listener, which commits the same value again. Both paths leave the preference
				// and the box equal.
				if (prefs.getBoolean("AnnouncewhileSilentMode", true)) {
					editor = prefs.edit();
					editor.putBoolean("AnnouncewhileSilentMode", false);
					editor.commit();

					silentModeCheckBox.setChecked(false);

				} else {
					editor = prefs.edit();
					editor.putBoolean("AnnouncewhileSilentMode", true);
					editor.commit();

					silentModeCheckBox.setChecked(true);

				}

			}
		});

		silentModeCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							editor = prefs.edit();
							editor.putBoolean("AnnouncewhileSilentMode", true);
							editor.commit();

						} else {
							editor = prefs.edit();
							editor.putBoolean("AnnouncewhileSilentMode", false);
							editor.commit();

						}
					}
				});

		if (prefs.getBoolean("AnnouncewhileVibrationMode", true)) {
			vibrationModeCheckBox.setChecked(true);

		} else {

			vibrationModeCheckBox.setChecked(false);

		}

		vibrationModeRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the silent and contact rows, a tap here also requests an interstitial
				// load, which onAdLoaded then shows.
				facebookInterstitial.loadAd();

				if (prefs.getBoolean("AnnouncewhileVibrationMode", true)) {
					editor = prefs.edit();
					editor.putBoolean("AnnouncewhileVibrationMode", false);
					editor.commit();

					vibrationModeCheckBox.setChecked(false);

				} else {
					editor = prefs.edit();
					editor.putBoolean("AnnouncewhileVibrationMode", true);
					editor.commit();

					vibrationModeCheckBox.setChecked(true);

				}

			}
		});
		if (prefs.getBoolean("ContactName", true)) {
			contactNameCheckBox.setChecked(true);

		} else {

			contactNameCheckBox.setChecked(false);

		}

		contactNameRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (prefs.getBoolean("ContactName", true)) {
					editor = prefs.edit();
					editor.putBoolean("ContactName", false);
					editor.commit();

					contactNameCheckBox.setChecked(false);

				} else {
					editor = prefs.edit();
					editor.putBoolean("ContactName", true);
					editor.commit();

					contactNameCheckBox.setChecked(true);

				}

			}
		});

		contactNameCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {

							editor = prefs.edit();
							editor.putBoolean("ContactName", true);
							editor.commit();

						} else {
							editor = prefs.edit();
							editor.putBoolean("ContactName", false);
							editor.commit();

						}
					}
				});

		if (prefs.getBoolean("ContactName", true)) {
			contactNameCheckBox.setChecked(true);

		} else {

			contactNameCheckBox.setChecked(false);

		}

		contactNameRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (prefs.getBoolean("ContactName", true)) {
					editor = prefs.edit();
					editor.putBoolean("ContactName", false);
					editor.commit();

					contactNameCheckBox.setChecked(false);

				} else {
					editor = prefs.edit();
					editor.putBoolean("ContactName", true);
					editor.commit();

					contactNameCheckBox.setChecked(true);

				}

			}
		});

		// Attached after the initial setChecked above, so only user changes and row taps reach it.
		vibrationModeCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							editor = prefs.edit();
							editor.putBoolean("AnnouncewhileVibrationMode", true);
							editor.commit();

						} else {
							editor = prefs.edit();
							editor.putBoolean("AnnouncewhileVibrationMode",
									false);
							editor.commit();

						}
					}
				});

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Puts back the normal icons that the touch listeners and onClick swapped for pressed ones
		// before another screen opened.
		volumeButton.setBackgroundResource(R.drawable.soundicon);
		settingButton.setBackgroundResource(R.drawable.settinges);

	}
}
