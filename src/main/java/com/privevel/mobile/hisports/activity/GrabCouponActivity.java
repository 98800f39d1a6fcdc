/*
 * Plays a falling-flower animation while asking the server for a random coupon for the saved user,
 * then shows the outcome in a full-screen dialog. onCreate sizes the FlowerView to the screen and
 * starts a TimerTask that posts SNOW_BLOCK every 5 ms, so mHandler calls inva() on the main
 * thread. The Volley listeners store the parsed coupon in randomCoupon and post SUCCESS or FAIL 3
 * s later. The handler then reads that field, opens showDialog, hides the animation and cancels
 * the task. onDestroy stops the timer, the queued request and any pending messages.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.RandomCoupon;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.view.FlowerView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GrabCouponActivity extends BaseActivity {

	/**
	 * Tags the coupon request so that onDestroy can cancel it with cancelAll(TAG).
	 */
	private static final Object TAG = GrabCouponActivity.class.getSimpleName();
	Timer myTimer = null;
	TimerTask mTask = null;
	private static final int SNOW_BLOCK = 1;

	private static final int SUCCESS = 2;

	private static final int FAIL = 3;

	private FlowerView mFlowerView;

	private RequestQueue mVolleyQueue;

	private MyJsonRequest jsonObjRequest;

	private RandomCoupon randomCoupon;

	/**
	 * Case 1 is SNOW_BLOCK. SUCCESS and FAIL run the same steps, because showDialog itself
	 * branches on randomCoupon. On FAIL that field may still be null, and the dialog then keeps
	 * its layout's default text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mFlowerView.inva();
				break;
			case SUCCESS:
				showDialog(mContext, randomCoupon);
				mFlowerView.setVisibility(View.GONE);
				mTask.cancel();
				break;
			case FAIL:
				showDialog(mContext, randomCoupon);
				mFlowerView.setVisibility(View.GONE);
				mTask.cancel();
				break;
			default:
				break;
			}
		}
	};

	public static int screenWidth;

	public static int screenHeight;
	private TextView tv_detail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_grabcoupon_activity);
		mContext = GrabCouponActivity.this;
		mVolleyQueue = Volley.newRequestQueue(getApplicationContext());
		mFlowerView = (FlowerView) findViewById(R.id.flowerview);
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		// The density goes to setWH together with the pixel size, so the animation can scale to
		// the screen.
		DisplayMetrics dis = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dis);
		float de = dis.density;
		mFlowerView.setWH(screenWidth, screenHeight, de);
		mFlowerView.loadFlower();
		mFlowerView.addRect();
		// 下面这段代码表示一开启活动就是的执行了雪花动画
		myTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SNOW_BLOCK;
				mHandler.sendMessage(msg);
			}
		};
		// Runs with no initial delay and a 5 ms period, which is about 200 redraw messages per
		// second until mTask is cancelled.
		myTimer.schedule(mTask, 0, 5);

		initView();
		connmitData();
	}

	private void initView() {

	}

	private void connmitData() {
		// Reads the saved user from the "hisports" preferences; its userid becomes the request's
		// query parameter.
		sps = new SharedPreferencesUtils(this, "hisports");
		userInfo = (UserInfo) sps.getObject("userinfo", UserInfo.class);
		String url = "http://api.example/api/Coupon/CreateRandomCouponByUserID?userid=" + userInfo.userid;
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A coupon is parsed only from a non-null, non-empty body; anything else
						// is handled like a network error.
						if (response != null && !TextUtils.isEmpty(response.toString())) {
							Gson gson = new Gson();
							randomCoupon = gson.fromJson(response.toString(), RandomCoupon.class);
							// The 3000 ms delay keeps the animation visible for at least 3 s after
							// the reply arrives.
							mHandler.sendEmptyMessageDelayed(SUCCESS, 3000);
						} else {
							mHandler.sendEmptyMessageDelayed(FAIL, 3000);
							Toast.makeText(mContext,
									getString(R.string.st_message_data_error),
									Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mHandler.sendEmptyMessageDelayed(FAIL, 3000);
						Toast.makeText(mContext,
								getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();

					}
				});
		// Each attempt times out after 5000 ms, and Volley's default retry count and backoff
		// multiplier apply.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown stops the timer and cancels the tagged request, then removes every queued
		// handler message, so none of them can reach a destroyed view.
		myTimer.cancel();
		mVolleyQueue.cancelAll(TAG);
		mVolleyQueue.stop();
		mHandler.removeCallbacksAndMessages(null);
		mFlowerView.recly();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 所有按键都被拦截
		return true;
	}
	
	 /**
	  * Builds a full-screen result dialog. Cancelling it, whether by the close view, a touch
	  * outside or Back, finishes the activity through the cancel listener.
	  */
	 public void showDialog(Context context,RandomCoupon coupon) {
	        final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
	        Window win = dialog.getWindow();
			win.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
			win.getDecorView().setPadding(10, 0, 10, 0);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width=WindowManager.LayoutParams.MATCH_PARENT;
			lp.height=WindowManager.LayoutParams.MATCH_PARENT;
			win.setAttributes(lp);
			View v=View.inflate(mContext, R.layout.dialog_grab_coupon, null);
			dialog.setContentView(v);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialogs) {
					// Finishes only once the dialog is no longer showing.
					if (!dialog.isShowing()) {
						mTask.cancel();
						finish();
					}
					
				}
			});
			v.findViewById(R.id.view_dialog).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (dialog.isShowing()) {
						dialog.cancel();
					}
					
				}
			});
			tv_detail = (TextView)v. findViewById(R.id.tv_detail);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			TextView textView1 = (TextView) v.findViewById(R.id.textView1);
			// When coupon is null, the layout's default texts stay and the detail link remains
			// visible.
			if (coupon!=null) {
				if (coupon.result) {
					// A positive hour count selects the hour-coupon message; for example,
					// hourcount 2 shows a 2-hour coupon. Otherwise the price is shown as a money
					// amount.
					if (coupon.data.CouponType.hourcount>0) {
						tv_name.setText("获得了1张"+coupon.data.CouponType.hourcount+"小时优惠券");
					}else {
						tv_name.setText("获得了1张"+coupon.data.CouponType.price+"元优惠券");
					}
					
					
				}else {
					textView1.setText("很遗憾");
					tv_name.setText(coupon.msg);
					tv_detail.setVisibility(View.GONE);
				}
			}
			// Opens the coupon list with a "comfrom" extra and closes this screen, so Back from
			// there does not return here.
			tv_detail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, MyCouponActivity.class);
					intent.putExtra("comfrom", "MyWalletActivity");
					startActivity(intent);
					finish();
				}
			});
			// Returning false leaves key handling to the dialog's defaults, so Back cancels the
			// dialog and finishes the activity.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		        @Override
		        public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
		            // 这里可以监听按键处理相关的信息
		            return false;

		        }
		    });
			dialog.show();
			dialog.setCanceledOnTouchOutside(true); // Sets whether this dialog is
													// canceled when touched outside
													// the window's bounds.

	  }
}
