/*
 * Settings menu screen. Three rows open the account, feedback and about screens through a single
 * onClick switch on the view id. A badge on the about row is shown or hidden from an UpdateInfo
 * object read from stored preferences when the screen is created.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.UpdateInfo;

/**
 * 系统设置
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_system_setting);
		initTitle();

		RelativeLayout rl_account_manager = (RelativeLayout) findViewById(R.id.rl_account_manager);
		rl_account_manager.setOnClickListener(this);
		RelativeLayout rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);
		RelativeLayout rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_about.setOnClickListener(this);

		// 有新版本时在"关于"上显示提示
		ImageView iv_msg_update = (ImageView) findViewById(R.id.iv_msg_update);
		UpdateInfo updateInfo = sps.getObject("updateInfo", UpdateInfo.class);
		// The badge shows only when a stored UpdateInfo exists and its result equals "true"
		// ignoring case. For example, "TRUE" shows it, while a missing object or "false" hides it
		// with GONE. The check runs only in onCreate, so a change to the stored value appears the
		// next time this screen opens.
		if (updateInfo != null && "true".equalsIgnoreCase(updateInfo.result)) {
			iv_msg_update.setVisibility(View.VISIBLE);
		} else {
			iv_msg_update.setVisibility(View.GONE);
		}
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_left_menu_system_set_title));
	}

	@Override
	public void onClick(View v) {
		// Each row was registered with this same listener in onCreate, so a new row needs both a
		// setOnClickListener call and a case here.
		switch (v.getId()) {
		case R.id.rl_account_manager:
			startActivity(new Intent(this, AccountManagerActivity.class));
			break;
		case R.id.rl_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.rl_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
	}
}
