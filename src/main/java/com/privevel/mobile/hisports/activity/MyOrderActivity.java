/*
 * Hosts three tabs of the same order fragment, each given a different orderType argument: unpaid,
 * paid or cancelled. The paid tab opens first. Through the callback interface a fragment can show
 * or hide a count badge on the unpaid tab, and each change also sends a broadcast with an
 * "operater" extra naming the change. A "hide_badge" EventBus message hides the badge the same
 * way. EventBus registration in onCreate is matched by unregistration in onDestroy.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.fragment.MyOrderFragment;
import com.privevel.mobile.hisports.listener.MyOrderCallBack;
import com.privevel.mobile.hisports.tool.Constants;
import com.ypy.eventbus.EventBus;

public class MyOrderActivity extends BaseActivity implements MyOrderCallBack{
	private FragmentTabHost mTabHost;
	private EventBus eventbus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_order);
		
		eventbus=EventBus.getDefault();
		if(!eventbus.isRegistered(this)){
			eventbus.register(this);
		}
		
		initTitle();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters without a check, which relies on onCreate having registered this activity.
		eventbus.unregister(this);
		super.onDestroy();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		mTabHost = (FragmentTabHost) findViewById(R.id.tabHost);
		// setup must run before any addTab call; it links the tab host to the fragment manager and
		// the content container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realTabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);
				
		// Each bundle becomes one tab fragment's arguments, holding the enum under "orderType";
		// enum constants are Serializable.
		Bundle unPayBunder = new Bundle();
		unPayBunder.putSerializable("orderType", OrderState.UNPAY);
		Bundle payBunder = new Bundle();
		payBunder.putSerializable("orderType", OrderState.PAY);
		Bundle cancelBunder = new Bundle();
		cancelBunder.putSerializable("orderType", OrderState.CANCEL);
		
		mTabHost.addTab(
				mTabHost.newTabSpec("ORDER_UNPAY")
						.setIndicator(genTabNavView("未付款", 0)), MyOrderFragment.class,
				unPayBunder);
		mTabHost.addTab(
				mTabHost.newTabSpec("ORDER_PAY").setIndicator(genTabNavView("已付款", 0)),
				MyOrderFragment.class, payBunder);
		mTabHost.addTab(
				mTabHost.newTabSpec("ORDER_CANCEL").setIndicator(genTabNavView("已取消", 0)),
				MyOrderFragment.class, cancelBunder);
		// Index 1 is the paid tab, since tabs are added in the order unpaid, paid, cancelled.
		mTabHost.setCurrentTab(1);
	}
	
	/**
	 * Each indicator is inflated from widget_my_order, which also contains the tv_badge_number
	 * view the badge methods look up.
	 */
	protected View genTabNavView(String title, int image) {
		View view = null;
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		view = layoutInflater.inflate(R.layout.widget_my_order, null);
		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(title);
		return view;
    }
	
	private void initTitle(){
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_left_menu_my_order_title));
		
		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setText("帮助");
		tv_right_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BadMintonOrderHelpActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("title", "帮助");
				startActivity(intent);
			}
		});
	}

	@Override
	public void showUnPayBadage(int number) {
		// Child 0 of the tab widget is the unpaid tab's indicator. A number of 3 is shown as " 3
		// ", padded with spaces.
		TextView tv_badge_number = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.tv_badge_number);
		tv_badge_number.setText(" " + String.valueOf(number) + " ");
		tv_badge_number.setVisibility(View.VISIBLE);
		
		//发送广播
		Intent intent = new Intent(Constants.MAIN_USER_NOT_AUTH_ACTION);
		intent.putExtra("operater", "showOrderPoint");
		sendBroadcast(intent);
	}
	
	@Override
	public void hideUnPayBadage() {
		TextView tv_badge_number = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.tv_badge_number);
		tv_badge_number.setVisibility(View.GONE);
		
		//发送广播
		Intent intent = new Intent(Constants.MAIN_USER_NOT_AUTH_ACTION);
		intent.putExtra("operater", "hideOrderPoint");
		sendBroadcast(intent);
	}
	
	/**
	 * Runs on the main thread, so it can change the badge view directly; tags other than
	 * "hide_badge" are ignored.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if("hide_badge".equals(actiontag.getMessageTag())){
			//取消红点
			hideUnPayBadage();
		}
	}
	
	public enum OrderState{
		UNPAY,PAY,CANCEL;
	}
	
}
