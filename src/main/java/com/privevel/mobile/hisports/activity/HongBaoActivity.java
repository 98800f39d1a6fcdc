/*
 * Shows a campaign screen titled in its header, with a back label that calls onBackPressed and an
 * image that opens GrabCouponActivity when tapped. The activity itself is the click listener for
 * that image.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;

public class HongBaoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_qianghongbao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hongbao_activity);
		initTitle();
		initView();

	}

	private void initView() {
		iv_qianghongbao = (ImageView) findViewById(R.id.iv_qianghongbao);
		iv_qianghongbao.setOnClickListener(this);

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
		tv_title.setText("天天运动活动");
	}

	/**
	 * Only the grab image's id starts GrabCouponActivity; clicks from any other view are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_qianghongbao:
			Intent intent = new Intent(mContext, GrabCouponActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
