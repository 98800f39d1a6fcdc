/*
 * Hosts login and register pages in a ViewPager with two tab labels; both swiping and tapping a
 * tab end in selectTab, which updates the title and tab colours. An auth flag read from the intent
 * is passed to the login page. finish reports RESULT_OK whenever a user is saved in preferences.
 */
package com.privevel.mobile.hisports.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.adapter.MyFragmentPagerAdapter;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.fragment.LoginFragment;
import com.privevel.mobile.hisports.fragment.RegisterFragment;

import java.util.ArrayList;

/**
 * 登录 / 注册
 */
public class LoginActivity extends BaseActivity implements OnClickListener {
	private ViewPager mPager;
	private TextView tv_title, tv_tab_login, tv_tab_register;
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		// 调用方以 "isAuth" 或 "auth" 标识认证登录
		boolean isAuth = getIntent().getBooleanExtra("isAuth", getIntent().getBooleanExtra("auth", false));

		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tab_login = (TextView) findViewById(R.id.tv_tab_login);
		tv_tab_login.setOnClickListener(this);
		tv_tab_register = (TextView) findViewById(R.id.tv_tab_register);
		tv_tab_register.setOnClickListener(this);

		// Order fixes the positions: 0 is login and 1 is register, which selectTab and the tab
		// clicks rely on.
		fragmentsList.add(LoginFragment.newInstance("login", isAuth));
		fragmentsList.add(RegisterFragment.newInstance("register"));
		mPager = (ViewPager) findViewById(R.id.vp_login);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Sets the tab state for the first page, which is shown without passing through
		// onPageSelected.
		selectTab(0);
	}

	private void selectTab(int position) {
		// Any position other than 0 shows the register title.
		tv_title.setText(position == 0 ? "登录" : "注册");
		tv_tab_login.setTextColor(getResources().getColor(position == 0 ? R.color.title_text : R.color.tab_text_dark));
		tv_tab_register.setTextColor(getResources().getColor(position == 1 ? R.color.title_text : R.color.tab_text_dark));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// Goes through the overridden finish, so backing out while a user is already saved
			// still returns RESULT_OK.
			finish();
			break;
		case R.id.tv_tab_login:
			mPager.setCurrentItem(0);
			break;
		case R.id.tv_tab_register:
			mPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * 登录、注册、找回密码成功后都已保存 userinfo 再关闭本页，此时向调用方返回 RESULT_OK
	 */
	@Override
	public void finish() {
		if (sps.getObject("userinfo", UserInfo.class) != null) {
			setResult(RESULT_OK);
		}
		super.finish();
	}
}
