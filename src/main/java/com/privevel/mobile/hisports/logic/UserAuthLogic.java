package com.privevel.mobile.hisports.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.privevel.mobile.hisports.activity.LoginActivity;
import com.privevel.mobile.hisports.bean.UserInfo;

/**
 * Login gate: a saved user whose id is neither 0 nor -1 passes; otherwise the login screen opens
 * and the caller gets false.
 */
public class UserAuthLogic {

	/** 已登录返回 true；未登录则打开登录界面并返回 false */
	public static boolean isUserArivable(Context context, UserInfo userInfo) {
		if (userInfo != null && userInfo.userid != 0 && userInfo.userid != -1) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}
}
