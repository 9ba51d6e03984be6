/*
 * Keeps one process-wide list of activities so they can all be finished together. Callers register
 * each activity with addActivityToList and later call removeAllActivity on the shared instance.
 */
package com.brivatro.santaclaus.servicing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityService {
	public static ActivityService actService = new ActivityService();
	private static List<Activity> activityList = new ArrayList<Activity>();

	private ActivityService() {

	}

	public static ActivityService getInstance() {
		return actService;
	}

	public void addActivityToList(Activity activity) {
		activityList.add(activity);
	}

	public void removeAllActivity() {
		for (Activity act : activityList) {
			// An error from one finish is swallowed, so the remaining activities are still
			// finished before the list is cleared.
			try {
				act.finish();
			} catch (Exception e) {

			}
		}
		activityList.clear();
	}
}
