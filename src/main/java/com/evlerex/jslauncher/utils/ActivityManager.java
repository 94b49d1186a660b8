/*
 * Keeps one process-wide stack of Activities so they can all be finished together. The static
 * methods forward to a single instance created when the class loads.
 */
package com.evlerex.jslauncher.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public class ActivityManager {

	private static ActivityManager instance = new ActivityManager();

	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {

	}

	private void add(Activity activity) {
		activityStack.add(activity);
	}

	public static void addActivity(Activity activity) {
		instance.add(activity);
	}

	private void clear() {
		if (!activityStack.empty()) {
			Activity activity = null;
			// Every tracked activity is finished, from the first added to the last, and then the
			// stack is emptied. Activities never passed to addActivity are left alone.
			for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext();) {
				activity = iterator.next();
				activity.finish();
			}
			activityStack.clear();
		}
	}

	public static void exitAllActivity() {
		instance.clear();
	}

	private void remove(Activity activity) {
		if (activity != null) {
			// Only the first matching entry is removed, so an activity added twice leaves one copy
			// behind.
			activityStack.remove(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		instance.remove(activity);
	}
}
