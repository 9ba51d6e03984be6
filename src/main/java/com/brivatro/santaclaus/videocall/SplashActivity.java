/*
 * Shows a full-screen loading image, loads an AdMob interstitial, and after a delay checks ad
 * consent before showing an ad and moving on to MainActivity. The "LOGINUE" counter in the
 * "guanka" preferences, mirrored in prot, decides whether the consent dialog appears. For requests
 * in the EEA or of unknown location, the dialog appears only while the counter is 0, and each
 * later ad shown on that path increments it. Every ad path prefers the loaded interstitial and
 * falls back to StartAppAd. MainActivity opens when an ad is dismissed, fails to show or is
 * hidden, when the StartApp ad is not displayed, or when the consent update fails. onDestroy
 * cancels the delayed check through splashHandler.
 */
package com.brivatro.santaclaus.videocall;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public class SplashActivity extends AppCompatActivity {
	private Button btnok;
	private TextView tile;
	private TextView tile1;
	private TextView name;
	private ImageView img;
	ImageView img_logo;
	private TextView policy;
	private ImageView Aload;
	/**
	 * Null until onAdLoaded sets it, and null again after a load failure or once the ad is
	 * dismissed or fails to show; each place that shows an ad checks it and otherwise calls
	 * showstartapp.
	 */
	private InterstitialAd interstitial;


	/**
	 * Built during field initialization with this activity as its context.
	 */
	private  StartAppAd startAppAd = new StartAppAd(this);



	/**
	 * Static handler that ConsentDialog posts its dialog-building work to.
	 */
	public static Handler handler2 = new Handler();
	// Holds the delayed consent check, so leaving the splash early can drop it.
	private final Handler splashHandler = new Handler();
	private SharedPreferences sp;

	/**
	 * In-memory copy of the stored "LOGINUE" count, read in onCreate and written back after each
	 * increment.
	 */
	private int prot=0;
	private Dialog dialog;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Turns off StartApp's own splash screen so it does not cover this one.
		StartAppAd.disableSplash();
		setContentView(R.layout.splash);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		// The load starts at once so the ad may be ready by the time the delayed check runs; if
		// not, the ad paths fall back to StartAppAd.
		InterstitialAd.load(this,  getResources().getString(R.string.interstital_ad_unit_id), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						// The interstitial reference will be null until
						// an ad is loaded.
						interstitial = interstitialAd;
						interstitial.setFullScreenContentCallback(
								new FullScreenContentCallback() {
									@Override
									public void onAdDismissedFullScreenContent() {
										// Called when fullscreen content is dismissed.
										// Make sure to set your reference to null so you don't
										// show it a second time.
										interstitial = null;
										Intent intent = new Intent(SplashActivity.this, MainActivity.class);
										startActivity(intent);
										SplashActivity.this.finish();
									}

									@Override
									public void onAdFailedToShowFullScreenContent(AdError adError) {
										// Called when fullscreen content failed to show.
										// Make sure to set your reference to null so you don't
										// show it a second time.
										interstitial = null;
										Intent intent = new Intent(SplashActivity.this, MainActivity.class);
										startActivity(intent);
										SplashActivity.this.finish();
									}

									@Override
									public void onAdImpression() {

									}

									@Override
									public void onAdShowedFullScreenContent() {
										// Called when fullscreen content is shown.

									}
								});
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						// Handle the error
						Log.d("ContentValues", loadAdError.toString());
						interstitial = null;
					}

				});
		sp = getSharedPreferences("guanka", Context.MODE_PRIVATE);
		prot = sp.getInt("LOGINUE",0);
		Aload = findViewById(R.id.loading);
		loadimage(Aload);


		// check consent and show an ad after 2.7 seconds
		splashHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
						String[] publisherIds = { "pub-0000000000000000" };

						consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
							@Override
							public void onConsentInfoUpdated(ConsentStatus consentStatus) {
								ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
								// True also when the location cannot be determined, so unknown
								// users take the same path as EEA users.
								boolean inEea = consentInformation.isRequestLocationInEeaOrUnknown();
								if (inEea) {

									// Worked case: a stored 0 shows the dialog, and accepting
									// writes 1; on the next launch 1 is read, 2 is written and the
									// ad shows directly.
									if(prot == 0)
									{

										ConsentDialog();
									}


									else {
										prot++;
										SharedPreferences.Editor editor = sp.edit();
										editor.putInt("LOGINUE", prot);
										editor.commit();
										if (interstitial != null) {
											interstitial.show(SplashActivity.this);
										} else {

											showstartapp();
										}

									}
								} else {

									if (interstitial != null) {
										interstitial.show(SplashActivity.this);
									} else {

										showstartapp();
									}
								}
							}

							@Override
							public void onFailedToUpdateConsentInfo(String errorDescription) {
								// User's consent status failed to update.
								Intent intent = new Intent(SplashActivity.this, MainActivity.class);
								startActivity(intent);
								SplashActivity.this.finish();
							}
						});


					}
				});

			}
		}, 2700);
	}

	/**
	 * Builds a consent dialog that cannot be cancelled and posts that work through handler2.
	 * Accepting increments and stores the counter, shows an ad and dismisses the dialog. The
	 * underlined policy view opens a web page, and nothing happens when no app can handle the
	 * link.
	 */
	private void ConsentDialog() {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (SplashActivity.this != null) {
					// The dialog is built only while the activity is not finishing, because its
					// window is going away.
					if (!isFinishing()) {
						if (SplashActivity.this != null) {
							dialog = new Dialog(SplashActivity.this, R.style.dialogStyle);
							dialog.setContentView(R.layout.consent);
							Window window = dialog.getWindow();

							WindowManager.LayoutParams params = window
									.getAttributes();

							params.alpha = 1.0f;
							dialog.getWindow().setGravity(Gravity.CENTER);
							dialog.getWindow().setWindowAnimations(R.style.mystyle);
							window.getDecorView().setBackgroundResource(R.drawable.dialog_bg_1);
							dialog.getWindow().setAttributes(params);

							// the dialog can't be cancelled
							dialog.setCanceledOnTouchOutside(false);
							dialog.setCancelable(false);
							dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
							tile = dialog.findViewById(R.id.ti);
							tile1 = dialog.findViewById(R.id.ti1);
							name = dialog.findViewById(R.id.name);
							img = dialog.findViewById(R.id.imageicon);
							policy = dialog.findViewById(R.id.policy);
							btnok = dialog.findViewById(R.id.accept);
							policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
							tile.setText(getString(R.string.consent1));
							tile1.setText(getString(R.string.consent2));
							dialog.show();
							btnok.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									prot++;
									SharedPreferences.Editor editor = sp.edit();
									editor.putInt("LOGINUE",prot);
									editor.commit();
									if (interstitial != null) {
										interstitial.show(SplashActivity.this);
									} else {

										showstartapp();
									}

									// Only closes the dialog; moving to MainActivity comes later
									// from the ad callbacks.
									dialog.dismiss();
								}
							});
							policy.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										startActivity(new Intent(Intent.ACTION_VIEW,
												Uri.parse("https://policy.example/privacy")));
									} catch (ActivityNotFoundException e) {

									}
								}
							});

						}

					}

				}
			}
		};
		handler2.post(runnable);
	}
	/**
	 * Whether the StartApp ad is hidden after showing or never displayed, MainActivity opens and
	 * the splash finishes, so the app moves on even without an ad.
	 */
	private void showstartapp(){
		startAppAd.showAd(
				new AdDisplayListener() {
					@Override
					public void adHidden(Ad ad) {
						Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						startActivity(intent);
						SplashActivity.this.finish();
					}

					@Override
					public void adDisplayed(Ad ad) {

					}

					@Override
					public void adClicked(Ad ad) {

					}

					@Override
					public void adNotDisplayed(Ad ad) {
						Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						startActivity(intent);
						SplashActivity.this.finish();

					}
				}
		);
	}
	/**
	 * Loads the "load" drawable by its android.resource URI through Glide with disk caching off,
	 * drawing it into Aload.
	 */
	public void loadimage(View v){
		final String path = "android.resource://"
				+getApplicationContext().getPackageName()+"/drawable/load";
		Glide.with(this).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).into(Aload);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StartAppAd is kept in step with the activity's resume and pause.
		startAppAd.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dropping the pending callbacks stops the consent check and ad from starting after the
		// splash is gone.
		splashHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}



}
