/*
 * Started service that polls the chat SDK's unread count every ConstantsYpy.LunxunServiceTime
 * seconds. It stores the count in ConstantsYpy.Msg_Unreadynum and posts it as an EventAction. The
 * task reschedules itself until onDestroy() removes it.
 */
package com.privevel.mobile.hisports.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.easemob.chat.EMChatManager;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.ypy.eventbus.EventBus;

/**
 * 消息轮询：每隔ConstantsYpy.LunxunServiceTime秒读取环信未读消息数，以msg_unread事件通知界面
 */
public class MessageUpdateService extends Service {

	/**
	 * Created on the service's main thread, so the polling also runs there.
	 */
	private Handler handler = new Handler();

	private Runnable lunxunTask = new Runnable() {
		@Override
		public void run() {
			ConstantsYpy.Msg_Unreadynum = EMChatManager.getInstance().getUnreadMsgsCount();
			EventBus.getDefault().post(new EventAction(ConstantsYpy.Msg_Unreadynum, ConstantsYpy.Event_Msg_Unreadynum));
			handler.postDelayed(this, ConstantsYpy.LunxunServiceTime * 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing the task first makes repeated startService calls restart the timer instead of
		// running several polling chains.
		handler.removeCallbacks(lunxunTask);
		handler.postDelayed(lunxunTask, ConstantsYpy.LunxunServiceTime * 1000);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(lunxunTask);
		super.onDestroy();
	}
}
