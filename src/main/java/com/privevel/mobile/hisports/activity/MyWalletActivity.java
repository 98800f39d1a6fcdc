/*
 * Shows the signed-in user's wallet. Each time the screen resumes, it fetches the balance and the
 * coupon list over HTTP through one Volley queue and writes the results into two labels.
 * connmitData loads the stored user info into inherited fields, and loadOrderData reads that user
 * id, so the balance request must be issued first. Both requests carry the same tag, so onDestroy
 * can cancel whatever is still pending before it stops the queue. Clicks open the detail,
 * red-packet, recharge and coupon screens.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.privevel.mobile.hisports.bean.MyWallet;
import com.privevel.mobile.hisports.bean.UserCouponList;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tag attached to every request made here; onDestroy cancels requests by this same object.
	 */
	private static final Object TAG = MyWalletActivity.class.getSimpleName();

	// 请求队列
	private RequestQueue mVolleyQueue;
	// 充值
	private TextView tv_chongzhi;
	// 余额
	private TextView tv_yue;
	// 优惠券
	private TextView tv_youhuiquan;
	/** jsonRequest请求对象，用来处理响应回来的json字符串转换成实体类 */
	private MyJsonRequest jsonObjRequest;
	/**
	 * Title-bar button that initTitle shows and relabels to open the wallet detail screen.
	 */
	private TextView vip_card_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layou_mywallet_activity);
		// Queue is created once per activity instance and stopped in onDestroy.
		mVolleyQueue = Volley.newRequestQueue(getApplicationContext());
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		// Both requests are reissued on every resume, so the labels refresh, for example after
		// returning from the recharge screen opened in onClick. connmitData must stay first
		// because it sets the userInfo that loadOrderData reads.
		connmitData();
		loadOrderData();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mVolleyQueue != null) {
			// Pending requests with this tag are cancelled so their listeners are not called after
			// the activity is gone; then the queue's threads are stopped.
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * 请求钱包数据
	 * 
	 */
	private void connmitData() {

		sps = new SharedPreferencesUtils(this, "hisports");
		// User object stored in the "hisports" preferences file; its userid is appended to both
		// request URLs.
		userInfo = sps.getObject("userinfo", UserInfo.class);

		String url = "http://api.backend.example/api/User/GetWalletByUserID?userid=" + userInfo.userid;

		Log.i("urlpp", url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					Gson gson = new Gson();
					MyWallet myWallet = gson.fromJson(response.toString(), MyWallet.class);
					// Rounds to two decimals, half-up, for display: 12.345 becomes 12.35 and 8
					// becomes 8.00.
					BigDecimal walletbalance = myWallet.data.walletbalance.setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_yue.setText("余额: ¥" + walletbalance + "元");
				} else
					Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
			}
		});

		// 5000 ms timeout, one retry and a backoff multiplier of 1.0, so there are at most two
		// attempts, each with the same 5 s timeout.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
		// The shared tag lets onDestroy cancel this request.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * 我的优惠券的数量
	 * 
	 */
	private void loadOrderData() {
		String url = "http://api.backend.example/api/Coupon/GetCouponByUserID?userid=" + userInfo.userid;

		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				// A null or empty response leaves the coupon label unchanged.
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					String json = response.toString();

					Gson gson = new Gson();
					UserCouponList userCouponList = gson.fromJson(json, UserCouponList.class);
					// A false result or missing or empty rows fall to the else branch and show
					// zero.
					if (userCouponList.result && userCouponList.rows != null && userCouponList.rows.size() > 0) {
						List<UserCouponList.UserCoupon> rows = userCouponList.rows;
						int num = 0;
						for (int i = 0; i < rows.size(); i++) {

							// Only rows whose State is 0 are counted; for example, states 0, 1, 0
							// give "2张".
							if (rows.get(i).State == 0) {
								num++;
							}
						}
						tv_youhuiquan.setText(new StringBuilder(String.valueOf(num)).append("张").toString());
					} else {
						tv_youhuiquan.setText("0张");
					}
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A failed coupon request shows zero instead of a toast, unlike the balance
				// request.
				tv_youhuiquan.setText("0张");
			}
		});

		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * 初始化布局
	 * 
	 */
	private void initView() {
		// 充值
		tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);
		tv_chongzhi.setOnClickListener(this);
		// 余额
		tv_yue = (TextView) findViewById(R.id.tv_yue);

		RelativeLayout my_youhuiquan = (RelativeLayout) findViewById(R.id.my_youhuiquan);
		my_youhuiquan.setOnClickListener(this);

		ImageView iv_qianghongbao = (ImageView) findViewById(R.id.iv_qianghongbao);
		iv_qianghongbao.setOnClickListener(this);
		// 优惠券数量
		tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);

	}

	/**
	 * 初始化标题栏
	 * 
	 */
	private void initTitle() {
		// 返回按钮
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 标题
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的钱包");

		vip_card_submit = (TextView) findViewById(R.id.vip_card_submit);
		// The title-bar button is made visible and labelled here; its clicks go to onClick.
		vip_card_submit.setVisibility(View.VISIBLE);
		vip_card_submit.setText("明细");
		vip_card_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each view registered with this listener is routed by id to one screen; any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.vip_card_submit:// 明细
			Intent intent11 = new Intent(mContext, MyWalletDetailActivity.class);
			startActivity(intent11);
			break;
		case R.id.iv_qianghongbao:
			Intent intent1 = new Intent(mContext, HongBaoActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_chongzhi: // 充值
			Intent intent = new Intent(mContext, MyWalletRechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.my_youhuiquan: // 优惠券
			Intent intent2 = new Intent(mContext, MyCouponActivity.class);
			// Extra that tells the coupon screen which activity opened it.
			intent2.putExtra("comfrom", "MyWalletActivity");
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

}
