/*
 * Shows the details of one court booking order that is fetched from the web API, and lets the user
 * pay for it, return it, open the booking page or view the stadium's location. onCreate takes
 * either a serialized order model or a plain order id from the intent and requests the order
 * detail with it. The response is parsed into per-court groups of time slots plus a COrderModel,
 * and fillData writes both into the views found by initViews. Clicks are routed through onClick:
 * paying first fetches stadium data and then opens the pay screen, and cancelling calls the return
 * endpoint and finishes on success. Every request is tagged with TAG so that onDestroy can cancel
 * any still in flight.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.privevel.mobile.hisports.bean.COrderModel;
import com.privevel.mobile.hisports.bean.CreatOrderCourt;
import com.privevel.mobile.hisports.bean.OrderCourtItem;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.listener.MyOrderReleaseTimeCallBack;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the single onClick below serves the four views
 * registered in initViews, dispatching on view id.
 */
public class MyOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Used both as the log tag and as the Volley request tag, which is what lets onDestroy's
	 * cancelAll(TAG) find pending requests.
	 */
	private static final String TAG = MyOrderDetailActivity.class
			.getSimpleName();
	/**
	 * Created in onCreate and replaced by a new queue in loadOrderDetailData and cancelOrder;
	 * onDestroy cancels and stops only the queue this field holds at that moment.
	 */
	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	private TextView tv_name, tv_desc, tv_time, tv_type, tv_space,
			tv_money, tv_phone, tv_verify_code, tv_order_id, tv_order_time,
			tv_order_statu, tv_preferen_money, tv_cancel_notice;
	private Button bt_pay, bt_cancel;
	private LinearLayout ll_card_info;
	private ProgressHUD _pdPUD;

	private ImageView iv_logo;
	private LinearLayout ll_stadium_location;
	private LinearLayout ll_coupon;
	private View line_coupon;
	private TextView tv_coupon;
	private TextView tv_payamount;
	/**
	 * Order handed in by the caller; only its corderid is read, to fetch a fresh detail from the
	 * server.
	 */
	private COrderModel cListOrderModel;
	/**
	 * Set only by the detail response; it stays null until that response arrives and parses, and
	 * fillData, paying, cancelling and the location screen all read it.
	 */
	private COrderModel cOrderModel;

	private LinearLayout ll_statium_number;

	private LinearLayout ll_cancel_container;
	/**
	 * Read from the "IsCardPayable" extra, defaulting to false, and passed on unchanged to the pay
	 * screen.
	 */
	private boolean isCardPayable;

	/**
	 * Rebuilt on every detail response, with one entry per court; fillData adds one row per entry.
	 */
	private List<CreatOrderCourt.Orderitemsgroupbycourt> orderitemsgroupbycourts;

	private TextView tv_card_number;
	private TextView tv_card_cost;
	/**
	 * Only set when no order model came with the intent.
	 */
	private String orderId;
	private LinearLayout ll_pay_info;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_order_detail);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		// The caller supplies either a serialized model or an order id; when both are present, the
		// model wins.
		cListOrderModel = (COrderModel) (getIntent()
				.getSerializableExtra("cOrderModel"));
		isCardPayable = getIntent()
				.getBooleanExtra("IsCardPayable", false);
		// Views must be bound before the request is sent, because the response callback writes
		// straight into them.
		initTitle();
		initViews();
		if (cListOrderModel == null) {
			orderId = getIntent().getStringExtra("orderId");
			loadlOrderDetail(orderId);
		} else {
			loadlOrderDetail();
		}
	}

	/**
	 * Loads the detail for the order passed in the intent; the response is handled exactly like
	 * the String overload below.
	 */
	private void loadlOrderDetail() {
		// The progress HUD is dismissed by both the success and the error listener.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String urlWeb = String.format("http://webapi.example/%s",
				"api/COrder/GetCOrderDetail?corderid="
						+ cListOrderModel.corderid);

		Log.d(TAG, "loadMyOrderDetail url:" + urlWeb);
		Uri.Builder b = Uri.parse(urlWeb).buildUpon();

		jsonObjRequest = new MyJsonRequest(Request.Method.GET, b.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Dismissing first means the HUD closes even when one of the early returns
						// below is taken.
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response == null
								|| TextUtils.isEmpty(response.toString())) {
							return;
						}
						// Processing stops only when result is false and data equals "relogin";
						// any other false result still goes on to parsing. A missing "result" key
						// throws JSONException, which is caught, and parsing then continues.
						try {
							if (response.getBoolean("result") == false) {
								Object opjResult = response.get("data");
								if ("relogin".equals(opjResult)) {
									HttpRequestDialogUtils
											.showConflictDialog(MyOrderDetailActivity.this);
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String json = response.toString();
						Log.d(TAG, "my order json: " + json);
						Gson gson = new Gson();
						orderitemsgroupbycourts = new ArrayList<CreatOrderCourt.Orderitemsgroupbycourt>();
						// optJSONArray returns null when the key is missing or is not an array;
						// the list then stays empty and no court rows are added.
						JSONArray itemArray = response.optJSONArray("orderitemsgroupbycourt");
						if (itemArray != null && itemArray.length() > 0) {
							for (int i = 0; i < itemArray.length(); i++) {
								JSONObject jsonObject = itemArray.optJSONObject(i);
								CreatOrderCourt.Orderitemsgroupbycourt orderitemsgroupbycourt = gson.fromJson(
										itemArray.optJSONObject(i).toString(), CreatOrderCourt.Orderitemsgroupbycourt.class);
								orderitemsgroupbycourts.add(orderitemsgroupbycourt);
							}
						}
						// If the parser returns null, the screen stays unfilled, even though the
						// HUD has already closed.
						cOrderModel = DataLogic
								.parseMyOrderDetailLogic(json);

						if (cOrderModel != null) {
							fillData();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(
								mContext,
								getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		// 5000 ms timeout, one retry and a backoff multiplier of 1.0. Volley grows the timeout by
		// timeout times multiplier on each retry, so the retry waits 10000 ms, about 15 s in all
		// before the error listener runs.
		jsonObjRequest
				.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));

		// Adding request to volley request queue
		jsonObjRequest.setTag(TAG);

		mVolleyQueue.add(jsonObjRequest);
	}
	
	/**
	 * Same flow as the no-argument overload, but the id comes from the "orderId" extra.
	 */
	private void loadlOrderDetail(String cOrderId) {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String urlWeb = String.format("http://webapi.example/%s",
				"api/COrder/GetCOrderDetail?corderid="
						+ cOrderId);

		Log.d(TAG, "loadMyOrderDetail url:" + urlWeb);
		Uri.Builder b = Uri.parse(urlWeb).buildUpon();

		jsonObjRequest = new MyJsonRequest(Request.Method.GET, b.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response == null
								|| TextUtils.isEmpty(response.toString())) {
							return;
						}
						try {
							if (response.getBoolean("result") == false) {
								Object opjResult = response.get("data");
								if ("relogin".equals(opjResult)) {
									HttpRequestDialogUtils
											.showConflictDialog(MyOrderDetailActivity.this);
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String json = response.toString();
						Log.d(TAG, "my order json: " + json);
						Gson gson = new Gson();
						orderitemsgroupbycourts = new ArrayList<CreatOrderCourt.Orderitemsgroupbycourt>();
						JSONArray itemArray = response.optJSONArray("orderitemsgroupbycourt");
						if (itemArray != null && itemArray.length() > 0) {
							for (int i = 0; i < itemArray.length(); i++) {
								JSONObject jsonObject = itemArray.optJSONObject(i);
								CreatOrderCourt.Orderitemsgroupbycourt orderitemsgroupbycourt = gson.fromJson(
										itemArray.optJSONObject(i).toString(), CreatOrderCourt.Orderitemsgroupbycourt.class);
								orderitemsgroupbycourts.add(orderitemsgroupbycourt);
							}
						}
						cOrderModel = DataLogic
								.parseMyOrderDetailLogic(json);

						if (cOrderModel != null) {
							fillData();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(
								mContext,
								getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		jsonObjRequest
				.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));

		// Adding request to volley request queue
		jsonObjRequest.setTag(TAG);

		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Must run only after cOrderModel and orderitemsgroupbycourts are set, which the detail
	 * listeners guarantee. Court rows are appended to ll_statium_number without clearing it first.
	 */
	protected void fillData() {
		tv_name.setText(cOrderModel.stadiumname);
		tv_desc.setText(cOrderModel.stadiumaaddress);
		// A coupon's hour count takes priority over its price. For example, couponhourcount "2"
		// shows "2小时"; couponhourcount "0" with couponprice "15" shows "15元"; if both are "0", the
		// text is left as it was. The comparison is on strings, so "0.0" counts as nonzero.
		if (!cOrderModel.couponhourcount.equals("0")) {
			tv_coupon
					.setText(new StringBuilder()
							.append(cOrderModel.couponhourcount).append("小时")
							.toString());
		} else if (!cOrderModel.couponprice.equals("0")) {
			tv_coupon.setText(new StringBuilder()
					.append(cOrderModel.couponprice).append("元").toString());
		}
		// ImageLoader fetches the logo asynchronously into iv_logo.
		ImageLoader.getInstance().displayImage(cOrderModel.stadiumlogo,
				iv_logo, Options.getStatiumDetailLogoOptions());

		// 使用了优惠券时显示优惠券行
		if (!cOrderModel.couponid.equalsIgnoreCase("0")) {
			ll_coupon.setVisibility(View.VISIBLE);
			line_coupon.setVisibility(View.VISIBLE);
		} else {
			ll_coupon.setVisibility(View.GONE);
			line_coupon.setVisibility(View.GONE);
		}
		// For states 1, 2, 3 and 5 the state branch at the end overrides this; only other states
		// keep this visibility.
		if ("true".equalsIgnoreCase(cOrderModel.appenablereturnorder)){
			bt_pay.setVisibility(View.VISIBLE);
		} else {
			bt_pay.setVisibility(View.GONE);
		}

		tv_time.setText(com.privevel.mobile.hisports.utils.TextUtils.calcuDateForOrderPayDetail(cOrderModel.starttime));
		
		LinearLayout ll_number;
		// Each group gets one inflated row: the court name as its label, and its time slots one
		// per line.
		for (int i = 0; i < orderitemsgroupbycourts.size(); i++) {
			ll_number = (LinearLayout) ((Activity)mContext).getLayoutInflater().inflate(
					R.layout.item_statium_number, null);
			TextView tv_statium_number = (TextView) ll_number
					.findViewById(R.id.tv_statium_number);
			tv_statium_number.setText(orderitemsgroupbycourts.get(i).CourtName);
			TextView tv_statium_spaces = (TextView) ll_number
					.findViewById(R.id.tv_statium_spaces);
			List<OrderCourtItem> items = orderitemsgroupbycourts.get(i).items;
			StringBuffer cStr1 = new StringBuffer();
			for (int j = 0; j < items.size(); j++) {
				OrderCourtItem courtItem = items.get(j);
				// Slot text has three cases. A slot with payamount "0" and a coupon is marked
				// free, as in "8:00-9:00 免费". A card payment (paytype "5") shows the subtotal plus
				// the member charge. Any other order shows just the payamount.
				if ("0".equalsIgnoreCase(courtItem.payamount)
						&& !"0".equalsIgnoreCase(courtItem.couponid)) {
					cStr1.append(courtItem.timefromstr).append("-").append(courtItem.timetostr).append(" ")
						.append("免费");
				} else if (null != cOrderModel.payOrder
						&& "5".equalsIgnoreCase(cOrderModel.payOrder.paytype)) {
					// "小时" also contains "时", so this branch handles it. The hours are timeto
					// minus timefrom as doubles: timefrom "8" and timeto "10" append "2.0". A
					// non-numeric value throws NumberFormatException.
					if (cOrderModel.payOrder.PayMsg.contains("时")) {
						double hour =  Double.parseDouble(courtItem.timeto)
								- Double.parseDouble(courtItem.timefrom);
						cStr1.append(courtItem.timefromstr).append("-").append(courtItem.timetostr).append(" ")
						.append("¥" + com.privevel.mobile.hisports.utils.TextUtils.parseOrderPrice(courtItem.subtotal)
								+ "元").append(" ")
								.append("会员").append(" ")
								.append(hour).append("小时");
					} else if (cOrderModel.payOrder.PayMsg.contains("次")) {
						cStr1.append(courtItem.timefromstr).append("-").append(courtItem.timetostr).append(" ")
						.append("¥" + com.privevel.mobile.hisports.utils.TextUtils.parseOrderPrice(courtItem.subtotal)
								+ "元").append(" ")
						.append("会员").append(" ").append("¥" + com.privevel.mobile.hisports.utils.TextUtils.parseOrderPrice(courtItem.payamount) + "元");
					} else {
						cStr1.append(courtItem.timefromstr).append("-").append(courtItem.timetostr).append(" ")
							.append("¥" + com.privevel.mobile.hisports.utils.TextUtils.parseOrderPrice(courtItem.subtotal)
									+ "元").append(" ")
							.append("会员").append(" ").append("¥" + com.privevel.mobile.hisports.utils.TextUtils.parseOrderPrice(courtItem.payamount) + "元");
					}
				} else{
					cStr1.append(courtItem.timefromstr).append("-").append(courtItem.timetostr).append(" ")
					.append("¥" + com.privevel.mobile.hisports.utils.TextUtils.parseOrderPrice(courtItem.payamount) + "元");
				}
				// Puts a newline between slots, but none after the last one.
				if (j != items.size()-1) {
					cStr1.append("\n");
				}
				// Called on every pass, so the final pass leaves the full text; a group with no
				// items keeps the layout's default text.
				tv_statium_spaces.setText(cStr1.toString());
			}
			ll_statium_number.addView(ll_number);
		}

		// The sport type name is looked up through AisportDao by courttypeid.
		tv_type.setText(AisportDao.getInstance().findSportTypeNameById(
				cOrderModel.courttypeid));
		tv_money.setText("¥" + com.privevel.mobile.hisports.utils.TextUtils.parseOrderPrice(cOrderModel.amount) + "元");
		
		// For a card payment, a PayMsg that mentions hours or counts is shown as is; otherwise
		// realpayamount is shown. Non-card orders show payamount.
		if (cOrderModel.payOrder!=null && "5".equalsIgnoreCase(cOrderModel.payOrder.paytype)) {
			if (cOrderModel.payOrder.PayMsg.contains("小时")
					|| cOrderModel.payOrder.PayMsg.contains("次")) {
				tv_payamount.setText(cOrderModel.payOrder.PayMsg);
			} else {
				tv_payamount.setText("¥" + com.privevel.mobile.hisports.utils.TextUtils.parseOrderPrice(cOrderModel.payOrder.realpayamount) + "元");;
			}
		} else {
			tv_payamount.setText("¥" + com.privevel.mobile.hisports.utils.TextUtils.parseOrderPrice(cOrderModel.payamount) + "元");
		}
		
		
		tv_phone.setText(cOrderModel.phone);
		tv_verify_code.setText(cOrderModel.paiedcode);
		tv_order_id.setText(cOrderModel.corderid);
		tv_order_time.setText(com.privevel.mobile.hisports.utils.TextUtils
				.parseReviewDateFormat(cOrderModel.createtime));

		// 优惠金额为总金额与实付金额之差
		Double preferenmoney = Double.parseDouble(cOrderModel.amount)
						- Double.parseDouble(cOrderModel.payamount);
		tv_preferen_money.setText("¥" + com.privevel.mobile.hisports.utils.TextUtils.parseOrderPrice(""+preferenmoney) + "元");

		// 订单状态: 1 待支付, 3 支付成功, 2 已取消, 5 已退单
		if ("1".equalsIgnoreCase(cOrderModel.state)) {//1待支付
			ll_pay_info.setVisibility(View.VISIBLE);
			bt_pay.setVisibility(View.VISIBLE);
			ll_cancel_container.setVisibility(View.GONE);
			// No verification code exists before payment, so the server's value is replaced with a
			// placeholder.
			tv_verify_code.setText("支付后生成");
			tv_order_statu.setText("未付款");
		} else if ("3".equalsIgnoreCase(cOrderModel.state)) {// 支付成功
			bt_pay.setVisibility(View.GONE);
			ll_pay_info.setVisibility(View.GONE);
			ll_cancel_container.setVisibility(View.GONE);
			tv_order_statu.setText("已付款");
			// paytype 为 5 时是会员卡支付
			boolean cardPay;
			if (cOrderModel.payOrder == null) {
				cardPay = false;
			} else if ("5".equalsIgnoreCase(cOrderModel.payOrder.paytype)) {
				cardPay = true;
			} else {
				cardPay = false;
			} 
			
			if (cardPay) {
				ll_card_info.setVisibility(View.VISIBLE);
				tv_card_number.setText(cOrderModel.payOrder.CardNo);
				// A PayMsg with "次" or "时" is shown as is; any other PayMsg is treated as an
				// amount and gets a ¥ prefix.
				if (cOrderModel.payOrder.PayMsg.contains("次")) {
					tv_card_cost.setText(cOrderModel.payOrder.PayMsg);
				} else if (cOrderModel.payOrder.PayMsg.contains("时")){
					tv_card_cost.setText(cOrderModel.payOrder.PayMsg);
				} else {
					tv_card_cost.setText("¥" + cOrderModel.payOrder.PayMsg);
				} 
			}
			//控制退单按钮是否显示
			if ("true".equalsIgnoreCase(cOrderModel.appenablereturnorder)){
				ll_cancel_container.setVisibility(View.VISIBLE);
				tv_cancel_notice.setText(cOrderModel.ReturnOrderInfo);
			} else {
				ll_cancel_container.setVisibility(View.GONE);
			}
			
		} else if ("2".equalsIgnoreCase(cOrderModel.state)) {// 已取消
			ll_pay_info.setVisibility(View.GONE);
			bt_pay.setVisibility(View.GONE);
			ll_cancel_container.setVisibility(View.GONE);
			tv_verify_code.setText("无验证码");
			tv_order_statu.setText("已取消");
		} else if ("5".equalsIgnoreCase(cOrderModel.state)) {//退单
			ll_pay_info.setVisibility(View.GONE);
			bt_pay.setVisibility(View.GONE);
			ll_cancel_container.setVisibility(View.GONE);
			tv_verify_code.setText("无验证码");
			tv_order_statu.setText("已退单");
		}
	}

	/**
	 * Binds views and registers this activity as click listener on ll_stadium_location, bt_cancel,
	 * bt_pay and ll_order; smoothScrollTo(0, 0) starts the page at the top.
	 */
	private void initViews() {
		ScrollView sv_container = (ScrollView) findViewById(R.id.sv_container);
		sv_container.smoothScrollTo(0, 0);
		ll_stadium_location = (LinearLayout) findViewById(R.id.ll_stadium_location);
		ll_stadium_location.setOnClickListener(this);

		ll_statium_number = (LinearLayout) findViewById(R.id.ll_statium_number);

		ll_cancel_container = (LinearLayout) findViewById(R.id.ll_cancel_container);
		tv_cancel_notice = (TextView) findViewById(R.id.tv_cancel_notice);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);

		bt_pay = (Button) findViewById(R.id.bt_pay);
		bt_pay.setOnClickListener(this);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_space = (TextView) findViewById(R.id.tv_space);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_verify_code = (TextView) findViewById(R.id.tv_verify_code);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_order_statu = (TextView) findViewById(R.id.tv_order_statu);
		tv_preferen_money = (TextView) findViewById(R.id.tv_preferen_money);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_payamount = (TextView) findViewById(R.id.tv_payamount);

		LinearLayout ll_order = (LinearLayout) findViewById(R.id.ll_order);
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		line_coupon = (View) findViewById(R.id.line_coupon);

		ll_order.setOnClickListener(this);

		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		ll_card_info = (LinearLayout) findViewById(R.id.ll_card_info);
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		tv_card_cost = (TextView) findViewById(R.id.tv_card_cost);
		ll_pay_info = (LinearLayout) findViewById(R.id.ll_pay_info);
	}

	/**
	 * Wires the back label to onBackPressed and sets the title.
	 */
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_left_menu_my_order_detail_title));

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Opens the booking page for the order's stadium and court type; it is ignored until the
		// detail has loaded. Integer.parseInt throws if either id is not numeric.
		case R.id.ll_order:
			// 进入订单
			if (cOrderModel == null) {
				break;
			}
			intent = new Intent(mContext, BadMintonOrderDetailActivity.class);
			intent.putExtra("stadiumid", Integer.parseInt(cOrderModel.stadiumid));
			intent.putExtra("courttypeid", Integer.parseInt(cOrderModel.courttypeid));
			startActivity(intent);
			break;
		// Sends a return request for the order through cancelOrder.
		case R.id.bt_cancel:
			// 取消订单
			cancelOrder(cOrderModel);
			break;
		// Fetches stadium data first, because the pay screen needs it along with the order.
		case R.id.bt_pay:
			// 立即付款
			loadOrderDetailData(cOrderModel);
			break;
		case R.id.ll_stadium_location:
			// 场馆位置
			enterStatiumLocation();
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the whole order model plus type "orderdetail" to the location screen.
	 */
	private void enterStatiumLocation() {
		Intent intent = new Intent(mContext, StadiumPositionActivity.class);
		intent.putExtra("cOrderModel", cOrderModel);
		intent.putExtra("type", "orderdetail");
		startActivity(intent);
	}

	/**
	 * Finishes this activity when its onClick is invoked.
	 */
	MyOrderReleaseTimeCallBack myOrderReleaseTimeCallBack = new MyOrderReleaseTimeCallBack() {

		@Override
		public void onClick() {
			finish();
		}
	};

	/**
	 * Requests the stadium for the order's stadiumid and courttypeid, turns the order items into
	 * OrderCourtItem entries, and opens the pay-choice screen with them and the order's amounts.
	 */
	private void loadOrderDetailData(COrderModel cOrderModel) {
		mVolleyQueue = Volley.newRequestQueue(mContext);
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String urlWeb = String.format("http://webapi.example/%s",
				"api/Stadium/GetStadium?stadiumID="+cOrderModel.stadiumid+"&courtType="+cOrderModel.courttypeid);
		Log.d(TAG, "loadOrderDetailData url:" + urlWeb);
		Uri.Builder b = Uri.parse(urlWeb).buildUpon();

		jsonObjRequest = new MyJsonRequest(Request.Method.GET, b.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response == null
								|| TextUtils.isEmpty(response.toString())) {
							return;
						}

						String json = response.toString();
						Log.d(TAG, "json:" + json);
						BadMintonOrderDetailEntry detailEntry = DataLogic
								.parseBadMintonOrderDetailLogic(json);
						// 将订单中的场地时段转换为支付页所需的条目
						String[] idles = new String[2];
						List<OrderCourtItem> courtItems = new ArrayList<OrderCourtItem>();
						// Each item is added to the list before its fields are filled, which works
						// because the list holds the same object reference. The item's subtotal
						// becomes price.
						for (int i = 0; i < cOrderModel.orderitems.size(); i++) {
							OrderCourtItem courtItem = new OrderCourtItem();
							courtItems.add(courtItem);
							courtItem.courtid = cOrderModel.orderitems.get(i).corderid;
							courtItem.corderdate = cOrderModel.orderitems.get(
									i).corderdate;
							courtItem.courtname = cOrderModel.orderitems.get(i).courtname;
							courtItem.dailycourtid = cOrderModel.orderitems
									.get(i).dailycourtid;
							courtItem.price = cOrderModel.orderitems
									.get(i).subtotal;
							courtItem.timefrom = cOrderModel.orderitems
									.get(i).timefrom;
							courtItem.timeto = cOrderModel.orderitems
									.get(i).timeto;
							courtItem.courttypeid = cOrderModel.orderitems
									.get(i).courttypeid;
							courtItem.payamount = cOrderModel.orderitems
									.get(i).payamount;
							courtItem.couponid = cOrderModel.orderitems
									.get(i).couponid;
						}
						idles[1] = cOrderModel.starttime;
						Intent intent = new Intent(mContext,
								BadMintonOrderChoosePayDetailActivity.class);

						intent.putExtra("detailEntry", detailEntry);
						intent.putExtra("idles", idles);
						intent.putExtra("orderId", cOrderModel.corderid);
						// ArrayList implements Serializable; the cast picks the putExtra(String,
						// Serializable) overload.
						intent.putExtra("courtItems", (Serializable) courtItems);
						

						// Integer.parseInt and Double.parseDouble throw on non-numeric strings,
						// which would stop the launch.
						intent.putExtra("courttypeid",
								Integer.parseInt(cOrderModel.courttypeid));
						intent.putExtra("stadiumid",
								Integer.parseInt(cOrderModel.stadiumid));
						intent.putExtra("amountMoney", Double
								.parseDouble(cOrderModel.amount));
						intent.putExtra("payamount", cOrderModel.payamount);
						intent.putExtra("createtime", cOrderModel.createtime);
						intent.putExtra("detailpay", true);
						intent.putExtra("IsCardPayable", isCardPayable);

						intent.putExtra("couponid", cOrderModel.couponid);
						
						// Coupon extras are added only when a coupon was used. Here a nonzero hour
						// count again wins over price: couponhourcount "0" with couponprice "10"
						// gives "10元".
						if (!cOrderModel.couponid.equals("0")) {
							intent.putExtra("iscoupon", true);

							String couponprice;
							if (cOrderModel.couponhourcount
									.equals("0")) {
								couponprice = new StringBuilder().append(
										cOrderModel.couponprice)
										.append("元").toString();
							} else {
								couponprice = new StringBuilder().append(
										cOrderModel.couponhourcount)
										.append("小时").toString();
							}

							intent.putExtra("couponprice", couponprice);

						}
						

						mContext.startActivity(intent);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext,
								mContext.getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		jsonObjRequest
				.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));

		// Adding request to volley request queue
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Calls the ReturnOrder endpoint for the order. On success it shows a toast and finishes;
	 * otherwise it shows the server's msg.
	 */
	private void cancelOrder(COrderModel cOrderModel) {
		mVolleyQueue = Volley.newRequestQueue(mContext);
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String urlWeb = String.format("http://webapi.example/%s",
				"api/COrder/ReturnOrder?orderid=" + cOrderModel.corderid);
		Log.d(TAG, "ReturnCOrder order url:" + urlWeb);
		Uri.Builder b = Uri.parse(urlWeb).buildUpon();

		jsonObjRequest = new MyJsonRequest(Request.Method.GET, b.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response == null
								|| TextUtils.isEmpty(response.toString())) {
							return;
						}
						String json = response.toString();
						Log.d(TAG, "my order json: " + json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							// optString turns a boolean true into "true"; a missing key gives "",
							// which falls to the else branch and shows msg.
							String result = jsonObject.optString("result");
							if ("true".equalsIgnoreCase(result)) {
								Toast.makeText(mContext, "取消订单成功",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								String msg = jsonObject.optString("msg");
								Toast.makeText(mContext, msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Only network or HTTP failures reach here; a rejected return is reported
						// by the success listener instead.
						Toast.makeText(mContext, "取消订单失败", Toast.LENGTH_SHORT)
								.show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		jsonObjRequest
				.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));

		// Adding request to volley request queue
		jsonObjRequest.setTag(TAG);

		mVolleyQueue.add(jsonObjRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancelAll(TAG) stops callbacks from touching views after destruction, and stop() shuts
		// down the queue's dispatch threads.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
	}

}
