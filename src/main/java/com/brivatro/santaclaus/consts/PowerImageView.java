package com.brivatro.santaclaus.consts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for the call screen's animated answer and hang-up images.
 */
public class PowerImageView extends ImageView {

	public PowerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
