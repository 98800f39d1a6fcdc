/*
 * Shared base for screens. On create it sets mContext, opens the "hisports" preferences, loads the
 * saved "userinfo" object and pushes the activity onto AisportActivityManager; onDestroy removes
 * it again. Subclasses can use these fields only after calling super.onCreate.
 */
package com.privevel.mobile.hisports.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.logic.AisportActivityManager;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;

public class BaseActivity extends FragmentActivity {

	protected Context mContext;
	protected SharedPreferencesUtils sps;
	/** 已登录用户，未登录时为 null */
	protected UserInfo userInfo;
	protected ProgressHUD dialogPUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		sps = new SharedPreferencesUtils(this, "hisports");
		// Read once per creation, so a login or logout made elsewhere is not seen until the
		// activity is created again.
		userInfo = sps.getObject("userinfo", UserInfo.class);
		AisportActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		AisportActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
