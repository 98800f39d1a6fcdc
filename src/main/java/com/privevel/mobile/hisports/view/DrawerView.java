/*
 * Builds and drives the app's left sliding menu for a host Activity: it reads the saved user,
 * shows name, phone and avatar, and sends each menu tap to a screen or to the listener.
 * initSlidingMenu must run first, because it creates the preferences helper and finds every view
 * that the other methods use. The cached userInfo decides whether a tap opens a screen or asks the
 * listener to log in, and whether the logout row is shown. After a screen is opened, a delayed
 * handler message closes the menu. The logout dialog clears the stored user, resets the header and
 * broadcasts that the user is no longer signed in.
 */
package com.privevel.mobile.hisports.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.sportgroup.ContactInfoActivity;
import com.privevel.mobile.hisports.activity.MyCouponActivity;
import com.privevel.mobile.hisports.activity.MyOrderActivity;
import com.privevel.mobile.hisports.activity.MyOrderCouponActivity;
import com.privevel.mobile.hisports.activity.MyWalletActivity;
import com.privevel.mobile.hisports.activity.SystemSettingActivity;
import com.privevel.mobile.hisports.activity.UserCardActivity;
import com.privevel.mobile.hisports.activity.UserCollectActivity;
import com.privevel.mobile.hisports.activity.UserHistoryActivity;
import com.privevel.mobile.hisports.app.AppApplication;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.engin.ContactTools;
import com.privevel.mobile.hisports.listener.ILeftMenuListener;
import com.privevel.mobile.hisports.tool.Constants;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DrawerView implements View.OnClickListener {


	/**
	 * Host screen: the menu attaches to it, and it starts the target activities and inflates the
	 * logout dialog.
	 */
	private final Activity activity;
	/**
	 * Created in initSlidingMenu; the handler and every findViewById call go through it, so both
	 * depend on that method having run.
	 */
	SlidingMenu localSlidingMenu;

	/**
	 * May be null; each call through it is null-checked, and then the login or home action is
	 * simply skipped.
	 */
	private ILeftMenuListener menuListener ;

	private TextView user_nick_name; // 用户昵称
	private TextView user_name;
	private ImageView avatar;
	private ImageView iv_msg_order;
	private ImageView iv_msg_update;

	/** 夜间模式 */
	private SwitchButton night_mode_btn;
	private TextView night_mode_text;
	private RelativeLayout rl_exit_system,myWallet_btn;

	private ImageView iv_line;

	public SharedPreferencesUtils sps;
	/**
	 * Cached signed-in user, or null when no one is signed in. It is read from the "userinfo"
	 * preference in initSlidingMenu and checkUserAuth and cleared on logout; onOpened and onClick
	 * trust this cache and do not re-read storage.
	 */
	private UserInfo userInfo = null;

	private int mScreenWidth = 0;
	/**
	 * Shared instance whose contact cache is cleared on logout.
	 */
	private ContactTools contactTools;

	public DrawerView(Activity activity, ILeftMenuListener menuListener) {
		this.activity = activity;
		this.menuListener = menuListener;

		contactTools = ContactTools.getContactToolsPojo();
	}

	/**
	 * The listeners are registered and the menu layout is set before initView, because initView
	 * finds its views inside that layout; the configured menu is returned for the caller to hold.
	 */
	public SlidingMenu initSlidingMenu() {
		sps = new SharedPreferencesUtils(activity, "hisports");
		userInfo = sps.getObject("userinfo", UserInfo.class);
		localSlidingMenu = new SlidingMenu(this.activity);
		localSlidingMenu.setMode(0);
		localSlidingMenu.setTouchModeAbove(0);
		localSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		localSlidingMenu.setShadowDrawable(R.drawable.shadow);
		localSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		localSlidingMenu.setFadeDegree(0.35F);

		localSlidingMenu.attachToActivity(this.activity, 1);
		localSlidingMenu.setMenu(R.layout.left_drawer_fragment);

		localSlidingMenu
				.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
					public void onOpened() {
						// Uses the cached user, so the logout row and its divider follow the last
						// load, login state or logout each time the menu opens.
						if (userInfo != null) {
							rl_exit_system.setVisibility(View.VISIBLE);
							iv_line.setVisibility(View.VISIBLE);
						}else{
							rl_exit_system.setVisibility(View.GONE);
							iv_line.setVisibility(View.GONE);
						}
					}
				});

		localSlidingMenu
				.setOnClosedListener(new SlidingMenu.OnClosedListener() {
					public void onClosed() {
					}
				});
		initView();
		return localSlidingMenu;
	}

	/**
	 * Re-reads the stored user so the header reflects a login or logout made elsewhere; on null it
	 * shows the "not logged in" text, an empty phone and an empty image URI for the avatar, and
	 * hides the logout row.
	 */
	public void checkUserAuth() {
		userInfo = sps.getObject("userinfo", UserInfo.class);

		if (userInfo != null) {
			user_nick_name.setText(userInfo.nickname);
			user_name.setText(userInfo.phone);

			ImageLoader.getInstance().displayImage(userInfo.head,
					avatar,
					Options.getHeadOptions());
			rl_exit_system.setVisibility(View.VISIBLE);
			iv_line.setVisibility(View.VISIBLE);
		} else {
			rl_exit_system.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
			user_nick_name.setText("未登录");
			user_name.setText("");
			ImageLoader.getInstance().displayImage("", avatar,
					Options.getHeadOptions());
		}

	}

	/**
	 * initView does not set the logout row's visibility; that is left to onOpened and
	 * checkUserAuth.
	 */
	private void initView() {
		LinearLayout ll_my_info = (LinearLayout) localSlidingMenu
				.findViewById(R.id.ll_my_info);
		ll_my_info.setOnClickListener(this);

		night_mode_btn = (SwitchButton) localSlidingMenu
				.findViewById(R.id.night_mode_btn);
		night_mode_text = (TextView) localSlidingMenu.findViewById(R.id.night_mode_text);
		night_mode_btn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							night_mode_text.setText(activity.getResources().getString(R.string.action_night_mode));
						}else {
							night_mode_text.setText(activity.getResources().getString(R.string.action_day_mode));
						}
					}
				});
		// Setting false fires the change listener only if the state actually changes, so the label
		// is also set directly below to cover the case where it was already unchecked.
		night_mode_btn.setChecked(false);
		if (night_mode_btn.isChecked()) {
			night_mode_text.setText(activity.getResources().getString(R.string.action_night_mode));
		}else {
			night_mode_text.setText(activity.getResources().getString(R.string.action_day_mode));
		}

		RelativeLayout home_btn = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.home_btn);
		home_btn.setOnClickListener(this);

		RelativeLayout dingdan_btn = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.dingdan_btn);
		dingdan_btn.setOnClickListener(this);

		RelativeLayout coupon_dingdan_btn = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.coupon_dingdan_btn);
		coupon_dingdan_btn.setOnClickListener(this);

		RelativeLayout youhuiquan_btn = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.youhuiquan_btn);
		youhuiquan_btn.setOnClickListener(this);

		RelativeLayout shouchang_btn = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.shouchang_btn);
		shouchang_btn.setOnClickListener(this);

		RelativeLayout favorite_btn = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.favorite_btn);
		favorite_btn.setOnClickListener(this);

		RelativeLayout huiyuanka_btn = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.huiyuanka_btn);
		huiyuanka_btn.setOnClickListener(this);
		
		iv_line = (ImageView) localSlidingMenu.findViewById(R.id.iv_line);
		
		RelativeLayout rl_account_shezhi = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.rl_account_shezhi);
		rl_account_shezhi.setOnClickListener(this);

		rl_exit_system = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.rl_exit_system);
		rl_exit_system.setOnClickListener(this);

		myWallet_btn = (RelativeLayout) localSlidingMenu
				.findViewById(R.id.myWallet_btn);
		myWallet_btn.setOnClickListener(this);

		user_nick_name = (TextView) localSlidingMenu
				.findViewById(R.id.user_nick_name);
		user_name = (TextView) localSlidingMenu.findViewById(R.id.user_name);

		avatar = (ImageView) localSlidingMenu.findViewById(R.id.avatar);
		
		if (userInfo != null) {
			user_nick_name.setText(userInfo.nickname);
			user_name.setText(userInfo.phone);

			ImageLoader.getInstance().displayImage(userInfo.head,
					avatar,
					Options.getHeadOptions());
			
		} else {
			// With no user, the phone line shows a hint instead and the nickname keeps its layout
			// text; checkUserAuth later overwrites both.
			user_name.setText(activity.getString(R.string.drawer_right_tip_no_login));

		}

		iv_msg_order= (ImageView) localSlidingMenu.findViewById(R.id.iv_msg_order);
		iv_msg_update= (ImageView) localSlidingMenu.findViewById(R.id.iv_msg_update);
	}

	/**
	 * Every row except home and favorite_btn needs a signed-in user; with no user it calls goLogin
	 * and returns before jumpMenu, so the menu stays open. The rows that open a screen call
	 * jumpMenu afterwards, and home only notifies the listener.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_my_info:
			if (null == userInfo) {
				if (menuListener!=null) {
					menuListener.goLogin();
				}
				return;
			}

			intent = new Intent();
			// The profile screen is opened for the cached user's id, passed under the "userid"
			// extra.
			intent.putExtra("userid", userInfo.userid);
			intent.setClass(activity, ContactInfoActivity.class);
			activity.startActivity(intent);
			jumpMenu();
			break;
		case R.id.home_btn:
			if (menuListener!=null) {
				menuListener.goHome();
			}
			break;

		case R.id.dingdan_btn:
			if (null == userInfo) {
				if (menuListener!=null) {
					menuListener.goLogin();
				}
				return;
			}
			activity.startActivity(new Intent(activity,
					MyOrderActivity.class));
			jumpMenu();
			break;

		case R.id.coupon_dingdan_btn:
			if (null == userInfo) {
				if (menuListener!=null) {
					menuListener.goLogin();
				}
				return;
			}
			activity.startActivity(new Intent(activity,
					MyOrderCouponActivity.class));
			jumpMenu();
			break;
		case R.id.myWallet_btn:
			if (null == userInfo) {
				if (menuListener!=null) {
					menuListener.goLogin();
				}
				return;
			}
			activity.startActivity(new Intent(activity,
					MyWalletActivity.class));
			jumpMenu();
			break;
		case R.id.huiyuanka_btn:
			if (null == userInfo) {
				if (menuListener!=null) {
					menuListener.goLogin();
				}
				return;
			}
			activity.startActivity(new Intent(activity,
					UserCardActivity.class));
			jumpMenu();
			break;

		case R.id.youhuiquan_btn:
			if (null == userInfo) {
				if (menuListener!=null) {
					menuListener.goLogin();
				}
				return;
			}
			activity.startActivity(new Intent(activity,
					MyCouponActivity.class));
			jumpMenu();
			break;

		case R.id.shouchang_btn:
			if (null == userInfo) {
				if (menuListener!=null) {
					menuListener.goLogin();
				}
				return;
			}

			activity.startActivity(new Intent(activity,
					UserCollectActivity.class));
			jumpMenu();
			break;

		// Opens the history screen even when no user is signed in.
		case R.id.favorite_btn:
			activity.startActivity(new Intent(activity,
					UserHistoryActivity.class));
			jumpMenu();
			break;

		case R.id.rl_account_shezhi:
			if (null == userInfo) {
				if (menuListener!=null) {
					menuListener.goLogin();
				}
				return;
			}
			activity.startActivity(new Intent(activity,
					SystemSettingActivity.class));
			jumpMenu();
			break;

		case R.id.rl_exit_system:
			exitDialog(activity);
			break;

		default:
			break;
		}
	}

	/**
	 * Created with the no-arg constructor, so it is bound to the looper of the thread that builds
	 * this object; any message it receives closes the menu.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			localSlidingMenu.showContent();
		};
	};

	/**
	 * Waits 500 ms before closing the menu, so the menu closes after the new activity has been
	 * started rather than at once.
	 */
	private void jumpMenu(){
		handler.sendEmptyMessageDelayed(0, 500);
	}


	/**
	 * 退出登录确认Dialog
	 * 
	 * @param context
	 */
	public void exitDialog(Activity context) {
		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
		final Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.getDecorView().setPadding(10, 0, 10, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		View v = context.getLayoutInflater().inflate(
				R.layout.layout_account_upload_pic, null);

		Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		bt_confirm.setVisibility(View.VISIBLE);

		TextView tv_take = (TextView) v.findViewById(R.id.tv_take);
		tv_take.setText("是否退出当前帐号？");

		LinearLayout ll_choose_from_gallery = (LinearLayout) v
				.findViewById(R.id.ll_choose_from_gallery);
		ll_choose_from_gallery.setVisibility(View.GONE);

		LinearLayout ll_choose_from_camera = (LinearLayout) v
				.findViewById(R.id.ll_choose_from_camera);
		ll_choose_from_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored username is read before the user object is cleared and saved again at
				// the end, so only the signed-in user is removed and the remembered username
				// stays.
				dialog.dismiss();
				exitHxAndDb();
				String username = sps.getStringPref("username");
				SharedPreferences sp = activity.getSharedPreferences("hisports", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				sps.setObject("userinfo", null);
				editor.commit();
				userInfo = null;
				user_nick_name.setText("未登录");
				user_name.setText("");
				ImageLoader.getInstance().displayImage("", avatar,
						Options.getHeadOptions());
				// Other components listening for this action learn that the user is signed out;
				// goHome then returns the host to its home view.
				activity.sendBroadcast(new Intent(Constants.MAIN_USER_NOT_AUTH_ACTION));
				if (menuListener!=null) {
					menuListener.goHome();
				}
				contactTools.clearContactCache();
				sps.saveStringPref("username",username);
			}
		});

		Button bt_cacel = (Button) v.findViewById(R.id.bt_cacel);
		bt_cacel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
		// Runs after show; tapping outside will not dismiss the dialog, but the back key can still
		// cancel it, because the dialog stays cancelable.
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 退出
	 */
	private void exitHxAndDb() {
		AppApplication.getApp().logout(new EMCallBack() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onProgress(int i, String s) {

			}

			@Override
			public void onError(int i, String s) {

			}
		});
	}

	/**
	 * The four red-dot methods only toggle visibility and need initView to have found the dot
	 * views.
	 */
	public void showOrderPointMessage(){
		iv_msg_order.setVisibility(View.VISIBLE);
	}

	public void showUpdatePointMessage(){
		iv_msg_update.setVisibility(View.VISIBLE);
	}

	public void hideOrderPointMessage(){
		iv_msg_order.setVisibility(View.GONE);
	}

	public void hideUpdatePointMessage(){
		iv_msg_update.setVisibility(View.GONE);
	}
}
