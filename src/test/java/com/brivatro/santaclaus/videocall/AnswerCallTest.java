/*
 * Drives both answer screens with a stored caller and ringtone path. The voice screen shows the
 * caller, ticks a mm:ss timer, plays one of seven clips and toggles a speaker icon, while the
 * video screen plays the bundled video and the saved ring. Every way out leads back to
 * MainActivity, and the timer text must then stop changing. waitForTime lets real time pass while
 * it runs the looper, which the timer needs.
 */
package com.brivatro.santaclaus.videocall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.brivatro.santaclaus.servicing.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnswerCallTest {
    private Context context;
    private List<MediaPlayer> players;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Written before any screen opens, so that the screens show these values.
        context.getSharedPreferences("ring_key", Context.MODE_PRIVATE).edit().putString("name_key", "Rudolph")
                .putString("num_key", "555-0100").putString("ring_key", "/sdcard/jingle.mp3").commit();
        players = Screens.players();
        // Each test starts with MusicService's player released.
        MusicService.getInstance().releaseMedia();
    }

    /** Waits, idling the screen, until the time text reads the given one. */
    private static String waitForTime(TextView time, String text) throws InterruptedException {
        // Gives up after 40 rounds of 100 ms, about 4 s, and returns whatever the text is then, so
        // callers can also use it to check that the text stays put.
        for (int i = 0; i < 40 && !text.contentEquals(time.getText()); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        return time.getText().toString();
    }

    @Test
    public void voiceCallTicksPlaysAClipTogglesSpeakerAndEndsThroughTheAd() throws Exception {
        Activity answer = Screens.open(new Intent(context, AnswerCall.class));
        assertEquals("Rudolph", ((TextView) answer.findViewById(R.id.anNameTip)).getText());
        assertEquals("555-0100", ((TextView) answer.findViewById(R.id.anNumTip)).getText());
        TextView time = answer.findViewById(R.id.anTypeTip);
        assertEquals("00:01", waitForTime(time, "00:01"));

        List<Integer> clips = Arrays.asList(R.raw.s1, R.raw.s2, R.raw.s3, R.raw.s4, R.raw.s5, R.raw.s6, R.raw.s7);
        // The newest player in the list is the clip that the voice screen started.
        MediaPlayer clip = players.get(players.size() - 1);
        assertTrue(clips.contains(shadowOf(clip).getSourceResId()));
        assertTrue(clip.isPlaying());

        Button speaker = answer.findViewById(R.id.speakButton);
        speaker.performClick();
        // Index 1 of the compound drawables is the top one; the first click shows speaker_on and
        // the second click restores speaker.
        assertEquals(R.drawable.speaker_on, shadowOf(speaker.getCompoundDrawables()[1]).getCreatedFromResId());
        speaker.performClick();
        assertEquals(R.drawable.speaker, shadowOf(speaker.getCompoundDrawables()[1]).getCreatedFromResId());

        answer.findViewById(R.id.endCallButton).performClick();
        assertTrue(Screens.next(answer) instanceof MainActivity);
        assertTrue(answer.isFinishing());
        // Waiting for 00:02 runs out the 4 s limit, and a text that still reads 00:01 proves that
        // ending the call stopped the timer.
        assertEquals("00:01", waitForTime(time, "00:02"));
    }

    private static void assertTimeStands(TextView time) throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        // The text --:-- never appears, so this waits the full 4 s and passes only if the text has
        // not changed since the idle.
        assertEquals(time.getText().toString(), waitForTime(time, "--:--"));
    }

    @Test
    public void voiceCallBackStopsTheTimer() throws Exception {
        Activity answer = Screens.open(new Intent(context, AnswerCall.class));
        TextView time = answer.findViewById(R.id.anTypeTip);
        answer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Screens.next(answer) instanceof MainActivity);
        assertTimeStands(time);
    }

    @Test
    public void videoCallPlaysTheClipAndTheSavedRingAndBackLeadsToMainScreen() throws Exception {
        Activity video = Screens.open(new Intent(context, AnswerCallVideo.class));
        VideoView clip = video.findViewById(R.id.answervideoView);
        assertEquals("android.resource://" + context.getPackageName() + "/" + R.raw.santa_video,
                shadowOf(clip).getVideoURIString());
        assertTrue(Screens.playing(players, "/sdcard/jingle.mp3"));

        TextView time = video.findViewById(R.id.anTypeTip);
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back stops the saved ring at once, before the screen change is checked.
        assertFalse(Screens.playing(players, "/sdcard/jingle.mp3"));
        assertTrue(Screens.next(video) instanceof MainActivity);
        assertTrue(video.isFinishing());
        assertTimeStands(time);
    }
}
