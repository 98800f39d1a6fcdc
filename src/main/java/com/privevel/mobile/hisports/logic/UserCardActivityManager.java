/*
 * Tracks the activities of the card purchase flow so they can be closed together. Each push first
 * prunes entries that are finishing, and popAllActivityExceptOne() finishes every tracked activity
 * whose class is not cls.
 */
package com.privevel.mobile.hisports.logic;

import android.app.Activity;

import java.util.Stack;

/**
 * 会员卡购买流程中的界面，购买完成后一起关闭。
 */
public class UserCardActivityManager {

	private static UserCardActivityManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private UserCardActivityManager() {
	}

	public static synchronized UserCardActivityManager getInstance() {
		if (instance == null) {
			instance = new UserCardActivityManager();
		}
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		// 已关闭的界面不再保留
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing()) {
				activityStack.remove(i);
			}
		}
		if (!activityStack.contains(activity)) {
			activityStack.push(activity);
		}
	}

	/** 关闭流程中除 cls 之外的所有界面 */
	public synchronized void popAllActivityExceptOne(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			// Unlike AisportActivityManager, the scan does not stop at cls and keeps every
			// matching instance; for example, [A, X, B] with cls X leaves [X].
			if (!activity.getClass().equals(cls)) {
				activityStack.remove(i);
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
}
