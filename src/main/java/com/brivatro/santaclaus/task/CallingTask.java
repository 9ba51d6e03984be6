/*
 * Runnable that starts the given intent from the given activity when run, so the launch can be
 * handed to an executor; any exception is ignored.
 */
package com.brivatro.santaclaus.task;

import android.app.Activity;
import android.content.Intent;

public class CallingTask implements Runnable {
	private Intent intent;	 
	private Activity activity;

	public CallingTask(Intent intent, Activity activity) {
		this.intent = intent;	 
		this.activity = activity;
	}

	
	
	@Override
	public void run() {
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			
		}
	}

}
