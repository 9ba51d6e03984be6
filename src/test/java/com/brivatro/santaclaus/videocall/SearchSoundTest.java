/*
 * Tests the ringtone picker against a media store provider under authority "media" and against
 * files placed in external storage. The provider blocks each query on a latch until the test
 * counts it down after opening the screen. openScanned therefore first waits for
 * MusicService.musicMap to fill, then idles the main looper until the list shows its rows. Of the
 * three store rows, only Carol should be kept, since one row is not music and one is a .jpg. Of
 * the two files, only ring_key42.3gp should be kept, while holiday.txt is not. That gives two
 * rows: Carol at position 0 and the recording at position 1.
 */
package com.brivatro.santaclaus.videocall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatro.santaclaus.servicing.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SearchSoundTest {

    /**
     * The media store: one music row of an accepted type, one that is no music, one of another
     * type. It answers once the screen is shown, so only a refresh can show the rows.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The latch is static and is replaced in setUp, so every test starts with a closed latch.
         */
        static CountDownLatch shown;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            try {
                // Waits at most five seconds; on timeout, the query answers anyway.
                shown.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            MatrixCursor rows = new MatrixCursor(new String[] {
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.TITLE });
            rows.addRow(new Object[] { "/music/carol.mp3", 1, "Carol" });
            rows.addRow(new Object[] { "/music/beep.mp3", 0, "Beep" });
            rows.addRow(new Object[] { "/music/cover.jpg", 1, "Cover" });
            return rows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private List<MediaPlayer> players;
    private File recording;

    @Before
    public void setUp() throws Exception {
        // The static map would otherwise still hold rows from earlier tests.
        MusicService.musicMap.clear();
        // Must run before the screen makes any player, so that every player is recorded and has
        // media info to play.
        players = Screens.players();
        MusicService.getInstance().releaseMedia();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Created after registration but before the screen opens, so no query can pass early.
        MediaStoreProvider.shown = new CountDownLatch(1);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // The name follows the pattern the screen treats as a recording.
        recording = new File(root, "ring_key42.3gp");
        recording.createNewFile();
        new File(root, "holiday.txt").createNewFile();
    }

    /** Opens the ringtone screen and waits until its list shows the scan's rows. */
    private Activity openScanned(int rows) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity search = Screens.open(new Intent(context, SearchSound.class));
        // Lets the screen finish showing before the query is released.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        MediaStoreProvider.shown.countDown();
        // Polls up to 50 times at 100 ms, about five seconds, for the scan to put the expected
        // rows in the map.
        for (int i = 0; i < 50 && MusicService.musicMap.size() < rows; i++) {
            Thread.sleep(100);
        }
        ListView list = search.findViewById(R.id.ring_list);
        // Up to 40 more rounds, sleeping and then idling the main looper, so the adapter can lay
        // out the rows.
        for (int i = 0; i < 40 && list.getChildCount() < rows; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return search;
    }

    @Test
    public void listShowsMediaStoreMusicAndRecordingsOnly() throws Exception {
        ListView list = openScanned(2).findViewById(R.id.ring_list);
        assertEquals(2, list.getChildCount());
        assertEquals("Carol", ((TextView) list.getChildAt(0).findViewById(R.id.select_ring_content)).getText());
        assertEquals("ring_key42.3gp", ((TextView) list.getChildAt(1).findViewById(R.id.select_ring_content)).getText());
    }

    @Test
    public void tapPlaysTheRowAndSaveStoresItThenOpensMainScreen() throws Exception {
        Activity search = openScanned(2);
        ListView list = search.findViewById(R.id.ring_list);
        // Position 1 is the recording, so ring_index should later be 1.
        list.performItemClick(list.getChildAt(1), 1, 0);
        shadowOf(getMainLooper()).idle();
        // Only a started player whose data source is that path counts.
        assertTrue(Screens.playing(players, recording.getAbsolutePath()));

        search.findViewById(R.id.save_button).performClick();
        SharedPreferences ring = search.getSharedPreferences("ring_key", Context.MODE_PRIVATE);
        assertEquals(recording.getAbsolutePath(), ring.getString("ring_key", ""));
        assertEquals(1, ring.getInt("ring_index", -1));
        assertTrue(Screens.next(search) instanceof MainActivity);
    }
}
