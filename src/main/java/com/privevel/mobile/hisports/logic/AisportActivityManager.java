/*
 * Keeps a stack of live activities, each pushed once and removed when destroyed, so callers can
 * finish the top screen or unwind to a given class. Every method synchronizes on the single
 * instance. When popping, an activity is finished only if it is not already finishing.
 */
package com.privevel.mobile.hisports.logic;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈：BaseActivity 在 onCreate 时压入、onDestroy 时移除。
 */
public class AisportActivityManager {

	private static AisportActivityManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AisportActivityManager() {
	}

	public static synchronized AisportActivityManager getInstance() {
		if (instance == null) {
			instance = new AisportActivityManager();
		}
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		// A duplicate push is ignored, so the activity keeps its original position.
		if (!activityStack.contains(activity)) {
			activityStack.push(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 关闭当前（栈顶）界面 */
	public synchronized void finishActivity() {
		while (!activityStack.isEmpty()) {
			// Entries that are already finishing are dropped without counting; for example, with
			// [A, B(finishing)] the call pops B and then finishes A.
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
				return;
			}
		}
	}

	/** 关闭 cls 之上的所有界面，回到最近的 cls 界面；栈中没有 cls 时不动 */
	public synchronized void getTopWith(Class<?> cls) {
		int index = -1;
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			// Exact class match only, so subclasses of cls do not count; scanning from the top
			// finds the most recent instance.
			if (activityStack.get(i).getClass().equals(cls)) {
				index = i;
				break;
			}
		}
		if (index == -1)
			return;
		// For example, stack [A, X, B, C] with cls X gives index 1, so C and B are popped and
		// finished, leaving [A, X].
		while (activityStack.size() > index + 1) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 从栈顶起关闭界面，直到 cls 界面在最上面（其下的界面保留）；栈中没有 cls 时全部关闭 */
	public synchronized void popAllActivityExceptOne(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.getClass().equals(cls)) {
				break;
			}
			activityStack.remove(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
