/*
 * Starts the Calling screen on every broadcast this receiver gets, adding FLAG_ACTIVITY_NEW_TASK
 * because a receiver's context has no task of its own.
 */
package com.brivatro.santaclaus.videocall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Intent intent2 = new Intent(context,Calling.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent2);
	}

}
