/*
 * Switches between consumption and recharge record fragments in one container by hiding and
 * showing them, with two tab labels whose selected state follows the visible fragment. Both
 * fragments are added at the same time, and after recreation the ones restored by tag are reused
 * instead of added again.
 */
package com.privevel.mobile.hisports.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.fragment.MyWalletConsumeFragmet;
import com.privevel.mobile.hisports.fragment.MyWalletRechargeFragment;

/**
 * 钱包明细：消费记录与充值记录
 */
public class MyWalletDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_consume, tv_recharge;
	private MyWalletConsumeFragmet consumeFragmet;
	private MyWalletRechargeFragment rechargeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mywallet_detail);
		initTitle();
		initView();
	}

	private void initView() {
		tv_consume = (TextView) findViewById(R.id.tv_consume);
		tv_consume.setOnClickListener(this);
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		tv_recharge.setOnClickListener(this);
		// 充值记录由消费页的请求广播过来，两页同时存在
		consumeFragmet = (MyWalletConsumeFragmet) getSupportFragmentManager().findFragmentByTag("consume");
		rechargeFragment = (MyWalletRechargeFragment) getSupportFragmentManager().findFragmentByTag("recharge");
		if (consumeFragmet != null && rechargeFragment != null) {
			tv_consume.setSelected(!consumeFragmet.isHidden());
			tv_recharge.setSelected(consumeFragmet.isHidden());
			return;
		}
		// Only reached when either fragment is missing; both are then created anew.
		consumeFragmet = MyWalletConsumeFragmet.newInstance("consume", true);
		rechargeFragment = MyWalletRechargeFragment.newInstance("recharge");
		// Recharge is added first and hidden, consume second and visible, matching the consume tab
		// selected below.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_wallet_detail, rechargeFragment, "recharge")
				.add(R.id.fl_wallet_detail, consumeFragmet, "consume")
				.hide(rechargeFragment).commit();
		tv_consume.setSelected(true);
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
		tv_title.setText("钱包明细");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_consume:
			// Hide and show keep both fragments attached instead of replacing them; tapping the
			// current tab just commits the same state again.
			getSupportFragmentManager().beginTransaction().hide(rechargeFragment)
					.show(consumeFragmet).commit();
			tv_consume.setSelected(true);
			tv_recharge.setSelected(false);
			break;
		case R.id.tv_recharge:
			getSupportFragmentManager().beginTransaction().hide(consumeFragmet)
					.show(rechargeFragment).commit();
			tv_consume.setSelected(false);
			tv_recharge.setSelected(true);
			break;
		default:
			break;
		}
	}
}
