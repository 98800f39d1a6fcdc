/*
 * Wraps the chat SDK's start-up and logout: onInit() initialises EMChat with the given context,
 * and logout() passes the callback straight to EMChatManager.
 */
package com.privevel.mobile.hisports.engin.easemob;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * 环信SDK助手：初始化SDK、退出登录
 */
public abstract class HXSDKHelper {

	public synchronized void onInit(Context context) {
		EMChat.getInstance().init(context);
	}

	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}
}
