/*
 * Shows an answered video call. onCreate plays a bundled clip in a VideoView with a
 * MediaController, fills the caller name and number from the "ring_key" preferences, starts the
 * elapsed-time task and asks MusicService to play the stored ringtone path. Speaker toggling, the
 * shared intent field and the exit through an AdMob interstitial or a StartApp fallback work as in
 * AnswerCall. Ending by button or back key also stops MusicService. onDestroy stops video
 * playback, and StartApp is given the activity's resume and pause.
 */
package com.brivatro.santaclaus.videocall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.brivatro.santaclaus.consts.Constant;
import com.brivatro.santaclaus.consts.TimeUtil;
import com.brivatro.santaclaus.servicing.ActivityService;
import com.brivatro.santaclaus.servicing.MusicService;
import com.brivatro.santaclaus.task.ExecutePool;
import com.brivatro.santaclaus.task.UpdateViewTask;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import java.util.Random;

public class AnswerCallVideo extends AppCompatActivity {
	
	private Button speakButton;
	private Button endCallButton;
	private VideoView  videoView;
	private SharedPreferences.Editor spe;
	private SharedPreferences sp;
	private ImageView answerIconImage;
	private MediaController mController;
	private TextView timeView;
	private TextView inNameText;
	private TextView inNumText;
	private Drawable defaultIcon;
	private static final int[] videos = new int[]{R.raw.santa_video,R.raw.santa_video};
	private long answerTime;
	private InterstitialAd interstitial;
	private Intent intent;
	private StartAppAd startAppAd = new StartAppAd(this);
	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_answer_video);
		intAD();
		ActivityService.getInstance().addActivityToList(this);
		sp = getSharedPreferences("ring_key", Context.MODE_PRIVATE);
		spe = sp.edit();
		speakButton = findViewById(R.id.speakButton);
		endCallButton = findViewById(R.id.endCallButton);
		inNameText = findViewById(R.id.anNameTip);
		inNumText = findViewById(R.id.anNumTip);
		play_mp4();
		speakButton.setOnClickListener(new ButtonClickAction(""));
		endCallButton.setOnClickListener(new ButtonClickAction("end_call"));
		drawable = getResources().getDrawable(R.drawable.speaker);
		ondrawable = getResources().getDrawable(R.drawable.speaker_on);
		ondrawable.setBounds(drawable.getBounds());
		curDrawable = drawable;
		timeView = findViewById(R.id.anTypeTip);
		String name = sp.getString("name_key", "");
		if("".equals(name.trim())){
			name = Constant.EMPTY_NAME;
		}
		String number = sp.getString("num_key", "");
		if("".equals(number.trim())){
			number = Constant.EMPTY_NUM;
		}
		inNameText.setText(name);
		inNumText.setText(number);
		answerTime = System.currentTimeMillis();
		Handler timeUpdate = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				timeView.setText(TimeUtil.getTimeFormat(answerTime));
				super.handleMessage(msg);
			}
			
		};
		
		// This reuses AnswerCall's class as the task key, so every cancel call in this class
		// passes AnswerCall's simple name.
		ExecutePool.getIntance().executeScheduleTask(AnswerCall.class, new UpdateViewTask(timeUpdate), 0, 1);

		// The ringtone path is stored under the key "ring_key" inside the preferences file of the
		// same name.
		String path = sp.getString("ring_key", "");
		Log.i("log_tag", "music path ->"+path);
		MusicService.getInstance().playMusic(path);
	}

	private void play_mp4(){
		Random rand=new Random();
		// Both indexes currently hold the same clip.
		int index = rand.nextInt(videos.length);
	String uriPath = "android.resource://" + getPackageName()+"/"+videos[index]; 
    videoView  =  findViewById(R.id.answervideoView);
    mController = new MediaController(this);
    videoView.setVideoURI(Uri.parse(uriPath));
    // Controller and view are linked both ways so the on-screen controls drive this view's
    // playback.
    videoView.setMediaController(mController);
    mController.setMediaPlayer(videoView);
    videoView.requestFocus();
    videoView.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent(AnswerCallVideo.this, MainActivity.class);
			// Stops the tick and the ringtone, as the end_call branch does.
			ExecutePool.getIntance().cancelTask(AnswerCall.class.getSimpleName());
			MusicService.getInstance().stopMusic();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Same exit as end_call: a loaded interstitial first, otherwise StartApp, and both
			// navigate through the intent set above.
			if (interstitial != null) {
				interstitial.show(AnswerCallVideo.this);
			} else {
				showstartapp();
			}
		}
		return false;
	}


	/**
	 * On success, dismissing the ad opens intent and finishes this screen. A failed load or show
	 * only clears interstitial, so the next exit falls back to StartApp.
	 */
	private void intAD() {
		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(this,getResources().getString(R.string.interstital_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				interstitial = interstitialAd;
				interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						interstitial=null;
						startActivity(intent);
						finish();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						interstitial=null;
					}

					@Override
					public void onAdImpression() {

					}

					@Override
					public void onAdShowedFullScreenContent() {

					}
				});
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				Log.d("ContentValues", loadAdError.toString());
				interstitial = null;
			}
		});


	}

	/**
	 * Navigation happens whether the ad was hidden after showing or never displayed, so ending the
	 * call always leaves the screen once StartApp reports either outcome.
	 */
	private void showstartapp() {
		startAppAd.showAd(new AdDisplayListener() {
			@Override
			public void adHidden(Ad ad) {
				startActivity(intent);
				finish();
			}

			@Override
			public void adDisplayed(Ad ad) {

			}

			@Override
			public void adClicked(Ad ad) {

			}

			@Override
			public void adNotDisplayed(Ad ad) {
				startActivity(intent);
				finish();
			}
		});
	}


	/**
	 * The op name picks the action: "end_call" exits through an ad, and anything else toggles the
	 * speaker icon.
	 */
	private class ButtonClickAction implements View.OnClickListener{

		private String opName;

		public ButtonClickAction(String opName){
			this.opName = opName;
		}

				@Override
				public void onClick(View v) {
					if(opName.equals("end_call")){
						intent = new Intent(AnswerCallVideo.this,MainActivity.class);
						ExecutePool.getIntance().cancelTask(AnswerCall.class.getSimpleName());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						MusicService.getInstance().stopMusic();
						if (interstitial != null) {
							interstitial.show(AnswerCallVideo.this);
						} else {
							showstartapp();
						}
					}else{
						// The reference comparison flips icons. Bounds are set before
						// setCompoundDrawables because that call requires drawables that already
						// have bounds.
						if(curDrawable==drawable){
							ondrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							curDrawable = ondrawable;
						}else{
							drawable.setBounds(0, 0, ondrawable.getMinimumWidth(), ondrawable.getMinimumHeight());
							curDrawable = drawable;
						}
						speakButton.setCompoundDrawables(null, curDrawable, null, null);
					}
				}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity's resume to StartApp, as onPause does for pause.
		startAppAd.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		// The null check covers a destroy before play_mp4 assigned the view. Clearing the field
		// prevents a second stopPlayback.
		if(videoView!=null){
			videoView.stopPlayback();
			videoView = null;
		}
		super.onDestroy();
	}

	private Drawable curDrawable;
	private Drawable drawable;
	private Drawable ondrawable;
}
