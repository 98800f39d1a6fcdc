/*
 * Renews a membership card in two server round trips. On create it fetches the card's renewal
 * details by card id and user id and fills the labels; the pay button then asks the server for a
 * prepaid order whose package goes to AppUtil.sendWXPay. The payment outcome does not come back
 * through a callback: it arrives later as an EventAction on the event bus, where success refreshes
 * the card list and closes the screen. The single _pdPUD field is shared by both requests and the
 * payment step, so every dismiss closes only the progress dialog shown last.
 */
package com.privevel.mobile.hisports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.PayRechargeCardInfo;
import com.privevel.mobile.hisports.bean.PrePayOrderEntry;
import com.privevel.mobile.hisports.bean.RechargeCardInfo;
import com.privevel.mobile.hisports.bean.UserCardItem;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.landenix.framework.event.EventBus;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import org.json.JSONObject;

/**
 * 会员卡续费：获取续费信息，再调起微信支付，结果由 WXPayEntryActivity 通过 EventBus 返回
 */
public class UserCardRenewpayActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = UserCardRenewpayActivity.class.getSimpleName();
	/**
	 * Read from the "carditem" extra: its cardid goes into both request URLs, and its consumetype
	 * picks the unit the balance is shown in.
	 */
	private UserCardItem cardItem;
	private RequestQueue mVolleyQueue;
	private MyJsonRequest jsonObjRequest;
	private ProgressHUD _pdPUD;
	private TextView tv_card_no;
	private TextView tv_stadium_name;
	private TextView tv_card_type_name;
	private TextView tv_balance;
	private TextView tv_end_time;
	private TextView tv_tel;
	private TextView tv_real_cost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_card_renew_pay);
		// Registered here and unregistered in onDestroy, so payment events reach this screen only
		// while it exists.
		EventBus.getDefault().register(this);
		// A queue owned by this activity alone, which onDestroy cancels and stops.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		cardItem = (UserCardItem) getIntent().getSerializableExtra("carditem");
		initTitle();
		initViews();
		// Runs after initViews because the response handler writes straight into the label fields
		// found there.
		loadRechargeInfo();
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
		tv_title.setText("会员卡续费");
	}

	private void initViews() {
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		tv_stadium_name = (TextView) findViewById(R.id.tv_stadium_name);
		tv_card_type_name = (TextView) findViewById(R.id.tv_card_type_name);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_real_cost = (TextView) findViewById(R.id.tv_real_cost);
		Button bt_pay = (Button) findViewById(R.id.bt_pay);
		bt_pay.setOnClickListener(this);
	}

	private void loadRechargeInfo() {
		String url = "http://webapi.cardshop.example/api/Card/GetRechargeCardInfo?cardid=" + cardItem.cardid
				+ "&userid=" + userInfo.userid;
		sendRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (_pdPUD != null)
					_pdPUD.dismiss();
				// The dialog is dismissed before parsing, so a rejected reply still clears the
				// spinner.
				RechargeCardInfo info = new Gson().fromJson(response.toString(), RechargeCardInfo.class);
				// Success here means result equals the text "true" and data is present; anything
				// else shows the server's msg and leaves the labels empty.
				if (!"true".equals(info.result) || info.data == null) {
					Toast.makeText(mContext, response.optString("msg"), Toast.LENGTH_SHORT).show();
					return;
				}
				tv_card_no.setText(info.data.cardno);
				tv_stadium_name.setText(info.data.stadiumname);
				tv_card_type_name.setText(info.data.cardtypename);
				// The unit comes from the passed card item, not the response: "1" shows hours, "2"
				// shows counts, and any other value, null included, shows a yuan amount via
				// parseOrderPrice. For example, consumetype "2" with a balance of 5 shows "5次".
				if ("1".equals(cardItem.consumetype)) {
					tv_balance.setText(info.data.cardbalance + "小时");
				} else if ("2".equals(cardItem.consumetype)) {
					tv_balance.setText(info.data.cardbalance + "次");
				} else {
					tv_balance.setText("¥" + TextUtils.parseOrderPrice(info.data.cardbalance) + "元");
				}
				tv_end_time.setText(TextUtils.parseUserCardDate(info.data.enddate));
				tv_tel.setText(info.data.phone);
				tv_real_cost.setText("¥" + TextUtils.parseOrderPrice(info.data.saleprice) + "元");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pay:
			recharge();
			break;
		default:
			break;
		}
	}

	private void recharge() {
		String url = "http://webapi.cardshop.example/api/Card/CardRecharge?cardid=" + cardItem.cardid
				+ "&userid=" + userInfo.userid;
		sendRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (_pdPUD != null)
					_pdPUD.dismiss();
				PayRechargeCardInfo info = new Gson().fromJson(response.toString(), PayRechargeCardInfo.class);
				// Unlike loadRechargeInfo, result is read with optBoolean on the raw JSON, which
				// accepts both a boolean true and the string "true".
				if (!response.optBoolean("result") || info.data == null) {
					Toast.makeText(mContext, response.optString("msg"), Toast.LENGTH_SHORT).show();
				} else if (!"true".equals(info.data.ispayable)) {
					Toast.makeText(mContext, info.data.paymsg, Toast.LENGTH_SHORT).show();
				} else {
					// The package is taken from the raw response as JSON text and parsed by
					// DataLogic, not from the Gson bean.
					sendPayReq(DataLogic.parsePackageLogic(response.optJSONObject("data")
							.optJSONObject("package").toString()));
				}
			}
		});
	}

	/** 调起微信支付，结果由 WXPayEntryActivity 通过 EventBus 返回 */
	private void sendPayReq(PrePayOrderEntry.WXPackage wPackage) {
		// This dialog stays up while the payment app runs and is closed by the pay event. If
		// sendWXPay returns false, it is closed here and an install prompt is shown.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		if (!AppUtil.sendWXPay(mContext, wPackage)) {
			_pdPUD.dismiss();
			Toast.makeText(mContext, "请先安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	private void sendRequest(String url, Response.Listener<JSONObject> listener) {
		// Each call replaces _pdPUD; the response or error handler dismisses it.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		Log.d(TAG, "url:" + url);
		// The already complete URL is only round-tripped through Uri.Builder; no parameters are
		// added.
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null, listener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						Toast.makeText(mContext, getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
					}
				});
		// 5000 ms timeout with one retry; with multiplier 1.0 the retry waits 5000 + 5000 × 1.0 =
		// 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// The tag lets onDestroy cancel every pending request of this screen in one cancelAll
		// call.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Delivered on the main thread for each EventAction on the bus registered in onCreate; tags
	 * other than the two pay tags are ignored. An error only closes the dialog, so the user stays
	 * here and can tap pay again.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("pay_wx_success".equals(actiontag.getMessageTag())) {
			if (_pdPUD != null)
				_pdPUD.dismiss();
			Toast.makeText(mContext, "续费成功", Toast.LENGTH_SHORT).show();
			// 我的会员卡随之刷新
			com.ypy.eventbus.EventBus.getDefault().post(new EventAction(null, "add_usercard_succes"));
			finish();
		} else if ("pay_wx_error".equals(actiontag.getMessageTag())) {
			if (_pdPUD != null)
				_pdPUD.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling by tag first stops Volley from delivering responses to a destroyed activity;
		// stop then ends the queue's worker threads.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		EventBus.getDefault().unregister(this);
	}
}
