/*
 * Stand-in for the AdMob SDK (com.google.android.gms:play-services-ads), which no registry here
 * serves: only the members this app calls. A banner loads and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
