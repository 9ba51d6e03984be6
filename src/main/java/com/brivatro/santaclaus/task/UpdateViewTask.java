/*
 * Each run sends an empty Message to the handler. If ExecutePool holds a done flag for taskName,
 * the run then clears that flag and cancels the future stored under the same key.
 */
package com.brivatro.santaclaus.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 用于更新组件的  service
 * 
 */
public class UpdateViewTask implements Runnable {
	private Handler handler;
	private String taskName;

	public UpdateViewTask(String task, Handler handler) {
		this.taskName = task;
		this.handler = handler;
	}

	/**
	 * taskName stays null here, and a HashMap lookup of null finds no flag, so each run only sends
	 * the message.
	 */
	public UpdateViewTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			Message msg = new Message();			 
			handler.sendMessage(msg);
			
			if(ExecutePool.getIntance().checkTaskState(taskName)) {
				ExecutePool.getIntance().clearStateAndCancel(taskName);				 
				Log.i("log_tag", "----update view task ----- " + taskName);
			}
		} catch (Exception e) {

		}
	}

}
