/*
 * Shows a membership card passed in as CardDetail, fetches the card's stadium to fill its name and
 * address, and on submit creates an order for one card. A fully paid order leads to the coupon
 * detail screen, any other to the choose-payment screen with the order and stadium entry, and this
 * screen finishes either way. The title depends on the "type" extra.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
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
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.TicketOrderInfo;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import org.json.JSONObject;

/**
 * 购买场馆会员卡：确认后生成会员卡订单，未付清时去选择支付方式
 */
public class StaduimCardLingQuActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log prefix and Volley tag cancelled in onDestroy.
	 */
	private static final String TAG = StaduimCardLingQuActivity.class.getSimpleName();
	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	private ProgressHUD _pdPUD;

	/**
	 * Taken from the intent and required: initView and both requests read it without a null check.
	 */
	private BadMintonOrderDetailEntry.CardDetail detail;
	/**
	 * Filled by loadStadium; submitting before that response forwards null to the payment screen.
	 */
	private BadMintonOrderDetailEntry detailEntry;
	private TextView tv_stadium_name;
	private TextView tv_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_staduim_card_lingqu);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		detail = (BadMintonOrderDetailEntry.CardDetail) getIntent().getSerializableExtra("CardDetail");
		initTitle();
		initView();
		loadStadium();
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
		// "iscard" gives the buy-card title; any other value, including none, gives the
		// confirm-order title.
		tv_title.setText("iscard".equals(getIntent().getStringExtra("type")) ? "购买会员卡" : "确认订单");
	}

	private void initView() {
		tv_stadium_name = (TextView) findViewById(R.id.tv_stadium_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		TextView tv_card_name = (TextView) findViewById(R.id.tv_card_name);
		tv_card_name.setText(detail.name);
		TextView tv_card_price = (TextView) findViewById(R.id.tv_card_price);
		// Price and total both show saleprice because the order quantity is fixed at 1.
		tv_card_price.setText("¥" + TextUtils.parseOrderPrice(detail.saleprice) + "元");
		TextView tv_validity = (TextView) findViewById(R.id.tv_validity);
		tv_validity.setText("购买后" + detail.durationday + "天内有效");
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		// The phone is shown only for a logged-in user.
		if (userInfo != null) {
			tv_phone.setText(userInfo.phone);
		}
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_amount.setText("¥" + TextUtils.parseOrderPrice(detail.saleprice) + "元");
		Button bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}

	/**
	 * 会员卡所属场馆
	 */
	private void loadStadium() {
		String url = String.format("http://webapi.example/%s",
				"api/Stadium/GetStadium?stadiumID=" + detail.stadiumid + "&courtType=-1");
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null || android.text.TextUtils.isEmpty(response.toString())) {
							return;
						}
						detailEntry = DataLogic.parseBadMintonOrderDetailLogic(response.toString());
						if (detailEntry != null) {
							tv_stadium_name.setText(detailEntry.name);
							tv_address.setText("地址：" + detailEntry.address);
						}
					}
				}, new Response.ErrorListener() {

					// Errors are ignored and no HUD is shown, so name and address just keep their
					// layout defaults.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * 生成会员卡订单
	 */
	private void sendOrderRequest() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		// Quantity and order type are fixed at 1; userInfo must be non-null because the submit
		// click is not guarded.
		String url = String.format("http://webapi.example/%s", "api/Stadium/CreateGroupCardOrder?groupcardid="
				+ detail.groupcardid + "&userid=" + userInfo.userid + "&salenum=1&groupordertype=1");
		Log.d(TAG, "sendOrderRequest url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						if (response == null || android.text.TextUtils.isEmpty(response.toString())) {
							return;
						}
						TicketOrderInfo ticketOrderInfo = new Gson().fromJson(response.toString(), TicketOrderInfo.class);
						// A false result or missing data shows the server's msg and keeps the user
						// on this page.
						if (!ticketOrderInfo.result || ticketOrderInfo.data == null) {
							Toast.makeText(mContext, ticketOrderInfo.msg, Toast.LENGTH_LONG).show();
							return;
						}
						Intent intent;
						if (ticketOrderInfo.data.ispaidcomplete) {
							Toast.makeText(mContext, "购买成功", Toast.LENGTH_SHORT).show();
							intent = new Intent(mContext, MyOrderCouponDetailActivity.class);
							// grouporderid arrives as a String and must be numeric, or
							// Integer.parseInt throws.
							intent.putExtra("groupcardorderid", Integer.parseInt(ticketOrderInfo.data.grouporderid));
						} else {
							intent = new Intent(mContext, BadMintonOrderChoosePayDetailActivity.class);
							intent.putExtra("ticketOrderInfo", ticketOrderInfo);
							// The payment screen gets a "ticket" order for one unit, not paid by
							// coupon.
							intent.putExtra("orderType", "ticket");
							intent.putExtra("ticketcount", 1);
							intent.putExtra("payamount", ticketOrderInfo.data.payamount);
							intent.putExtra("iscoupon", false);
							intent.putExtra("detailEntry", detailEntry);
						}
						startActivity(intent);
						// Finishing after the launch keeps back from the next screen from
						// returning here.
						finish();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						Toast.makeText(mContext, "提交订单失败!", Toast.LENGTH_SHORT).show();
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			sendOrderRequest();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (mVolleyQueue != null) {
			// Cancelling tagged requests keeps late responses from updating a destroyed screen.
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}
}
