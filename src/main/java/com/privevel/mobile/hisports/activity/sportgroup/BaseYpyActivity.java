/*
 * Template base for the sport-circle screens. After BaseActivity's setup it fetches the activity
 * manager, request queue, image loader and head-image options. It then runs setConentView, init,
 * setOnClickListener and processLogic in that fixed order, each an empty hook. The order matters:
 * init can only find views after the layout is set, and processLogic runs after listeners are
 * wired.
 */
package com.privevel.mobile.hisports.activity.sportgroup;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.engin.RequestNetQueue;
import com.privevel.mobile.hisports.logic.AisportActivityManager;
import com.privevel.mobile.hisports.tool.Options;
import com.ypy.eventbus.EventBus;

/**
 * 运动圈界面的基类：onCreate 依次调用 setConentView()、init()、setOnClickListener()、processLogic()。
 * 子类自己注册 eventbus，这里在 onDestroy 时注销。
 */
public class BaseYpyActivity extends BaseActivity implements OnClickListener {

	protected AisportActivityManager appm;
	protected EventBus eventbus;
	protected RequestNetQueue que;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appm = AisportActivityManager.getInstance();
		que = RequestNetQueue.getQueenInstance();
		imageLoader = ImageLoader.getInstance();
		imageOptions = Options.getHeadOptions();
		setConentView();
		init();
		setOnClickListener();
		processLogic();
	}

	protected void setConentView() {
	}

	protected void init() {
	}

	protected void setOnClickListener() {
	}

	protected void processLogic() {
	}

	/**
	 * Does nothing, so subclasses can call super.onClick before their own switch.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// Unregisters only when a subclass has set eventbus and registered on it; a null eventbus
		// skips this.
		if (eventbus != null && eventbus.isRegistered(this)) {
			eventbus.unregister(this);
		}
		super.onDestroy();
	}
}
