/*
 * Stand-in for the AdMob SDK (com.google.android.gms:play-services-ads), which no registry here
 * serves: only the members this app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
