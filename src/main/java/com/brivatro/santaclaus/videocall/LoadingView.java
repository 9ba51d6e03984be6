package com.brivatro.santaclaus.videocall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows the frames given to setImageIds one after another, over and over, once
 * startAnim is called. startAnim may be called from any thread: the steps run on the view's own.
 */
public class LoadingView extends ImageView {
	private static final long FRAME_MILLIS = 150;
	private int[] imageIds;
	private int frame;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageIds(int[] imageIds) {
		this.imageIds = imageIds;
	}

	public void startAnim() {
		post(new Runnable() {
			@Override
			public void run() {
				setImageResource(imageIds[frame]);
				frame = (frame + 1) % imageIds.length;
				postDelayed(this, FRAME_MILLIS);
			}
		});
	}
}
