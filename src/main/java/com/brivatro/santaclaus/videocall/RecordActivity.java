/*
 * Records microphone audio into a timestamped .3gp file in the external storage root, lets the
 * user play it back, and adds it to the shared MusicService list as the chosen ring. One listener
 * class handles all four buttons by the id it was built with. The record image toggles between
 * startRecord and stopRecord depending on whether mRecorder is null, so a non-null mRecorder is
 * the "recording in progress" state. outfile holds the latest take and isSave marks whether it was
 * listed; an unsaved take is deleted when a new recording starts, when Back is tapped and when the
 * activity is destroyed. Saving writes the path and list position under "ring_key" and
 * "ring_index", the keys SearchSound reads.
 */
package com.brivatro.santaclaus.videocall;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brivatro.santaclaus.servicing.ActivityService;
import com.brivatro.santaclaus.servicing.MusicService;

import java.io.File;
import java.io.IOException;

public class RecordActivity extends AppCompatActivity {

    private Button backButton;
    private ImageView addRecord;
    private MediaRecorder mRecorder;
    private Button listenRecord;
    private Button saveRecord;
    /**
     * Set true only by the save button and reset to false by startRecord; while it is false,
     * outfile is treated as disposable.
     */
    boolean isSave = false;
    private Drawable onReDra;
    private Drawable offReDra;
    /**
     * Folder used for every recording, taken once in onCreate.
     */
    private File file;
    /**
     * Latest recording, null before the first take or after a failed start; listen and save show a
     * tip and do nothing while it is null.
     */
    File outfile;
    private AdView adView;

