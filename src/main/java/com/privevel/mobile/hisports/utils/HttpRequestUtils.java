/*
 * Handles an invalidated login by asking the user to sign in again. showConflictDialog shows a
 * two-button dialog on the given activity. Either button logs out of the chat SDK through
 * exitHxAndDb, then clearUserinfo removes the stored user record and broadcasts that the user is
 * not authenticated. The first button then returns to MainActivity, and the second opens
 * LoginActivity.
 */
package com.privevel.mobile.hisports.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.easemob.EMCallBack;
import com.privevel.mobile.hisports.activity.LoginActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.app.AppApplication;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.logic.AisportActivityManager;
import com.privevel.mobile.hisports.view.DialogTwobuts;

public class HttpRequestUtils {

	/**
	 * Read once at class load from AppApplication, so activities can be started and broadcasts
	 * sent without an Activity reference.
	 */
	public static Context applicationContext = AppApplication.applicationContext;
    /**
     * Recreated over the "hisports" preferences file on each clearUserinfo call.
     */
    private static SharedPreferencesUtils spsutil;

    public static void showConflictDialog(Activity activity) {
        final DialogTwobuts dialog = DialogTwobuts.newDialogPojo();
        dialog.setViews4(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitHxAndDb();
                clearUserinfo();
                dialog.dismissmy();
                // Closes every tracked activity except MainActivity, leaving the user there signed
                // out.
                AisportActivityManager.getInstance().popAllActivityExceptOne(MainActivity.class);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitHxAndDb();
                clearUserinfo();
                Intent intent = new Intent(applicationContext, LoginActivity.class);
                // Needed because the start comes from the application context, which has no task
                // of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intent);
                dialog.dismissmy();
            }
        }, "您的账号已失效，请重新登录！");
    }
    private static void clearUserinfo() {
        spsutil = new SharedPreferencesUtils(applicationContext, "hisports");

        final UserInfo userInfo = spsutil.getObject("userinfo", UserInfo.class);
        SharedPreferences sp = applicationContext.getSharedPreferences("hisports",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        // Overwrites the saved user record with null.
        spsutil.setObject("userinfo", null);
        editor.commit();
        Intent i = new Intent(com.privevel.mobile.hisports.tool.Constants.MAIN_USER_NOT_AUTH_ACTION);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets registered receivers react to the lost authentication.
        applicationContext.sendBroadcast(i);
    }
    //退出环信和清空数据库
    public static void exitHxAndDb(){
        // 环信SDK退出登录
        AppApplication.getApp().logout(new EMCallBack() {

            // All three callbacks are empty, so the logout result, including any error, is not
            // acted on.
            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }
}
