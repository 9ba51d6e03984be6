/*
 * Shows a fake incoming-call screen and plays the device's default ringtone in a loop until the
 * user answers or hangs up. The caller name, number and picture come from the "ring_key"
 * preferences, which IconSelectActivity and Picture write. Tapping answer opens AnswerCall or
 * AnswerCallVideo, chosen by the stored MODE, and tapping hang-up returns to MainActivity. Both
 * buttons run stopAlarm before leaving. onDestroy runs stopAlarm a second time, which does nothing
 * because the first run set mediaPlayer to null. onDestroy also stops MusicService playback.
 */
package com.brivatro.santaclaus.videocall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivatro.santaclaus.consts.Constant;
import com.brivatro.santaclaus.consts.PowerImageView;
import com.brivatro.santaclaus.servicing.ActivityService;
import com.brivatro.santaclaus.servicing.MusicService;

import java.io.IOException;

public class Calling extends AppCompatActivity {

    private static final String CALL_KEY = "call_action" ;

    private TextView inNameText ;
    private TextView inNumText ;
    private TextView timeView ;
    private ImageView iconImage ;
    private ImageView answerImage ;
    private ImageView hookImage ;
    private PowerImageView answerGif ;

    private PowerImageView hookGif ;
    private int startmode ;
    private SharedPreferences sp ;
    private SharedPreferences.Editor spe ;
    private Drawable defaultIcon ;
    /**
     * Set by startAlarm and released by stopAlarm, which leaves it null.
     */
    private MediaPlayer mediaPlayer ;

    private LoadingView ani_imageview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling);
        ActivityService.getInstance().addActivityToList(this);

        sp = this.getSharedPreferences("ring_key" ,MODE_PRIVATE);
        spe = sp.edit() ;
        // MODE picks the answer screen: 1 opens AnswerCall and any other value opens
        // AnswerCallVideo. It is 0 when nothing has been stored.
        startmode = sp.getInt("MODE" ,0);

        ani_imageview = findViewById(R.id.ani_imageview);
        // The frame ids must be set before startAnim runs on the next lines, so they are set
        // first.
        initLoadingImages();
        // startAnim is called on a newly created background thread, not on the UI thread.
        new Thread() {
            @Override
            public void run() {
                ani_imageview.startAnim();
            }
        }.start();
        Log.i("log_tag" ," ================GIRD VIEW START============ ");
        inNameText = findViewById(R.id.inNameTip) ;
        inNumText = findViewById(R.id.inNumTip) ;

        String tmpName = sp.getString("name_key" ,"") ;
        // A blank or whitespace-only value shows the placeholder. For example, "  " shows
        // Constant.EMPTY_NAME, while " Bob " is shown as stored, spaces included.
        String name = "".equals(tmpName.trim()) ? Constant.EMPTY_NAME : tmpName ;
        String tmpNum = sp.getString("num_key" ,"") ;
        String num = "".equals(tmpNum.trim()) ? Constant.EMPTY_NUM : tmpNum ;
        inNameText.setText(name);
        inNumText.setText(num);

        answerImage = findViewById(R.id.answerView) ;
        // Only the "call_action" label reaches the answer branch in ClickListener.
        answerImage.setOnClickListener(new ClickListener("call_action"));

        hookImage = findViewById(R.id.hookView) ;
        // Any label other than "call_action" routes to MainActivity, so the empty string makes
        // this the hang-up button.
        hookImage.setOnClickListener(new ClickListener(""));
        Log.i("log_tag" ," ================GIRD VIEW END============ ");

        timeView = findViewById(R.id.anTypeTip) ;

        iconImage = findViewById(R.id.iconImage) ;
        // The layout's own drawable is kept as the fallback, so it stays in place when icon_key is
        // empty, not found or unreadable.
        defaultIcon = iconImage.getDrawable() ;
        iconImage.setImageDrawable(defaultIcon);

        // when select picture from Picture function , current shared preference param value will be saved
        String tmp = sp.getString("icon_key" ,"") ;
                                // select pictur from album or add new icon from System resource
        if (!"".equals(tmp.trim())){
            // An all-digit value is a drawable resource id stored as text by IconSelectActivity.
            // Any other value is a file path stored by Picture.
            if (tmp.matches("[0-9]+")){ // add new icon
                try {
                    Drawable draw = getResources().getDrawable(Integer.parseInt(tmp));
                    if (draw != null) {
                        iconImage.setImageDrawable(draw);
                    }
                } catch (Resources.NotFoundException e) {
                    // An id from an earlier build keeps the default icon.
                }
            } else { // select pictur from album
                // createFromPath returns null for a missing or undecodable file, which leaves the
                // default icon in place.
                Drawable draw = Drawable.createFromPath(tmp);
                if (draw != null) {
                    iconImage.setImageDrawable(draw);
                }
            }
        }
        // The ringtone starts only after the screen has been filled in.
        startAlarm();

    }

    /**
     * Builds the player with MediaPlayer.create from the URI given by getSystemDefultRingtoneUri,
     * then sets looping and starts it.
     */
    private void startAlarm1() {
        try {
            mediaPlayer = MediaPlayer.create(this,getSystemDefultRingtoneUri());
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the default ringtone URI with looping on. prepare is synchronous, so start only runs
     * once the data is ready. On any exception the error is logged, but the field still holds the
     * player, so stopAlarm can release it.
     */
    private void startAlarm() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(Calling.this,
                RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * Called from both the button handler and onDestroy. It stops a playing player, releases it and
     * then nulls it, so the second call does nothing.
     */
    private void stopAlarm(){
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * The animation shows these four frames in the order listed.
     */
    private void initLoadingImages() {
        ani_imageview.setImageIds(new int[] {
                R.drawable.loader_frame_1,R.drawable.loader_frame_2,
                R.drawable.loader_frame_3, R.drawable.loader_frame_4,
        });
    }

    /**
     * clickName sets the destination: "call_action" answers, and any other value hangs up.
     */
    private class ClickListener implements View.OnClickListener {
        private String clickName ;
        public ClickListener(String name){
            this.clickName = name ;
        }

        @Override
        public void onClick(View v) {
            Intent intent = null ;
            if (clickName.equals("call_action")){
                if (startmode == 1){
                    intent = new Intent(Calling.this ,AnswerCall.class);
                } else {
                    intent = new Intent(Calling.this ,AnswerCallVideo.class);
                }
            } else {
                intent = new Intent(Calling.this ,MainActivity.class);
            }
            // Stops the ringtone before moving on, so it does not keep playing behind the next
            // screen.
            stopAlarm();
            // CLEAR_TOP removes the activities above the target if the target is already in the
            // back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
            startActivity(intent);
            // finish leads to onDestroy, whose stopAlarm call finds mediaPlayer null and does
            // nothing.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        stopAlarm();
        // Also stops MusicService playback, so no sound continues once this screen is gone.
        MusicService.getInstance().stopMusic();
        super.onDestroy();
    }
}