    private SharedPreferences sp;
    private SharedPreferences.Editor spe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_view);
        ActivityService.getInstance().addActivityToList(this);


        //----------- Adver Banner
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);



        // Same preferences file that SearchSound opens; spe is reused for every write.
        sp = this.getSharedPreferences("ring_key", Context.MODE_PRIVATE);
        spe = sp.edit();

        this.addRecord = findViewById(R.id.opRecord);
        this.listenRecord = findViewById(R.id.listenRecord);
        this.saveRecord = findViewById(R.id.saveRecord);
        this.backButton = findViewById(R.id.recordBack);

        this.addRecord.setOnClickListener( new ClickActionListener(R.id.opRecord) );
        this.listenRecord.setOnClickListener( new ClickActionListener(R.id.listenRecord) );
        this.saveRecord.setOnClickListener( new ClickActionListener(R.id.saveRecord) );
        this.backButton.setOnClickListener( new ClickActionListener(R.id.recordBack) );

        // These drawables only get their bounds set in startRecord and stopRecord; the visible
        // change of the record image comes from setBackgroundResource.
        onReDra = this.getResources().getDrawable(R.drawable.start_record);
        offReDra = this.getResources().getDrawable(R.drawable.end_record);

        file = Environment.getExternalStorageDirectory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 10 matches the request made in the record click; a grant starts recording at once,
        // while a denial leaves the screen idle until the next tap asks again.
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecord();
                }
                break;
            default:
                break;
        }
    }

    /**
     * One instance per button; the branches that set intent end by opening that screen with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    private class ClickActionListener implements View.OnClickListener {
        private int buttonId;

        public ClickActionListener(int id) {
            this.buttonId = id;
        }

        @Override
        public void onClick(View view) {
            Intent intent = null;
            if ( this.buttonId == R.id.opRecord ) {
                // With no recorder the tap starts a take, asking for RECORD_AUDIO first when it is
                // missing; otherwise the tap ends the running take.
                if ( mRecorder == null ) {
                    int permission = ActivityCompat.checkSelfPermission(RecordActivity.this,
                                                Manifest.permission.RECORD_AUDIO);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(RecordActivity.this,
                                new String[]{ Manifest.permission.RECORD_AUDIO },
                                10);
                    } else {
                        startRecord();
                    }
                } else {
                    stopRecord();
                }
            } else if ( this.buttonId == R.id.listenRecord ) {
                if ( outfile == null ) {
                    Toast.makeText(RecordActivity.this,
                            RecordActivity.this.getString(R.string.listen_record_tip),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // A running recording is finished first, so the whole file plays; stopRecord does
                // nothing when no recording is running.
                stopRecord();
                MusicService.getInstance().playMusic( outfile.getAbsolutePath() );
            } else if ( this.buttonId == R.id.saveRecord ) {
                if ( outfile == null ) {
                    Toast.makeText(RecordActivity.this,
                            RecordActivity.this.getString(R.string.listen_record_tip),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // A running recording is finished before it is listed.
                stopRecord();
                isSave = true;
                // Playback of the take is stopped before it is listed.
                MusicService.getInstance().stopMusic();
                Log.i("log_tag", " ================save record ============ " + outfile.getAbsolutePath() );

                // Only a file name not yet in the music list is added. If the name is already
                // there, no preferences are written and intent stays null, so the screen stays
                // put; since names carry a millisecond timestamp, saving the same take twice is
                // what reaches this case.
                if ( !MusicService.getInstance().isExist(outfile.getName()) ) {
                    int insertPosition = MusicService.getInstance()
                            .addMusicToMap( outfile.getName(), outfile.getAbsolutePath() );

                    Toast.makeText(RecordActivity.this,
                            RecordActivity.this.getString(R.string.save_tip),
                            Toast.LENGTH_SHORT).show();

                    // Each commit writes synchronously; the stored index is the position returned
                    // by addMusicToMap, which SearchSound uses as its initial selection.
                    spe.putString( "ring_key", outfile.getAbsolutePath() ).commit();
                    spe.putInt( "ring_index", insertPosition).commit();

                    intent = new Intent(RecordActivity.this, SearchSound.class);

                }
            } else if ( this.buttonId == R.id.recordBack ) {
                // Back throws away a take that was never saved before returning to MainActivity.
                if ( outfile != null && !isSave && outfile.exists() ) {
                    outfile.delete();
                }
                intent = new Intent(RecordActivity.this, MainActivity.class);
            }

            if ( intent != null ) {
                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                RecordActivity.this.startActivity(intent);
            }
        }
    }


    // start record
    private void startRecord() {
        offReDra.setBounds(0, 0,
                onReDra.getMinimumWidth(),
                onReDra.getMinimumHeight() );
        addRecord.setBackgroundResource(R.drawable.record_off);

        String filePath = file.getPath();
        // A new take replaces an unsaved earlier one instead of leaving it on disk.
        if ( outfile != null && !isSave && outfile.exists() ) {
            outfile.delete();
        }

        // Example: a clock value of 123456 gives the name ring_key123456.3gp.
        String fileName = "ring_key" + System.currentTimeMillis() + ".3gp";

        outfile = new File(filePath, fileName);
        isSave = false;

        // The calls go source, format, encoder, output file and then prepare, the order
        // MediaRecorder requires; calling them out of order throws IllegalStateException.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource( MediaRecorder.AudioSource.MIC );// 音频来源为麦克风
        mRecorder.setOutputFormat( MediaRecorder.OutputFormat.THREE_GPP );// 声音数据格式
        mRecorder.setAudioEncoder( MediaRecorder.AudioEncoder.DEFAULT );// 声音编码
        mRecorder.setOutputFile( outfile.getAbsolutePath() );// 存放录音的文件

        // If prepare or start fails, the recorder is released, the file dropped and the user told,
        // so the next tap on the record image starts again.
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            stopRecord();
            outfile.delete();
            outfile = null;
            Toast.makeText(this, getString(R.string.record_fail_tip), Toast.LENGTH_SHORT).show();
        }
    }

    // stop record
    public void stopRecord() {
        // Does nothing without a recorder, so listen, save and onDestroy can call it in any state.
        if (mRecorder != null) {
            try {
                // stop() throws IllegalStateException when recording never started, and a
                // RuntimeException when nothing was recorded yet. Either way the release below frees
                // the recorder.
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mRecorder.release();
            // Clearing the field is what makes the next record tap start a new take.
            mRecorder = null;

            onReDra.setBounds(0, 0, offReDra.getMinimumWidth(),
                    offReDra.getMinimumHeight());
            addRecord.setBackgroundResource(R.drawable.record_on);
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
        super.onDestroy();
        // Ends a running recording, freeing the microphone, and cleans up a recording that was
        // never saved when the screen goes away.
        stopRecord();
        if ( outfile != null && !isSave && outfile.exists() ) {
            outfile.delete();
        }
    }

}
