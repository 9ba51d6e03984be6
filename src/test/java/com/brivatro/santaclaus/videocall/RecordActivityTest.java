/*
 * Drives the recording screen through Robolectric by clicking its buttons and checking what each
 * step leaves behind. setUp opens a fresh RecordActivity before every test, through Screens.open.
 * The tests then check the microphone permission request, the record button's background image,
 * toasts, the output file, the "ring_key" preferences and the intent for the next screen.
 * Recording needs two clicks on opRecord, one to start and one to stop, before the test creates
 * the file by hand. MusicService.musicMap is static, so it keeps entries across tests and is
 * cleared before they matter.
 */
package com.brivatro.santaclaus.videocall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;

import com.brivatro.santaclaus.servicing.MusicService;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private RecordActivity record;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setup() runs the whole start-up, so the layout is inflated before any view is looked up.
        record = (RecordActivity) Screens.open(new Intent(context, RecordActivity.class));
        assertTrue(record.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void recordAsksForTheMicrophoneThenSaveListsTheRecording() throws Exception {
        // The permission is not granted yet, so this click only asks for RECORD_AUDIO.
        record.findViewById(R.id.opRecord).performClick();
        assertArrayEquals(new String[] { Manifest.permission.RECORD_AUDIO },
                shadowOf(record).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Hands the grant back as the system would; the screen should then start recording into a
        // file named ring_key, digits, .3gp.
        record.onRequestPermissionsResult(10, new String[] { Manifest.permission.RECORD_AUDIO },
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(record.outfile.getName().matches("ring_key\\d+\\.3gp"));
        // The second click stops the recording.
        record.findViewById(R.id.opRecord).performClick();
        // Creates the file that the save step will list.
        record.outfile.createNewFile();

        // With Carol at index 0, the recording is added at index 1, which is why the map lookup
        // and ring_index both expect 1.
        MusicService.musicMap.clear();
        MusicService.getInstance().addMusicToMap("Carol", "/music/carol.mp3");
        record.findViewById(R.id.saveRecord).performClick();
        String path = record.outfile.getAbsolutePath();
        // Each map entry is a pair of file name and absolute path.
        assertArrayEquals(new String[] { record.outfile.getName(), path }, MusicService.musicMap.get(1));
        SharedPreferences ring = record.getSharedPreferences("ring_key", Context.MODE_PRIVATE);
        assertEquals(path, ring.getString("ring_key", ""));
        assertEquals(1, ring.getInt("ring_index", -1));
        // Only the intent: a ringtone screen opened here would go on scanning into later tests.
        assertEquals(SearchSound.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDeletesAnUnsavedRecording() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        record.findViewById(R.id.opRecord).performClick();
        record.findViewById(R.id.opRecord).performClick();
        // Robolectric's recorder writes no file: make the one a device's would have written.
        record.outfile.createNewFile();
        record.findViewById(R.id.recordBack).performClick();
        assertFalse(record.outfile.exists());
        assertTrue(Screens.next(record) instanceof MainActivity);
    }

    /**
     * Reads the resource id that the record button's background was made from, to tell the running
     * image from the idle one.
     */
    private int recordImage() {
        return shadowOf(record.findViewById(R.id.opRecord).getBackground()).getCreatedFromResId();
    }

    @Test
    public void saveAndLeavingFinishARunningRecording() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        record.findViewById(R.id.opRecord).performClick();
        // While recording, the button shows record_off; saving stops the recording and restores
        // record_on.
        assertEquals(R.drawable.record_off, recordImage());
        record.findViewById(R.id.saveRecord).performClick();
        assertEquals(R.drawable.record_on, recordImage());

        // A controller of its own lets the test drive pause, stop and destroy. The field is
        // reassigned because recordImage reads it.
        ActivityController<RecordActivity> screen = Robolectric.buildActivity(RecordActivity.class).setup();
        record = screen.get();
        record.findViewById(R.id.opRecord).performClick();
        screen.pause().stop().destroy();
        // Leaving mid-recording must also return the button to record_on.
        assertEquals(R.drawable.record_on, recordImage());
    }

    /** A recorder that cannot be prepared, as when the storage root is not writable. */
    @Implements(MediaRecorder.class)
    public static class UnpreparedRecorder extends ShadowMediaRecorder {
        /**
         * Throws from prepare, so starting a recording fails.
         */
        @Implementation
        @Override
        protected void prepare() {
            throw new IllegalStateException("cannot prepare");
        }
    }

    @Test
    @Config(shadows = UnpreparedRecorder.class)
    public void aRecordingThatCannotStartSaysSoAndLeavesNothingToSave() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        record.findViewById(R.id.opRecord).performClick();
        assertEquals(record.getString(R.string.record_fail_tip), ShadowToast.getTextOfLatestToast());
        // After the failure the button stays idle, and save finds no recording.
        assertEquals(R.drawable.record_on, recordImage());
        record.findViewById(R.id.saveRecord).performClick();
        assertEquals(record.getString(R.string.listen_record_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listenAndSaveWithoutARecordingShowTheTip() {
        // No permission and no recording here, so listen and save should both only show this tip.
        String tip = record.getString(R.string.listen_record_tip);
        record.findViewById(R.id.listenRecord).performClick();
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        // Clears the first toast, so the second assertion proves that save showed its own tip.
        ShadowToast.reset();
        record.findViewById(R.id.saveRecord).performClick();
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        // Without a recording, save opens no screen.
        assertEquals(null, shadowOf(record).getNextStartedActivity());
    }
}
