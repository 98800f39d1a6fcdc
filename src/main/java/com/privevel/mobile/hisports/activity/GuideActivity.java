/*
 * Offers first-launch choices: login opens LoginActivity on top and leaves the guide alive, while
 * start opens MainActivity and finishes the guide. A receiver registered in onCreate for the
 * GUIDE_CLOSE action finishes the guide when that broadcast arrives, and onDestroy unregisters it.
 */
package com.privevel.mobile.hisports.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.tool.Constants;

/**
 * 首次启动引导页：登录或直接进入首页；登录成功后收到GUIDE_CLOSE广播关闭
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private GuideCloseReceiver guideCloseReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		Button bt_guide_login = (Button) findViewById(R.id.bt_guide_login);
		bt_guide_login.setOnClickListener(this);
		Button bt_guide_start = (Button) findViewById(R.id.bt_guide_start);
		bt_guide_start.setOnClickListener(this);

		guideCloseReceiver = new GuideCloseReceiver();
		registerReceiver(guideCloseReceiver, new IntentFilter(Constants.GUIDE_CLOSE));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_guide_login:
			// The guide is not finished here, so backing out of login returns to it; it closes
			// only on the broadcast.
			startActivity(new Intent(mContext, LoginActivity.class));
			break;
		case R.id.bt_guide_start:
			// Finished right away so back from the main screen does not land on the guide.
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(guideCloseReceiver);
	}

	private class GuideCloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
