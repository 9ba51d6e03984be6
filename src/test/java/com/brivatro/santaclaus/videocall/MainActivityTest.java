/*
 * Checks the main screen. Opening it stores MODE 2, and the call-type buttons rewrite MODE and
 * open the call list. The alarm button sets a wake-up alarm at the spinner's delay, and its
 * receiver starts Calling. Promoted apps open their market page, and back finishes all screens
 * while MusicService stays usable.
 */
package com.brivatro.santaclaus.videocall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.brivatro.santaclaus.servicing.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;
    private SharedPreferences ring;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ring = context.getSharedPreferences("ring_key", Context.MODE_PRIVATE);
        // curTimeIndex is static, so each test resets it rather than inheriting an earlier pick.
        MainActivity.curTimeIndex = 0;
    }

    private Activity openMain() throws Exception {
        return Screens.open(new Intent(context, MainActivity.class));
    }

    @Test
    public void callTypeButtonsStoreTheModeAndOpenTheCallList() throws Exception {
        Activity main = openMain();
        // Opening the screen alone writes the default 2, because no MODE is stored.
        assertEquals(2, ring.getInt("MODE", 0));

        main.findViewById(R.id.voiceCall).performClick();
        assertEquals(1, ring.getInt("MODE", 0));
        assertTrue(Screens.next(main) instanceof CallingListActivity);

        main.findViewById(R.id.videoCall).performClick();
        assertEquals(2, ring.getInt("MODE", 0));
        assertTrue(Screens.next(main) instanceof CallingListActivity);
    }

    @Test
    public void alarmCallFiresTheReceiverAtThePickedDelayAndItOpensCalling() throws Exception {
        Activity main = openMain();
        ((Spinner) main.findViewById(R.id.callTime)).setSelection(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, MainActivity.curTimeIndex);

        long before = System.currentTimeMillis();
        main.findViewById(R.id.alarmCall).performClick();
        long after = System.currentTimeMillis();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger time is checked against a window, because the click reads the clock
        // somewhere between before and after; 30 s is 30000 ms.
        assertTrue(alarm.triggerAtTime >= before + 30_000 && alarm.triggerAtTime <= after + 30_000);

        alarms.fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();
        // The receiver starts Calling through the application rather than an activity, so the
        // intent needs FLAG_ACTIVITY_NEW_TASK.
        Intent calling = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Calling.class.getName(), calling.getComponent().getClassName());
        assertTrue((calling.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void promotedAppYesOpensItsMarketPage() throws Exception {
        Activity main = openMain();
        ViewGroup moreApps = main.findViewById(R.id.moreApps);
        assertEquals(MoreappList.mores.length, moreApps.getChildCount());

        // The child at index 1 stands for mores[1], because the images are added in array order.
        moreApps.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(MoreappList.mores[1].mName, shadowOf(dialog).getTitle().toString());
        assertEquals(MoreappList.mores[1].mDis, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + MoreappList.mores[1].mUri, market.getDataString());
    }

    @Test
    public void backFinishesEveryScreenAndLaterMusicStillPlays() throws Exception {
        Activity main = openMain();
        main.findViewById(R.id.record).performClick();
        Activity record = Screens.next(main);

        // Back also finishes the record screen that was opened from the main screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(record.isFinishing());
        // Only a player made after the release can play.
        List<MediaPlayer> players = Screens.players();

        MusicService.getInstance().playMusic("/sdcard/carol.mp3");
        shadowOf(getMainLooper()).idle();
        // Playing still works after the release, so releaseMedia does not leave MusicService
        // unable to play.
        assertTrue(Screens.playing(players, "/sdcard/carol.mp3"));
    }
}
