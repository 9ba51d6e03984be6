/*
 * Shows an answered audio call. onCreate fills the caller name, number and icon from the
 * "ring_key" preferences, starts a repeating task that refreshes the elapsed-time label, and plays
 * one of seven bundled clips chosen at random. The speaker button only swaps its own top icon
 * between two drawables. Ending the call by button or back key stores a MainActivity intent in the
 * shared intent field and cancels the timer. It then shows a loaded AdMob interstitial, or else a
 * StartApp ad, whose callbacks start that intent and finish. The clip's player is released in
 * onDestroy.
 */
package com.brivatro.santaclaus.videocall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

public class AnswerCall extends AppCompatActivity {
	
	private Button speakButton;
	private Button endCallButton;
	private SharedPreferences.Editor spe;
	private SharedPreferences sp;
	private MediaPlayer mediaPlayer;
	private ImageView answerIconImage;
	private TextView timeView;
	private TextView inNameText;
	private TextView inNumText;
	private Drawable defaultIcon;
	/**
	 * Holds a value only after a successful load and is cleared again when the ad is dismissed or
	 * fails to show; while it is null, the exit paths use StartApp instead.
	 */
	private InterstitialAd interstitial;
	private static final int[] sounds = new int[]{R.raw.s1,R.raw.s2,R.raw.s3,R.raw.s4,
		R.raw.s5,R.raw.s6,R.raw.s7
	};
	private long answerTime;
	/**
	 * Destination for the ad callbacks, which start it. It must be assigned before either ad is
	 * shown.
	 */
	private Intent intent;
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_answer);
		// The load runs asynchronously, so starting it first gives it the whole call to finish
		// before an exit checks interstitial.
		intAD();
		ActivityService.getInstance().addActivityToList(this);
		sp = getSharedPreferences("ring_key", Context.MODE_PRIVATE);
		spe = sp.edit();
		speakButton = findViewById(R.id.speakButton);
		endCallButton = findViewById(R.id.endCallButton);
		inNameText = findViewById(R.id.anNameTip);
		inNumText = findViewById(R.id.anNumTip);
		answerIconImage = findViewById(R.id.answerIconImage);

		// The layout's placeholder is kept as the size reference for an icon loaded from a file
		// below.
		defaultIcon = answerIconImage.getDrawable();
		// The stored icon is either a drawable resource id or an image file path
		String iconPath = sp.getString("icon_key", "");
		if(!"".equals(iconPath.trim())){
			// An all-digit value such as "123" is treated as a drawable resource id, while a value
			// such as "pic.png" takes the file-path branch.
			if(iconPath.matches("[0-9]+")){
				try{
					Drawable d = getResources().getDrawable(Integer.parseInt(iconPath));
					if(d!=null){
						answerIconImage.setImageDrawable(d);
					}
				}catch(Resources.NotFoundException e){
					// An id from an earlier build keeps the default icon.
				}
			}else{
				Drawable d = Drawable.createFromPath(iconPath);
				if(d!=null){
					// The file image is redrawn into a bitmap sized to the placeholder's minimum
					// dimensions so it fits the same slot. Translucent images get ARGB_8888 to
					// keep their alpha, and opaque ones use the smaller RGB_565.
					Bitmap bitmap = Bitmap.createBitmap(defaultIcon.getMinimumWidth(),
							defaultIcon.getMinimumHeight(),
							d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(bitmap);
					canvas.setBitmap(bitmap);
					d.setBounds(0, 0, defaultIcon.getMinimumWidth(),defaultIcon.getMinimumHeight());
					d.draw(canvas);
					answerIconImage.setImageBitmap(bitmap);
				}

			}
		}

		// An empty op name means speaker toggle; only "end_call" leaves the screen.
		speakButton.setOnClickListener(new ButtonClickAction(""));
		endCallButton.setOnClickListener(new ButtonClickAction("end_call"));

		drawable = getResources().getDrawable(R.drawable.speaker);
		ondrawable = getResources().getDrawable(R.drawable.speaker_on);
		ondrawable.setBounds(drawable.getBounds());
		curDrawable = drawable;
		timeView = findViewById(R.id.anTypeTip);
		String name = sp.getString("name_key", "");
		// Blank or whitespace-only values fall back to the Constant placeholders, and the number
		// below does the same.
		if("".equals(name.trim())){
			name = Constant.EMPTY_NAME;
		}
		String number = sp.getString("num_key", "");
		if("".equals(number.trim())){
			number = Constant.EMPTY_NUM;
		}
		inNameText.setText(name);
		inNumText.setText(number);
		// Each tick formats the elapsed time from this start instant rather than counting ticks,
		// so a late or skipped tick does not drift the label.
		answerTime = System.currentTimeMillis();
		// A Handler built with no looper binds to the creating thread, the UI thread here, so the
		// scheduled task can pass it messages that safely touch timeView.
		Handler timeUpdate = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				timeView.setText(TimeUtil.getTimeFormat(answerTime));
				super.handleMessage(msg);
			}

		};
		
		// The exit paths cancel with AnswerCall.class.getSimpleName(), so the class passed here
		// and that name must stay matched.
		ExecutePool.getIntance().executeScheduleTask(AnswerCall.class, new UpdateViewTask(timeUpdate), 0, 1);
		
		Random rand=new Random();
		// One index per entry in sounds.
		int index = rand.nextInt(sounds.length);
		// MediaPlayer.create returns null on failure, so any failure here is only logged and the
		// screen continues. On success the player is already prepared, so it starts at once.
		try{
		mediaPlayer = MediaPlayer.create(this, sounds[index]);
		mediaPlayer.start();
		}
		catch(Exception e)
		{
			Log.e("log_tag", "-------------------" + e.getMessage(), e);
		}
	}

	/**
	 * On success, the callback is attached so that dismissing the ad opens intent and closes this
	 * screen. A failed load or a failed show only leaves interstitial null.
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
	 * Both the hidden and the not-displayed outcomes navigate, so the screen exits whether or not
	 * StartApp had an ad to show.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent(AnswerCall.this, MainActivity.class);
			// Stops the elapsed-time updates, as the end_call branch does.
			ExecutePool.getIntance().cancelTask(AnswerCall.class.getSimpleName());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A loaded interstitial takes priority; its dismiss callback completes the navigation.
			if (interstitial != null) {
				interstitial.show(AnswerCall.this);
			} else {
				showstartapp();
			}
		}
		return false;
	}

	/**
	 * One listener class serves both buttons, and the op name given at construction picks the
	 * behaviour.
	 */
	private class ButtonClickAction implements View.OnClickListener{

		private String opName;

		public ButtonClickAction(String opName){
			this.opName = opName;
		}

		@Override
		public void onClick(View v) {
			if(opName.equals("end_call")){
				intent = new Intent(AnswerCall.this,MainActivity.class);
				ExecutePool.getIntance().cancelTask(AnswerCall.class.getSimpleName());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Stops whatever the MusicService singleton plays; the clip in mediaPlayer keeps
				// running until onDestroy.
				MusicService.getInstance().stopMusic();
				if (interstitial != null) {
					interstitial.show(AnswerCall.this);
				} else {
					showstartapp();
				}
			}else{
				// The reference comparison flips between the two drawables. setCompoundDrawables
				// needs bounds already set, so each swap first sizes the incoming icon from the
				// outgoing one's minimum size.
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
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The null check covers a failed create. Clearing the field keeps a later call from
		// touching a released player.
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer =null;
		}
		super.onDestroy();
	}
	
	/**
	 * Speaker icon state: curDrawable always refers to one of the other two.
	 */
	private Drawable curDrawable;
	private Drawable drawable;
	private Drawable ondrawable;
	

}
