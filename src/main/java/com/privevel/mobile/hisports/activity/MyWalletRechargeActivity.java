/*
 * Loads recharge options into a radio group and, on confirm, asks the server for a recharge order
 * whose data is parsed as a WeChat pay package and launched. The pay result comes back as an
 * EventBus event, and the success tag shows a toast and closes the screen. Both requests go
 * through sendRequest, which shows the HUD, sets a 5-second timeout with one retry and tags the
 * request for cancelling in onDestroy.
 */
package com.privevel.mobile.hisports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.privevel.mobile.hisports.bean.PrePayOrderEntry;
import com.privevel.mobile.hisports.bean.WalletTypeInfo;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.landenix.framework.event.EventBus;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import org.json.JSONObject;

/**
 * 钱包充值
 */
public class MyWalletRechargeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the log prefix and the Volley tag that onDestroy cancels by.
	 */
	private static final String TAG = MyWalletRechargeActivity.class.getSimpleName();

	private RequestQueue mVolleyQueue;
	private MyJsonRequest jsonObjRequest;
	private ProgressHUD _pdPUD;
	private RadioGroup rg_wallet_types;
	/**
	 * Null until the option list loads; its rows index matches the radio button ids.
	 */
	private WalletTypeInfo walletTypeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mywallet_recharge_activity);
		// Registration lets onEventMainThread receive the pay result; it is undone in onDestroy.
		EventBus.getDefault().register(this);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		initTitle();
		rg_wallet_types = (RadioGroup) findViewById(R.id.rg_wallet_types);
		Button bt_recharge = (Button) findViewById(R.id.bt_recharge);
		bt_recharge.setOnClickListener(this);
		loadWalletTypes();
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
		tv_title.setText("充值");
	}

	/** 充值金额选项 */
	private void loadWalletTypes() {
		String url = "http://api.backend.example/api/User/GetWalletTypeList";
		sendRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (_pdPUD != null)
					_pdPUD.dismiss();
				// Parsed with Gson from the whole response; a false result leaves the radio group
				// empty.
				walletTypeInfo = new Gson().fromJson(response.toString(), WalletTypeInfo.class);
				if (!walletTypeInfo.result) {
					return;
				}
				for (int i = 0; i < walletTypeInfo.rows.size(); i++) {
					WalletTypeInfo.MoneyInfo info = walletTypeInfo.rows.get(i);
					RadioButton rb = new RadioButton(mContext);
					// The id is the row index, so getCheckedRadioButtonId maps straight back into
					// rows; ids start at 0.
					rb.setId(i);
					rb.setText(info.CouponName + "    售价¥"
							+ TextUtils.parseOrderPrice(info.saleprice) + "元");
					rg_wallet_types.addView(rb);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_recharge:
			// -1 when no button is checked; walletTypeInfo is still null if the option list has
			// not loaded.
			int index = rg_wallet_types.getCheckedRadioButtonId();
			if (walletTypeInfo == null || index < 0) {
				Toast.makeText(mContext, "请选择充值金额", Toast.LENGTH_SHORT).show();
			} else {
				recharge(walletTypeInfo.rows.get(index));
			}
			break;
		default:
			break;
		}
	}

	private void recharge(WalletTypeInfo.MoneyInfo info) {
		// Needs userInfo from the base class to be non-null; nothing here checks it.
		String url = "http://api.backend.example/api/User/RechargeWallet?userid="
				+ userInfo.userid + "&wallettypeid=" + info.wallettypeid;
		sendRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (_pdPUD != null)
					_pdPUD.dismiss();
				JSONObject data = response.optJSONObject("data");
				// A pay package is built only when result is true and a data object exists;
				// otherwise the server's msg is shown.
				if (response.optBoolean("result") && data != null) {
					sendPayReq(DataLogic.parsePackageLogic(data.toString()));
				} else {
					Toast.makeText(mContext, response.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 调起微信支付，结果由 WXPayEntryActivity 通过 EventBus 返回 */
	private void sendPayReq(PrePayOrderEntry.WXPackage wPackage) {
		// A false return from sendWXPay is reported as WeChat not being installed.
		if (!AppUtil.sendWXPay(mContext, wPackage)) {
			Toast.makeText(mContext, "请先安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	private void sendRequest(String url, Response.Listener<JSONObject> listener) {
		// The HUD shown here is dismissed by the caller's success listener or by the error
		// listener below.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		Log.d(TAG, "url:" + url);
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
		// 5000 ms timeout, one retry, and a multiplier of 1.0 so the retry waits the same 5
		// seconds.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	public void onEventMainThread(EventAction actiontag) {
		// Any other tag is ignored, so a failed or cancelled payment leaves the screen open.
		if ("pay_wx_success".equals(actiontag.getMessageTag())) {
			Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending tagged requests are cancelled and the queue stopped before leaving EventBus.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		EventBus.getDefault().unregister(this);
	}
}
