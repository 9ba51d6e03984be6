/*
 * Checks how the caller picture screen stores a picture. It either picks from the album and then
 * crops, or captures with the camera, and each result is saved as icon_key.png on external
 * storage, with its path stored in icon_key and a return to MainActivity. It can also take a
 * built-in icon, whose id and a name are stored. The answer method plays the part of the other app
 * by replying to the screen's latest result request.
 */
package com.brivatro.santaclaus.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {
    private Activity picture;
    private SharedPreferences ring;
    private File saved;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ring = context.getSharedPreferences("ring_key", Context.MODE_PRIVATE);
        // The file the screen is expected to write; its parent folder is created so that the write
        // can succeed.
        saved = new File(Environment.getExternalStorageDirectory(), "icon_key.png");
        saved.getParentFile().mkdirs();
        picture = Screens.open(new Intent(context, Picture.class));
    }

    /** Answers the screen's last request for a result with the given data. */
    private Intent answer(Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(picture).getNextStartedActivityForResult();
        // Replies with RESULT_OK and returns the request's intent, so the test can check what was
        // asked for.
        shadowOf(picture).receiveResult(request.intent, Activity.RESULT_OK, data);
        return request.intent;
    }

    private void assertSavedAndBackOnMainScreen() throws Exception {
        assertTrue(saved.length() > 0);
        assertEquals(saved.getAbsolutePath(), ring.getString("icon_key", ""));
        assertTrue(Screens.next(picture) instanceof MainActivity);
    }

    @Test
    public void albumPictureIsCroppedAndSaved() throws Exception {
        picture.findViewById(R.id.takeAlIcon).performClick();
        // The album answer's data URI is passed on as the data of the crop request.
        Intent pick = answer(new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        // The crop answer carries the cropped bitmap in the data extra, and that bitmap is what
        // gets saved.
        Intent crop = answer(new Intent().putExtra("data", cropped));
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        assertSavedAndBackOnMainScreen();
    }

    @Test
    public void cameraPictureIsSaved() throws Exception {
        picture.findViewById(R.id.takePicIcon).performClick();
        Intent camera = answer(new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        assertSavedAndBackOnMainScreen();
    }

    @Test
    public void cropWithoutAPictureOrAFailedSaveKeepsTheStoredIcon() throws Exception {
        String icon = String.valueOf(R.drawable.image3);
        ring.edit().putString("icon_key", icon).commit();
        picture.findViewById(R.id.takeAlIcon).performClick();
        answer(new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // A crop answer with no data extra saves nothing, so the stored drawable id stays.
        answer(new Intent());
        assertEquals(icon, ring.getString("icon_key", ""));

        // A folder where the file goes makes the write fail.
        saved.mkdir();
        // The child file keeps the folder at the save path non-empty, so writing the picture there
        // fails and icon_key is left as it was.
        new File(saved, "old").createNewFile();
        picture.findViewById(R.id.takePicIcon).performClick();
        answer(new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        assertEquals(icon, ring.getString("icon_key", ""));
    }

    @Test
    public void builtInIconTapStoresItsIdAndName() throws Exception {
        picture.findViewById(R.id.takeAppIcon).performClick();
        Activity icons = Screens.next(picture);
        assertTrue(icons.findViewById(R.id.adView) instanceof AdView);
        GridView grid = icons.findViewById(R.id.iconView);
        // Position 2 is expected to be image3, and tapping it also stores the name Santa Claus.
        grid.performItemClick(grid.getChildAt(2), 2, 0);

        assertEquals(String.valueOf(R.drawable.image3), ring.getString("icon_key", ""));
        assertEquals("Santa Claus", ring.getString("name_key", ""));
        assertTrue(Screens.next(icons) instanceof MainActivity);
    }
}
