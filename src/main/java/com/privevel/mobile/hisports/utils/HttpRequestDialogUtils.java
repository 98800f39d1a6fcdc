/*
 * Handles an invalidated login by showing a two-button dialog. Both buttons call exitHxAndDb and
 * clearUserinfo. clearUserinfo removes the stored "userinfo" object from the "hisports"
 * preferences and broadcasts Constants.MAIN_USER_NOT_AUTH_ACTION. The first button then pops every
 * activity except MainActivity; the second starts LoginActivity in a new task. Both buttons
 * dismiss the dialog.
 */
package com.privevel.mobile.hisports.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

import com.easemob.EMCallBack;
import com.privevel.mobile.hisports.activity.LoginActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.app.AppApplication;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.logic.AisportActivityManager;
import com.privevel.mobile.hisports.tool.Constants;
import com.privevel.mobile.hisports.view.DialogTwobuts;

public class HttpRequestDialogUtils {

	private static SharedPreferencesUtils spsutil;
	/**
	 * Captured once at class load from AppApplication.applicationContext; if that field is still
	 * null at that moment, it stays null here.
	 */
	public static Context applicationContext = AppApplication.applicationContext;
	public static void showConflictDialog(final Activity activity) {

		final DialogTwobuts dialog = DialogTwobuts.newDialogPojo();
			dialog.setViews4(activity, new OnClickListener() {

				@Override
				public void onClick(View v) {
					exitHxAndDb();
					clearUserinfo();
					dialog.dismissmy();
					AisportActivityManager.getInstance().popAllActivityExceptOne(MainActivity.class);

				}
			}, new OnClickListener() {

				@Override
				public void onClick(View v) {
					exitHxAndDb();
					clearUserinfo();
					Intent intent = new Intent(applicationContext, LoginActivity.class);
					// An application context is not an Activity, so starting an activity from it
					// requires FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
					applicationContext.startActivity(intent);
					dialog.dismissmy();
				}
			}, "您的账号已失效，请重新登录！");

	}
	/**
	 * The user object is cleared by writing null under "userinfo" through SharedPreferencesUtils;
	 * the separate editor on the same "hisports" file commits with no edits of its own.
	 */
	private static void clearUserinfo() {
		spsutil=new SharedPreferencesUtils(applicationContext,"hisports");
		UserInfo user = spsutil.getObject("userinfo",UserInfo.class);
		SharedPreferences sps = applicationContext.getSharedPreferences("hisports", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		spsutil.setObject("userinfo", null);
		editor.commit();
		Intent intent = new Intent(Constants.MAIN_USER_NOT_AUTH_ACTION);
		intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
		applicationContext.sendBroadcast(intent);

	}
	public static void exitHxAndDb() {
		// All three callbacks are empty, so the logout result is ignored and the caller carries on
		// at once; user info is cleared whether or not logout succeeds.
		AppApplication.getApp().logout(new EMCallBack() {
			
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
			}
			
			@Override
			public void onError(int arg0, String arg1) {
			}
		});
		
	}

}
