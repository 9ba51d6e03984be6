/*
 * Builds the main screen and sends its six buttons through one listener that branches on the view
 * id: the call-type buttons store MODE and open CallingListActivity, the alarm button schedules a
 * broadcast to AlarmReceiver, and the rest open their screens. The spinner writes the static
 * curTimeIndex, which both the alarm delay lookup and PopupTextAdapter read. Back depends on the
 * ActivityService list that this screen joins in onCreate.
 */
package com.brivatro.santaclaus.videocall;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.brivatro.santaclaus.servicing.ActivityService;
import com.brivatro.santaclaus.servicing.MusicService;
import com.brivatro.santaclaus.servicing.PopupTextAdapter;

/**
 * The hub every screen returns to: it picks the call type and the call time, sets the alarm call,
 * leads to the caller picture, ringtone and record screens, and shows the promoted apps.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The picked row of the callTime spinner, which PopupTextAdapter marks as checked.
     */
    public static int curTimeIndex = 0;

    // The delays of CallingListActivity's buttons in seconds, in the order of R.array.call_times.
    private static final int[] CALL_DELAYS = { 0, 10, 30, 60, 300, 900, 1800 };

    /**
     * Opened in onCreate on ring_key, the file the call screens read; the click listener writes
     * MODE through it.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registering lets onBackPressed finish this screen along with the others.
        ActivityService.getInstance().addActivityToList(this);

        // Calling answers by MODE, so an alarm call before any call type is picked is a video call.
        sp = getSharedPreferences("ring_key", MODE_PRIVATE);
        // Only a missing key is filled, so an earlier voice or video choice survives reopening the
        // screen.
        if (!sp.contains("MODE")) {
            sp.edit().putInt("MODE", 2).commit();
        }

        int[] buttonIds = { R.id.voiceCall, R.id.videoCall, R.id.alarmCall,
                R.id.callerPicture, R.id.ringtone, R.id.record };
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(new ClickActionListener(id));
        }

        Spinner callTime = findViewById(R.id.callTime);
        callTime.setAdapter(new PopupTextAdapter(this, getResources().getStringArray(R.array.call_times)));
        // Restores the last pick when the screen is recreated in the same process.
        callTime.setSelection(curTimeIndex);
        callTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The row index in R.array.call_times is used directly as the index into
                // CALL_DELAYS, so row 2 gives 30 s.
                curTimeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LinearLayout moreApps = findViewById(R.id.moreApps);
        // Images are added in array order, so child i of moreApps stands for mores[i]; app is
        // final so that the listener can capture it.
        for (final Moreapp app : MoreappList.mores) {
            ImageView image = new ImageView(this);
            image.setImageResource(app.mImgResId);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreapp(app);
                }
            });
            moreApps.addView(image);
        }
    }

    /**
     * Only yes acts, opening the market page built from mUri; no just closes the dialog.
     */
    private void showMoreapp(final Moreapp app) {
        new AlertDialog.Builder(this)
                .setTitle(app.mName)
                .setMessage(app.mDis)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a store app to open the link, the exception is ignored.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + app.mUri)));
                        } catch (ActivityNotFoundException e) {

                        }
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * A button id that matches no branch starts nothing.
     */
    private class ClickActionListener implements View.OnClickListener {
        private int buttonId;

        public ClickActionListener(int id) {
            this.buttonId = id;
        }

        @Override
        public void onClick(View view) {
            Intent intent = null;
            if (buttonId == R.id.voiceCall || buttonId == R.id.videoCall) {
                // Voice stores 1 and video 2, before the call list opens.
                sp.edit().putInt("MODE", buttonId == R.id.voiceCall ? 1 : 2).commit();
                intent = new Intent(MainActivity.this, CallingListActivity.class);
            } else if (buttonId == R.id.alarmCall) {
                // Request code 0 with FLAG_UPDATE_CURRENT makes every press use the same
                // PendingIntent, so set replaces an earlier pending alarm rather than adding a
                // second one.
                PendingIntent alarm = PendingIntent.getBroadcast(MainActivity.this, 0,
                        new Intent(MainActivity.this, AlarmReceiver.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // Multiplying by 1000L keeps the sum in long milliseconds; index 4 gives 300 s,
                // which is 300000 ms after now. No screen opens, so intent stays null.
                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + CALL_DELAYS[curTimeIndex] * 1000L, alarm);
            } else if (buttonId == R.id.callerPicture) {
                intent = new Intent(MainActivity.this, Picture.class);
            } else if (buttonId == R.id.ringtone) {
                intent = new Intent(MainActivity.this, SearchSound.class);
            } else if (buttonId == R.id.record) {
                intent = new Intent(MainActivity.this, RecordActivity.class);
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Back on the main screen exits the app: every registered screen is finished and the player
     * released.
     */
    @Override
    public void onBackPressed() {
        ActivityService.getInstance().removeAllActivity();
        // MainActivityTest shows that MusicService still plays a new track after this release.
        MusicService.getInstance().releaseMedia();
    }
}
