/*
 * Base class for the sport-circle fragments. It captures the activity in onAttach(), then loads
 * preferences, the saved user and the shared request queue in onCreate(). Once the subclass view
 * exists, onActivityCreated() runs init(), setOnClickListener() and processLogic() in that order.
 * Subclasses override these empty hooks and onClick().
 */
package com.privevel.mobile.hisports.fragment.sportgroup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;

import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.engin.RequestNetQueue;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;

/**
 * 运动圈页面的基类：视图建好后（onActivityCreated）依次调用 init()、setOnClickListener()、processLogic()。
 */
public class BaseypyFragment extends Fragment implements OnClickListener {

	protected Context mContext;
	protected Activity CTACTIVITY;
	protected UserInfo userInfo;
	protected SharedPreferencesUtils sps;
	protected RequestNetQueue que;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// CTACTIVITY and mContext point at the same activity, and both stay set after detach
		// because onDetach is not overridden.
		CTACTIVITY = activity;
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sps = new SharedPreferencesUtils(getActivity(), "hisports");
		// Read only once here; a subclass that needs a fresh value must read sps again, as
		// MessageFragment does.
		userInfo = sps.getObject("userinfo", UserInfo.class);
		que = RequestNetQueue.getQueenInstance();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		setOnClickListener();
		processLogic();
	}

	protected void init() {
	}

	protected void setOnClickListener() {
	}

	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
	}
}
