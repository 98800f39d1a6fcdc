/*
 * Shows the checkout screen for a badminton booking and submits the order, either as a set of
 * court time slots or as a group ticket with a chosen quantity. onCreate reads the booking from
 * the launching Intent, then initView binds the views and starts two background lookups: the
 * user's coupon count and the cancellation notice. fillData then renders the court rows and the
 * starting amount. The submit button sends one of two order requests. A fully paid order opens a
 * success dialog whose callbacks come back through IOrderResultListener; an unpaid one is handed
 * to BadMintonOrderChoosePayDetailActivity along with the booking, coupon and amount extras.
 * Coupon choices arrive either through onActivityResult or as EventBus events, and both paths
 * update the same coupon fields that the submit requests read.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.privevel.mobile.hisports.activity.sportgroup.GroupAddmemberMain;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.CouponDetailEntry;
import com.privevel.mobile.hisports.bean.CreatOrderCourt;
import com.privevel.mobile.hisports.bean.OrderCourtItem;
import com.privevel.mobile.hisports.bean.TicketOrderInfo;
import com.privevel.mobile.hisports.bean.UserCouponList;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.listener.IOrderResultListener;
import com.privevel.mobile.hisports.logic.AisportActivityManager;
import com.privevel.mobile.hisports.utils.AlertUtils;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.landenix.framework.event.EventBus;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadMintonOrderPayDetailActivity extends BaseActivity implements
		OnClickListener, IOrderResultListener {
	/**
	 * Set to true only when a coupon comes back through onActivityResult; it is forwarded to the
	 * payment screen as the "iscoupon" extra.
	 */
	private boolean iscoupon = false;
	/**
	 * Zero means no coupon is applied. It is sent as the couponid parameter of both order requests
	 * and forwarded to the next screen only when it is greater than zero.
	 */
	private int couponid = 0;
	/**
	 * Lower and upper bounds on the ticket quantity field. The text watcher clamps typed values
	 * into 1..100, and a value of -1 in either field turns the clamping off.
	 */
	private int MIN_MARK = 1;
	private int MAX_MARK = 100;
	/**
	 * Current ticket quantity. It is multiplied by the ticket sale price to get the displayed
	 * amount and is sent as salenum in the ticket order request.
	 */
	private int ticketcount = 1;// 购票数量
	private static final String TAG = BadMintonOrderPayDetailActivity.class
			.getSimpleName();
	private BadMintonOrderDetailEntry.TicketDetail courtticketdetail;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_type;
	private TextView tv_date;
	private TextView tv_amount;
	private RequestQueue mVolleyQueue;

	/**
	 * Holds whichever request was built last. All three requests reuse this field, but each one is
	 * also tagged with TAG, so onDestroy can cancel every pending request regardless of this
	 * reference.
	 */
	private Request<JSONObject> jsonObjRequest;

	private LinearLayout ll_statium_number;
	/**
	 * Display label of the chosen coupon, either an hour count or a price, passed to the payment
	 * screen as "couponprice".
	 */
	private String couponprice;

	private BadMintonOrderDetailEntry detailEntry;
	private String[] idles;
	/**
	 * Court time slots chosen on the previous screen. fillData groups them by court name for
	 * display, and sendOrderRequest sends each one as an order item.
	 */
	private List<OrderCourtItem> courtItems;
	/**
	 * Total for the court booking as passed in the Intent. No coupon changes it on this screen;
	 * the coupon events only redraw it unchanged.
	 */
	private double amountMoney;
	private int hour;
	private String price;
	private int stadiumid;
	private int courttypeid;
	private TextView tv_order_coupon;
	private EventBus eventbus;
	private LinearLayout ll_coupon;
	private StringBuffer cStr;
	private String orderType;

	/**
	 * Progress overlay shown while an order is submitted and dismissed in every response and error
	 * callback.
	 */
	private ProgressHUD _pdPUD;
	/**
	 * Share text taken from the court order response and handed to GroupAddmemberMain by
	 * sendMessageToFriends.
	 */
	private String sharepaiedmsg;
	/**
	 * Set from the order response (orderid for courts, grouporderid for tickets) and read by
	 * showOrderDetail after the success dialog.
	 */
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_minton_order_pay_detail);

		// The queue has to exist before initView runs, because initView queues the coupon count
		// and cancellation notice requests.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		detailEntry = (BadMintonOrderDetailEntry) getIntent()
				.getSerializableExtra("detailEntry");
		idles = getIntent().getStringArrayExtra("idles");
		courtItems = (List<OrderCourtItem>) getIntent().getSerializableExtra(
				"courtItems");
		courtticketdetail = (BadMintonOrderDetailEntry.TicketDetail) getIntent()
				.getSerializableExtra("courtticketdetail");
		courttypeid = getIntent().getIntExtra("courttypeid", 0);
		stadiumid = getIntent().getIntExtra("stadiumid", 0);
		amountMoney = getIntent().getDoubleExtra("amountMoney", (double) 0);
		orderType = getIntent().getStringExtra("orderType");
		// Registration lets onEventMainThread receive the use_coupon and cancel_coupon events.
		// onDestroy undoes it.
		EventBus.getDefault().register(this);
		initTitle();
		initView();

		// fillData writes into views that initView looks up, so the two calls must run in this
		// order.
		fillData();
	}

	/**
	 * Fills the venue header and builds one row per court name from courtItems. For ticket orders
	 * it skips the date, because that line reads the second element of idles.
	 */
	private void fillData() {
		tv_name.setText(detailEntry.name);

		tv_address.setText("地址：" + detailEntry.address);

		tv_type.setText(AisportDao.getInstance().findSportTypeNameById(
				String.valueOf(courttypeid)));

		if (!"ticket".equals(orderType)) {
			tv_date.setText(TextUtils
					.calcuDateForOrderPayDetail(idles[1]));
		}

		/** key为场号 start **/
		Map<String, List<OrderCourtItem>> map = new TreeMap<String, List<OrderCourtItem>>();

		cStr = new StringBuffer();
		// Groups the slots by court name. The TreeMap orders the rows by the string order of the
		// names, and a repeated name appends to that name's existing list.
		if (courtItems != null) {
			for (int i = 0; i < courtItems.size(); i++) {
				OrderCourtItem courtItem = courtItems.get(i);
				if (map.get(courtItem.courtname) == null) {
					List<OrderCourtItem> list = new ArrayList<OrderCourtItem>();
					list.add(courtItem);
					map.put(courtItem.courtname, list);
				} else {
					map.get(courtItem.courtname).add(courtItem);
				}
			}
		}

		// For each court one item_statium_number row is inflated: the court name on the left and
		// that court's slots on the right.
		Iterator<Entry<String, List<OrderCourtItem>>> iter = map.entrySet()
				.iterator();

		while (iter.hasNext()) {
			LinearLayout ll_number = (LinearLayout) ((Activity) mContext)
					.getLayoutInflater().inflate(R.layout.item_statium_number,
							null);
			TextView tv_statium_number = (TextView) ll_number
					.findViewById(R.id.tv_statium_number);
			TextView tv_statium_spaces = (TextView) ll_number
					.findViewById(R.id.tv_statium_spaces);

			Entry<String, List<OrderCourtItem>> entry = (Entry<String, List<OrderCourtItem>>) iter
					.next();
			String key = entry.getKey();
			tv_statium_number.setText(key);
			// The cast holds because every map value is an ArrayList created in the grouping loop
			// above.
			ArrayList<OrderCourtItem> val = (ArrayList<OrderCourtItem>) entry
					.getValue();

			// This local builder shadows the cStr field, so every court starts with an empty text.
			StringBuffer cStr = new StringBuffer();
			for (int i = 0; i < val.size(); i++) {
				OrderCourtItem courtItem = val.get(i);
				// Each slot becomes one line of "timefrom-timeto", two spaces, then the formatted
				// price and "元". For example, two slots 08:00-09:00 and 09:00-10:00 on the same
				// court give two lines in that court's row.
				cStr.append(courtItem.timefrom + "-" + courtItem.timeto)
						.append(" ").append(" ")
						.append(TextUtils.parseOrderPrice(courtItem.price) + "元");
				// A newline goes only between lines, so the last slot has no trailing break.
				if (i != val.size() - 1) {
					cStr.append("\n");
				}
			}

			tv_statium_spaces.setText(cStr.toString());

			ll_statium_number.addView(ll_number);
		}

		// A ticket order starts out showing one ticket's sale price, which matches the initial
		// ticketcount of 1. Court orders show amountMoney instead.
		if (courtticketdetail != null && orderType != null
				&& "ticket".equals(orderType)) {
			tv_amount
					.setText("¥"
							+ TextUtils
									.parseOrderPrice((String.valueOf(courtticketdetail.saleprice)))
							+ "元");
		} else {
			tv_amount.setText("¥" + TextUtils.parseOrderPrice(String.valueOf(amountMoney)) + "元");
		}

		if (userInfo != null) {
			tv_phone.setText(userInfo.phone);
		}

	}

	/**
	 * Binds both the ticket and the court sections and shows only the one that matches orderType.
	 * It also wires the quantity controls and the buttons, and queues the two background lookups.
	 */
	private void initView() {

		tv_amount = (TextView) findViewById(R.id.tv_amount);

		LinearLayout ll_ticket_detail = (LinearLayout) findViewById(R.id.ll_ticket_detail);
		TextView tv_staduim_name = (TextView) findViewById(R.id.tv_staduim_name);
		TextView tv_ticket_name = (TextView) findViewById(R.id.tv_ticket_name);
		TextView tv_ticket_type = (TextView) findViewById(R.id.tv_ticket_type);
		TextView tv_ticket_price = (TextView) findViewById(R.id.tv_ticket_price);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		final EditText tv_ticket_number = (EditText) findViewById(R.id.tv_ticket_number);
		// Keeps the quantity within MIN_MARK..MAX_MARK and recomputes the amount as saleprice ×
		// ticketcount on each edit.
		tv_ticket_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0 && MIN_MARK != -1 && MAX_MARK != -1) {
					int num = Integer.parseInt(s.toString());
					// When the code writes a clamped value back with setText, this watcher runs
					// again with an in-range value. For example, typing 150 sets the text to
					// "100", sets ticketcount to 100 and shows saleprice × 100.
					if (num > MAX_MARK) {
						String s1 = String.valueOf(MAX_MARK);
						tv_ticket_number.setText(s1);
						ticketcount = MAX_MARK;
						tv_amount
								.setText("¥"
										+ TextUtils
												.parseOrderPrice(String
														.valueOf(courtticketdetail.saleprice
																* ticketcount))
										+ "元");
					} else if (num < MIN_MARK) {
						String s1 = String.valueOf(MIN_MARK);
						tv_ticket_number.setText(s1);
						ticketcount = MIN_MARK;
						tv_amount
								.setText("¥"
										+ TextUtils
												.parseOrderPrice(String
														.valueOf(courtticketdetail.saleprice
																* ticketcount))
										+ "元");
					} else {
						ticketcount = num;
						tv_amount
								.setText("¥"
										+ TextUtils
												.parseOrderPrice(String
														.valueOf(courtticketdetail.saleprice
																* ticketcount))
										+ "元");
					}
				} else if (s.length() == 0) {
					// Clearing the field resets it to the minimum of 1 instead of leaving it
					// empty. That setText fires this watcher again, which then takes the in-range
					// branch.
					String s1 = String.valueOf(MIN_MARK);
					tv_ticket_number.setText(s1);
					ticketcount = MIN_MARK;
					tv_amount
							.setText("¥"
									+ TextUtils
											.parseOrderPrice(String
													.valueOf(courtticketdetail.saleprice
															* ticketcount))
									+ "元");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !s.equals("") && MIN_MARK != -1
						&& MAX_MARK != -1) {
					try {
						Integer.parseInt(s.toString());

					} catch (NumberFormatException e) {
					}
				}
			}
		});
		final ImageView iv_ticket_cut = (ImageView) findViewById(R.id.iv_ticket_cut);
		final LinearLayout ll_ticket_cut = (LinearLayout) findViewById(R.id.ll_ticket_cut);
		// The decrement control starts disabled because the quantity starts at 1. The increment
		// handler enables it once the count goes above 1.
		ll_ticket_cut.setClickable(false);
		iv_ticket_cut.setBackgroundResource(R.drawable.check_cut);
		ll_ticket_cut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is re-read from the field, so the decrement includes any value the
				// user typed. For example, going from 2 to 1 disables the control again at the
				// check below.
				ticketcount = Integer.parseInt(tv_ticket_number.getText()
						.toString());
				ticketcount--;
				tv_ticket_number.setText(String.valueOf(ticketcount));
				tv_ticket_number.setSelection(tv_ticket_number.getText()
						.length());
				// The decrement control is disabled once the count reaches 1.
				if (ticketcount == 1) {
					ll_ticket_cut.setClickable(false);
				}
				tv_amount
						.setText("¥"
								+ TextUtils
										.parseOrderPrice(String
												.valueOf(courtticketdetail.saleprice
														* ticketcount)) + "元");
			}
		});

		final ImageView iv_ticket_add = (ImageView) findViewById(R.id.iv_ticket_add);
		final LinearLayout ll_ticket_add = (LinearLayout) findViewById(R.id.ll_ticket_add);
		ll_ticket_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The increment also starts from the current field text, so after a typed 5 one
				// tap gives 6 and an amount of saleprice × 6.
				ticketcount = Integer.parseInt(tv_ticket_number.getText()
						.toString());
				ticketcount++;
				if (ticketcount > 1) {
					iv_ticket_cut.setBackgroundResource(R.drawable.check_cut);
					ll_ticket_cut.setClickable(true);
				}
				tv_ticket_number.setText(String.valueOf(ticketcount));
				tv_ticket_number.setSelection(tv_ticket_number.getText()
						.length());
				tv_amount
						.setText("¥"
								+ TextUtils
										.parseOrderPrice(String
												.valueOf(courtticketdetail.saleprice
														* ticketcount)) + "元");
			}
		});
		LinearLayout ll_item_detail = (LinearLayout) findViewById(R.id.ll_item_detail);
		// The ticket detail section appears only when orderType is "ticket"; every other value
		// shows the court detail section.
		if (orderType != null && "ticket".equals(orderType)) {
			ll_ticket_detail.setVisibility(View.VISIBLE);
			ll_item_detail.setVisibility(View.GONE);
			tv_staduim_name.setText(detailEntry.name);
			if (courtticketdetail != null) {
				tv_ticket_name.setText(courtticketdetail.name);
				tv_ticket_type
						.setText(AisportDao.getInstance()
								.findSportTypeNameById(
										String.valueOf(courtticketdetail.courttypeid)));
				tv_ticket_price
						.setText("¥"
								+ TextUtils
										.parseOrderPrice(String
												.valueOf(courtticketdetail.saleprice)));
				// Only the part before the first space of startdate and enddate is shown, joined
				// by " 至 ".
				tv_time.setText((courtticketdetail.startdate.split(" "))[0]
						+ " 至 " + (courtticketdetail.enddate.split(" "))[0]);
			}
		} else {
			ll_ticket_detail.setVisibility(View.GONE);
			ll_item_detail.setVisibility(View.VISIBLE);
		}

		Button bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);

		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		ll_coupon.setOnClickListener(this);

		tv_order_coupon = (TextView) findViewById(R.id.tv_order_coupon);
		// Queues the coupon count lookup. At this point the court views below are not yet bound,
		// and fillData needs them.
		loadOrderData(tv_order_coupon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		ll_statium_number = (LinearLayout) findViewById(R.id.ll_statium_number);

		TextView tv_tuikuan = (TextView) findViewById(R.id.tv_tuikuan);
		loadCancelNotice(tv_tuikuan);
	}

	/**
	 * Builds the court order as a JSON body with one orderitems entry per selected slot, posts it,
	 * and routes the response. A paid order opens the success dialog; an unpaid one moves to the
	 * payment choice screen and closes this screen.
	 */
	private void sendOrderRequest() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("http://service.court-booking.example/%s", "api/COrder/CreateCOrder");

		Log.d(TAG, "sendOrderRequest url:" + url);

		Uri.Builder builder = Uri.parse(url).buildUpon();
		JSONObject pObj = new JSONObject();
		try {
			pObj.put("userid", userInfo.userid);
			pObj.put("realname", userInfo.nickname);
			pObj.put("stadiumid", stadiumid);
			pObj.put("stadiumname", detailEntry.name);
			pObj.put("courttypeid", courttypeid);
			// The second element of idles is sent both as the order createtime and as each item's
			// corderdate.
			pObj.put("createtime", idles[1]);
			pObj.put("amount", amountMoney);
			pObj.put("phone", userInfo.phone);
			// cordertype is sent as the fixed value 2.
			pObj.put("cordertype", 2);
			pObj.put("couponid", couponid);// 未使用优惠券时为0

			JSONArray orderitems = new JSONArray();
			if (courtItems != null) {
				for (int i = 0; i < courtItems.size(); i++) {
					OrderCourtItem courtItem = courtItems.get(i);
					JSONObject cjo = new JSONObject();
					cjo.put("courtname", courtItem.courtname);
					cjo.put("courttypeid", courttypeid);
					cjo.put("courtid", courtItem.courtid);
					cjo.put("corderdate", idles[1]);

					cjo.put("timefrom", courtItem.timefrom);
					cjo.put("timeto", courtItem.timeto);
					cjo.put("subtotal", courtItem.price);
					cjo.put("dailycourtid", courtItem.dailycourtid);
					cjo.put("state", courtItem.state);
					orderitems.put(cjo);
				}
			}
			pObj.put("orderitems", orderitems);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Method 1 is Volley's POST, and pObj is sent as the request body.
		jsonObjRequest = new MyJsonRequest(1, builder.toString(), pObj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						if (response != null && !android.text.TextUtils.isEmpty(response.toString())) {
							try {
								// A "relogin" reply with result "false" opens the conflict dialog
								// instead of the order flow.
								if ("false".equals(response.optString("result"))
										&& "relogin".equals(response.optString("data"))) {
									HttpRequestDialogUtils
											.showConflictDialog(BadMintonOrderPayDetailActivity.this);
								} else {
									String json = response.toString();
									Log.d(TAG, "json:" + json);
									JSONObject rjo = new JSONObject(json);

									// Only result "true" with a non-null data object continues. A
									// true result without data leaves the screen open and shows no
									// message.
									if ("true".equalsIgnoreCase(rjo.optString("result"))) {
										JSONObject djo = rjo.optJSONObject("data");
										if (djo != null) {
											Gson gson = new Gson();
											CreatOrderCourt.Data data = gson.fromJson(
													djo.toString(),
													CreatOrderCourt.Data.class);

											orderId = djo
													.optString("orderid");
											// The payment screen receives IsCardPayable as
											// "IsCardPayable". ispaidcomplete decides whether that
											// screen is opened at all.
											boolean IsCardPayable = djo.optBoolean("iscardpayable");
											boolean ispaidcomplete = djo.optBoolean("ispaidcomplete");  
											
											String payamount = djo.optString("payamount");
											
											sharepaiedmsg = djo.optString("sharepaiedmsg");
											
											// 订单对象
											List<OrderCourtItem> court = new ArrayList<OrderCourtItem>();
											// Rebuilds the order items from the response instead
											// of reusing courtItems, so the payment screen gets
											// the server's subtotal, payamount and couponid for
											// each item.
											JSONArray oiJo = djo.optJSONArray("orderitems");
											if (oiJo != null && oiJo.length() > 0) {
												for (int i = 0; i < oiJo.length(); i++) {
													JSONObject ijo = oiJo.optJSONObject(i);
													OrderCourtItem item = new OrderCourtItem();
													item.courtname = ijo.optString("courtname");
													item.price = ijo.optString("subtotal");
													item.corderdate = ijo.optString("corderdate");
													item.courtid = ijo.optString("courtid");
													item.payamount = ijo.optString("payamount");
													item.timefrom = ijo.optString("timefrom");
													item.timeto = ijo.optString("timeto");
													item.subtotal = ijo.optString("subtotal");
													item.couponid = ijo.optString("couponid");
													court.add(item);
												}
											}
											
											//如果ispaidcomplete等于true，那么就显示预订成功弹窗
											if(ispaidcomplete){
												// A fully paid order opens the success dialog; its
												// buttons call back into showOrderDetail,
												// sendMessageToFriends, backOrder or cancelOrder.
												orderSuccess();
												
											}else{
												// **跳转 **//
												Intent intent = new Intent(
														mContext,
														BadMintonOrderChoosePayDetailActivity.class);
												intent.putExtra("orderId",
														orderId);
												intent.putExtra(
														"detailEntry",
														detailEntry);
												intent.putExtra("idles", idles);
												intent.putExtra(
														"courtItems",
														(Serializable) court);
												intent.putExtra("data", data);
												// The coupon id is attached as a string only when a
												// coupon was applied; otherwise the extra is absent.
												if (couponid > 0) {
													intent.putExtra(
															"couponid",
															String.valueOf(couponid));
												}
												intent.putExtra("iscoupon",
														iscoupon);
												intent.putExtra(
														"couponprice",
														couponprice);
												intent.putExtra(
														"courttypeid",
														courttypeid);
												intent.putExtra("payamount",
														payamount); 
												if (orderType != null) {
													intent.putExtra(
															"orderType",
															orderType);
												}
												intent.putExtra("IsCardPayable", IsCardPayable); 
												startActivity(intent);
												// The screen closes after the handoff, so going back
												// from the payment screen skips this one.
												finish();
											}
										}
									} else {
										// A rejected order closes this screen, then shows the
										// server's msg as a toast.
										finish();
										Toast.makeText(mContext,
												rjo.optString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								// A malformed response produces the generic "提交订单失败!" toast and
								// keeps the screen open.
								Toast.makeText(mContext, "提交订单失败!",
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext, "提交订单失败!", Toast.LENGTH_SHORT)
								.show();
						if (_pdPUD != null)
							_pdPUD.dismiss();

					}

				});
		// Each request gets a 5-second timeout with Volley's default retry count and backoff
		// multiplier.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_order_pay_detail_title));
	}

	/**
	 * Along with the normal back navigation, posts a cancel_order event on the default EventBus
	 * for any other registered subscriber.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EventBus.getDefault().post(new EventAction(null, "cancel_order"));
	}

	@Override
	public void onClick(View v) {
		// The coupon row opens MyCouponActivity in pay mode with request code 100. The submit
		// button picks the ticket or court request by orderType.
		switch (v.getId()) {
		case R.id.ll_coupon:
			Intent couponIntent = new Intent(mContext, MyCouponActivity.class);
			couponIntent.putExtra("couponPay", true);
			startActivityForResult(couponIntent, 100);
			break;
		case R.id.bt_submit:
			if (orderType != null && "ticket".equals(orderType)) {
				sendOrderRequestByTicket();
			} else {
				sendOrderRequest();
			}
			break;
		}
	}

	/**
	 * Sends the ticket order as a GET whose query carries groupcardid, userid, the quantity as
	 * salenum, couponid and a fixed groupordertype of 2. The JSON reply is parsed into
	 * TicketOrderInfo with Gson.
	 */
	private void sendOrderRequestByTicket() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);

		String url = String.format("http://service.court-booking.example/%s",
				"api/Stadium/CreateGroupTicketOrder?groupcardid="
						+ courtticketdetail.groupcardid + "&userid="
						+ userInfo.userid + "&salenum=" + ticketcount
						+ "&couponid=" + couponid + "&groupordertype=2");
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();

						if (response != null
								&& !android.text.TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							Log.e(TAG, json);
							Gson gson = new Gson();
							TicketOrderInfo ticketOrderInfo = gson.fromJson(
									json, TicketOrderInfo.class);
							// When result is false, the server's msg is shown as a long toast.
							if (ticketOrderInfo.result) {
								// For a paid ticket order, grouporderid becomes orderId.
								// showOrderDetail later parses it as an integer for the
								// groupcardorderid extra.
								if(ticketOrderInfo.data.ispaidcomplete){
									orderId = ticketOrderInfo.data.grouporderid;
									orderSuccess();
								}else{
									//跳转
									Intent intent = new Intent(
											mContext,
											BadMintonOrderChoosePayDetailActivity.class);
									intent.putExtra("ticketOrderInfo",
											ticketOrderInfo);
									intent.putExtra("iscoupon", iscoupon);
									intent.putExtra("couponprice", couponprice);
									// The amount passed on is computed here as saleprice ×
									// ticketcount, for example 3 tickets at 20 give 60.0 as a
									// string.
									intent.putExtra("payamount", String
											.valueOf(courtticketdetail.saleprice
													* ticketcount));
									intent.putExtra("courtticketdetail",
											courtticketdetail);
									intent.putExtra("ticketcount", ticketcount);
									if (orderType != null) {
										intent.putExtra("orderType", orderType);
									}
									intent.putExtra("detailEntry", detailEntry);
									intent.putExtra("idles", idles);
									intent.putExtra("courttypeid", courttypeid);
									if (couponid > 0) {
										intent.putExtra("couponid",
												String.valueOf(couponid));
									}
									startActivity(intent);
								}
							} else {
								Toast.makeText(mContext, ticketOrderInfo.msg,
										Toast.LENGTH_LONG).show();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext, "提交订单失败!", Toast.LENGTH_SHORT)
								.show();
						if (_pdPUD != null)
							_pdPUD.dismiss();

					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Receives the coupon picked in MyCouponActivity. The request code is not checked, so any
	 * result that carries data is read as a coupon.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// A result with no data, such as backing out of the coupon list, clears any applied
		// coupon.
		if (arg2 == null) {
			couponid = 0;
			iscoupon = false;
			tv_order_coupon.setText("");
		} else {
			// 优惠券详情对象
			UserCouponList.UserCoupon userCoupon = (UserCouponList.UserCoupon) arg2
					.getSerializableExtra("userCoupon");
			hour = userCoupon.CouponType.hourcount;
			price = String.valueOf(userCoupon.CouponType.price);
			couponid = userCoupon.couponid;
			iscoupon = true;
			// A coupon with a positive hourcount is labelled in hours, otherwise by its price. For
			// example, hourcount 2 gives "2小时", and hourcount 0 with price 10 gives "10元".
			if (hour > 0) {
				tv_order_coupon.setText(String.valueOf(hour) + "小时");
				couponprice = String.valueOf(hour) + "小时";
			} else {
				tv_order_coupon.setText(String.valueOf(price) + "元");
				couponprice = String.valueOf(price) + "元";
			}

		}
	}

	/**
	 * Applies or clears a coupon sent as an EventBus event. Unlike onActivityResult it leaves
	 * iscoupon as it is, and it redraws the amount from amountMoney without any discount.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("use_coupon".equals(actiontag.getMessageTag())) {
			CouponDetailEntry.CouponItem couponItem = actiontag.getCoupon();
			hour = couponItem.couponType.hourcount;
			price = couponItem.couponType.price;
			couponid = couponItem.couponid;
			if (hour > 0) {
				tv_order_coupon.setText(String.valueOf(hour) + "小时");
				couponprice = String.valueOf(hour) + "小时";
			} else {
				tv_order_coupon.setText(String.valueOf(price) + "元");
				couponprice = String.valueOf(price) + "元";
			}
			tv_amount.setText("¥" + TextUtils.parseOrderPrice(String.valueOf(amountMoney)) + "元");
		} else if ("cancel_coupon".equals(actiontag.getMessageTag())) {
			// Cancelling resets couponid to 0, so the next submit sends no coupon.
			couponid = 0;
			tv_order_coupon.setText("");
			tv_amount.setText("¥" + TextUtils.parseOrderPrice(String.valueOf(amountMoney)) + "元");
		}
	}

	/**
	 * On teardown, -1 is stored under "couponid" in the "hisports" preferences and the activity
	 * leaves the EventBus. Then every request tagged with TAG is cancelled and the queue is
	 * stopped.
	 */
	@Override
	protected void onDestroy() {
		SharedPreferences sp = getSharedPreferences("hisports", MODE_PRIVATE);
		sp.edit().putInt("couponid", -1).commit();
		EventBus.getDefault().unregister(this);
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * The dialog gets this activity as its listener, so its buttons lead to the
	 * IOrderResultListener methods below.
	 */
	private void orderSuccess() {
		AlertUtils.showOrderSuccessDialog((FragmentActivity) mContext, this); 
	}

	/**
	 * Clears the activity stack down to MainActivity, then opens the ticket or court order detail
	 * for orderId.
	 */
	@Override
	public void showOrderDetail() {
		AisportActivityManager.getInstance().popAllActivityExceptOne(
				MainActivity.class);
		Intent intent = new Intent(mContext, "ticket".equals(orderType)
				? MyOrderCouponDetailActivity.class : MyOrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		// For ticket orders orderId must be numeric because it is parsed here; court orders always
		// pass -1.
		intent.putExtra("groupcardorderid", "ticket".equals(orderType) ? Integer.parseInt(orderId) : -1);
		startActivity(intent);
	}
	
	/**
	 * Clears the stack down to MainActivity and opens GroupAddmemberMain in share mode with the
	 * sharepaiedmsg returned by the court order.
	 */
	@Override
	public void sendMessageToFriends() {
		AisportActivityManager.getInstance().popAllActivityExceptOne(
				MainActivity.class);
		Intent intent = new Intent(mContext, GroupAddmemberMain.class);
		intent.putExtra("isshare",true);
		intent.putExtra("msg",sharepaiedmsg);
		startActivity(intent);
		
	}
	@Override
	public void backOrder() {
	}
	
	/**
	 * Closing the success dialog through cancel simply closes this screen.
	 */
	@Override
	public void cancelOrder() {
		finish();
	}
	
	/**
	 * Fetches the cancellation notice for this stadium and court type. The server's data text goes
	 * into tv; a false result or a network error shows the failure text instead.
	 */
	private void loadCancelNotice(final TextView tv){
		// The format placeholder is filled with the API path on the next line, after the query
		// string has already been appended.
		String url = "http://service.court-booking.example/%s?stadiumid="+detailEntry.stadiumid+"&courttypeid="+courttypeid;
		url = String.format(url, "api/Stadium/GetReturnOrderInfo");
		Log.d(TAG, "loadHelp url:" + url); 
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null
								&& !android.text.TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
									Log.d(TAG, "json: " + json);
									boolean result = response
											.optBoolean("result");
									if (result) {
										tv.setText(response.optString("data"));
									}else{
										tv.setText("获取取消须知失败");
									}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						tv.setText("获取取消须知失败");
						if (_pdPUD != null)
							_pdPUD.dismiss();
					}

				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	
	/**
	 * Fetches how many coupons the user has and shows the count on the coupon row.
	 */
	private void loadOrderData(final TextView tv) { 
		String url = "http://service.court-booking.example/api/Coupon/GetCouponByUserID?userid=" + userInfo.userid;

		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						if (response != null
								&& !android.text.TextUtils.isEmpty(response.toString())) {
							// optInt returns 0 when "data" is missing or not a number, so those
							// cases also show "无". For example, 3 shows "3张".
							int data = response.optInt("data");
							response.toString();
							if (data == 0) {
								tv.setText("无");
							} else {
								tv.setText(new StringBuilder().append(data)
										.append("张").toString());
							}
						} else {
							tv.setText("无");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);

	}
}
