/*
 * Reads the launch intent from the package manager, so the test follows whatever activity the
 * manifest marks for launch, and walks it to the main screen on Robolectric's paused main looper,
 * printing the texts of each stage for a reader of the test output.
 */
package com.brivatro.santaclaus.videocall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: does the launcher's part. It starts the manifest's MAIN/LAUNCHER activity, waits out
 * the splash, accepts the consent dialog and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    /**
     * The == prefix marks each stage in the printed output.
     */
    private static void show(String screen, View root) {
        System.out.println("== " + screen + ": " + Screens.texts(root));
    }

    @Test
    public void launcherShowsSplashThenConsentThenMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Screens.open(launch);
        show(splash.getClass().getSimpleName(), splash.getWindow().getDecorView());

        // Advancing the looper's clock by 2.7 s lets the splash delay pass, so the consent dialog
        // is shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2700));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        show("consent dialog", consent.getWindow().getDecorView());
        consent.findViewById(R.id.policy).performClick();
        // The policy link starts a view intent; the dialog's accept button is used afterwards.
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
        consent.findViewById(R.id.accept).performClick();

        // Accepting stores LOGINUE as 1 in the guanka preferences, and 0 is the value read when
        // the key is absent.
        assertEquals(1, context.getSharedPreferences("guanka", Context.MODE_PRIVATE).getInt("LOGINUE", 0));
        Activity main = Screens.next(splash);
        show(main.getClass().getSimpleName(), main.getWindow().getDecorView());
        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());
    }
}
