/*
 * Keeps a process-wide registry of Activity classes behind a lazily created singleton. contains
 * compares a context's exact runtime class against the list, so a subclass of a registered
 * Activity does not match.
 */
package com.draritia.event.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FloatNoDisplayUtil {

	private static FloatNoDisplayUtil instance;

	private static List<Class<? extends Activity>> mNoDiaplayActivitys;

	private FloatNoDisplayUtil() {
	}

	public static FloatNoDisplayUtil getInstance() {
		if (instance == null) {
			instance = new FloatNoDisplayUtil();
		}
		if (mNoDiaplayActivitys == null) {
			mNoDiaplayActivitys = new ArrayList<Class<? extends Activity>>();
		}
		return instance;
	}

	public synchronized boolean contains(Context context) {
		if (context == null || mNoDiaplayActivitys == null) {
			return false;
		}
			if (mNoDiaplayActivitys.contains(context.getClass())) {
				return true;
			}
		return false;
	}

	/**
	 * add and remove use the list that getInstance creates, so call them through getInstance;
	 * adding a class already present leaves the list unchanged.
	 */
	public synchronized void addNoDiaplayActivity(Class<? extends Activity> activityClz) {
		if (!mNoDiaplayActivitys.contains(activityClz)) {
			mNoDiaplayActivitys.add(activityClz);
		}
	}

	public synchronized void removeNoDiaplayActivity(Class<? extends Activity> activityClz) {
		if(mNoDiaplayActivitys.contains(activityClz)){
			mNoDiaplayActivitys.remove(activityClz);
		}
	}

}
