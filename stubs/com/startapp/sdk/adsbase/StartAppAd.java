/*
 * Stand-in for the StartApp SDK (com.startapp), which no registry here serves: only the members
 * this app calls. An ad, shown, is displayed and then hidden at
 * once.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void showAd(AdDisplayListener listener) {
        Ad ad = new Ad();
        listener.adDisplayed(ad);
        listener.adHidden(ad);
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
