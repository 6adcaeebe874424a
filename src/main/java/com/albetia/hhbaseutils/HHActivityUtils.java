package com.albetia.hhbaseutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities, oldest first.
 */
public class HHActivityUtils {

	private static HHActivityUtils instance;

	private final List<Activity> activityList = new ArrayList<>();

	private HHActivityUtils() {
	}

	public static synchronized HHActivityUtils getInstance() {
		if (instance == null) {
			instance = new HHActivityUtils();
		}
		return instance;
	}

	/**
	 * Puts the activity on top of the stack; an activity already there is not added twice.
	 */
	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * Takes the activity off the stack (when it is destroyed).
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Finishes the last count activities of the stack, the newest first.
	 */
	public void closeActivity(int count) {
		for (int i = 0; i < count && !activityList.isEmpty(); i++) {
			Activity activity = activityList.remove(activityList.size() - 1);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every activity on the stack.
	 */
	public void clearActivity() {
		closeActivity(activityList.size());
	}
}
