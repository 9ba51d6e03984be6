/*
 * Opens the incoming-call screen after ring stores the caller name, number, icon and call type in
 * ring_key, then checks what the screen shows and where answer and hang-up lead. The icon is
 * stored as text, either a drawable id or a file path, and image1 is shown for an id that is not
 * one of the app's drawables. MODE picks the answer screen: 1 leads to the voice screen, while 2
 * or no stored value leads to the video screen.
 */
package com.brivatro.santaclaus.videocall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatro.santaclaus.consts.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallingTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private Activity ring(String name, String number, String icon, int mode) throws Exception {
        context.getSharedPreferences("ring_key", Context.MODE_PRIVATE).edit().putString("name_key", name)
                .putString("num_key", number).putString("icon_key", icon).putInt("MODE", mode).commit();
        // The preferences are committed before the screen opens, so the screen reads these values.
        return Screens.open(new Intent(context, Calling.class));
    }

    private static int resId(ImageView view) {
        // Reads which drawable resource the shown drawable was made from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheStoredCallerAnimatesRingsAndAnswersAsVoiceCall() throws Exception {
        List<MediaPlayer> players = Screens.players();
        Activity calling = ring("Rudolph", "555-0100", String.valueOf(R.drawable.image3), 1);
        assertEquals("Rudolph", ((TextView) calling.findViewById(R.id.inNameTip)).getText());
        assertEquals("555-0100", ((TextView) calling.findViewById(R.id.inNumTip)).getText());
        assertEquals(R.drawable.image3, resId(calling.findViewById(R.id.iconImage)));
        // The first player made during the test is the ringtone, which is already playing when the
        // screen opens.
        assertTrue(players.get(0).isPlaying());

        ImageView loading = calling.findViewById(R.id.ani_imageview);
        // The loading frames are posted, so the first frame appears only once the looper runs; the
        // next frame follows 150 ms later, which matches LoadingView's frame time.
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.loader_frame_1, resId(loading));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(R.drawable.loader_frame_2, resId(loading));

        calling.findViewById(R.id.answerView).performClick();
        assertTrue(Screens.next(calling) instanceof AnswerCall);
        assertTrue(calling.isFinishing());
    }

    @Test
    public void blankCallerShowsDefaultsAndPictureFileAndAnswersAsVideoCall() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "caller.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 7 × 5 bitmap is written as PNG, so the size shown on screen proves that the
            // picture came from this file.
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A name made of only a space counts as blank, like the empty number, so both defaults are
        // shown.
        Activity calling = ring(" ", "", picture.getAbsolutePath(), 2);
        assertEquals(Constant.EMPTY_NAME, ((TextView) calling.findViewById(R.id.inNameTip)).getText());
        assertEquals(Constant.EMPTY_NUM, ((TextView) calling.findViewById(R.id.inNumTip)).getText());
        ImageView icon = calling.findViewById(R.id.iconImage);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(7, shown.getWidth());
        assertEquals(5, shown.getHeight());

        calling.findViewById(R.id.answerView).performClick();
        assertTrue(Screens.next(calling) instanceof AnswerCallVideo);
    }

    @Test
    public void iconIdFromAnEarlierBuildKeepsTheDefaultIconThroughTheAnswer() throws Exception {
        // 1 is not an id of this app's drawables, so image1 stays as the icon on both screens.
        Activity calling = ring("Rudolph", "555-0100", "1", 1);
        assertEquals(R.drawable.image1, resId(calling.findViewById(R.id.iconImage)));
        calling.findViewById(R.id.answerView).performClick();
        assertEquals(R.drawable.image1, resId(Screens.next(calling).findViewById(R.id.answerIconImage)));
    }

    @Test
    public void withNoCallTypeStoredAnswerOpensTheVideoCall() throws Exception {
        // Removing MODE covers a call made before any call type was picked.
        context.getSharedPreferences("ring_key", Context.MODE_PRIVATE).edit().remove("MODE").commit();
        Activity calling = Screens.open(new Intent(context, Calling.class));
        calling.findViewById(R.id.answerView).performClick();
        assertEquals(AnswerCallVideo.class.getName(),
                shadowOf(calling).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hangUpReturnsToMainScreen() throws Exception {
        Activity calling = ring("Rudolph", "555-0100", "", 1);
        calling.findViewById(R.id.hookView).performClick();
        assertTrue(Screens.next(calling) instanceof MainActivity);
    }
}
