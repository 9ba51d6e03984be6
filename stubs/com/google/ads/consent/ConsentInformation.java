/*
 * Stand-in for the consent library (com.google.android.ads.consent:consent-library), which no
 * registry here serves: only the members this app calls. An update reports the status UNKNOWN and the
 * location as unknown. A test sets failure to have the update fail, or inEeaOrUnknown to false
 * for a location outside the EEA.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    public static String failure = null;
    public static boolean inEeaOrUnknown = true;

    private static final ConsentInformation instance = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (failure != null) {
            listener.onFailedToUpdateConsentInfo(failure);
        } else {
            listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
        }
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEeaOrUnknown;
    }
}
