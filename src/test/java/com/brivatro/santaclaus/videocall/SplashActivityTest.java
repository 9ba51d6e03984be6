/*
 * Launches the splash screen under three settings of static switches on the ad and consent
 * classes. Each launch should reach MainActivity with no dialog and leave the splash finishing.
 * The tests also check how the "LOGINUE" count in the "guanka" preferences changes. tearDown puts
 * the switches back, since static values outlive a test.
 */
package com.brivatro.santaclaus.videocall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Read through the application, so it shows the same values that the splash writes.
     */
    private final SharedPreferences guanka = RuntimeEnvironment.getApplication()
            .getSharedPreferences("guanka", Context.MODE_PRIVATE);

    @After
    public void tearDown() {
        InterstitialAd.noFill = false;
        ConsentInformation.failure = null;
        ConsentInformation.inEeaOrUnknown = true;
    }

    /** Launches the splash, waits out its 2.7 s and checks that it went on to the main screen alone. */
    private void launchGoesToMainScreen() throws Exception {
        Activity splash = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Advances the main looper's clock by the splash's 2.7 s delay, so its move to the next
        // screen runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2700));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Screens.next(splash) instanceof MainActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchInTheEeaCountsItselfAndSkipsTheDialog() throws Exception {
        // A stored count of 1 marks a later launch; inside the EEA or an unknown location, the
        // splash raises it to 2.
        guanka.edit().putInt("LOGINUE", 1).commit();
        launchGoesToMainScreen();
        assertEquals(2, guanka.getInt("LOGINUE", 0));
    }

    @Test
    public void withNoInterstitialTheStartAppAdLeadsOn() throws Exception {
        // With no interstitial and a location outside the EEA, the count is left at 0.
        InterstitialAd.noFill = true;
        ConsentInformation.inEeaOrUnknown = false;
        launchGoesToMainScreen();
        assertEquals(0, guanka.getInt("LOGINUE", 0));
    }

    @Test
    public void consentFailureGoesStraightToMainScreen() throws Exception {
        // A consent update that fails leaves the count untouched.
        ConsentInformation.failure = "offline";
        launchGoesToMainScreen();
        assertEquals(0, guanka.getInt("LOGINUE", 0));
    }
}
