/*
 * Stand-in for the AdMob SDK (com.google.android.gms:play-services-ads), which no registry here
 * serves: only the members this app calls.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
