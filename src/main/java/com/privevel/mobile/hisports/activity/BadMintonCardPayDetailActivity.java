/*
 * Shows the screen for paying a court booking with a member card and handles its pay, cancel and
 * help actions. onCreate reads the booking, prepay details and coupon data from the launching
 * Intent, builds the title bar and views, and then either fills in card and per-court slot details
 * from the prepay entry or blanks them. Confirm first fetches user info to see whether a payment
 * password is set. If one is set, a password dialog runs a check request, and a correct password
 * leads to the member-card payment, after which a result dialog calls back through
 * IOrderResultListener. Every request goes onto one Volley queue under TAG, and each request
 * overwrites the shared jsonObjRequest and _pdPUD fields.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.activity.sportgroup.GroupAddmemberMain;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.OrderCourtItem;
import com.privevel.mobile.hisports.bean.PrePayOrderEntry;
import com.privevel.mobile.hisports.bean.UserCardItem;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.listener.IOrderResultListener;
import com.privevel.mobile.hisports.listener.MyOrderReleaseTimeCallBack;
import com.privevel.mobile.hisports.logic.AisportActivityManager;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.utils.AlertUtils;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.view.DialogTwobuts;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.landenix.framework.event.EventBus;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员卡支付
 * 
 */
public class BadMintonCardPayDetailActivity extends BaseActivity implements
		OnClickListener, IOrderResultListener {

	/**
	 * Used both as the log tag and as the request tag, so onDestroy can cancel every request this
	 * screen queued in one call.
	 */
	public static final String TAG = BadMintonCardPayDetailActivity.class
			.getSimpleName();

	/**
	 * Each request method assigns its new request here, so it only ever refers to the most recent
	 * one.
	 */
	private Request<JSONObject> jsonObjRequest;
	private RequestQueue mVolleyQueue;
	private String orderId;
	/**
	 * Stays empty until a payment succeeds, when it takes the response's msg; sendMessageToFriends
	 * forwards it.
	 */
	private String msg = "";
	private String couponprice;
	private String stadiumaaddress;
	private PrePayOrderEntry prePayOrderEntry;
	private ProgressHUD _pdPUD;
	private String spacedetail;

	private EditText et_confirm_money;

	private TextView et_real_money, tv_statium_name, tv_preferential,
			tv_validity_time, tv_cardpay_detail, tv_address, tv_projects,
			tv_card_balance, tv_order_amount, tv_card_number, tv_balance_type,
			tv_time;

	private LinearLayout ll_youhui;

	private LinearLayout ll_statium_number;
	private String stadiumname;
	private BadMintonOrderDetailEntry detailEntry;
	private int stadiumid;
	private String[] idles;
	private int courttypeid;

	private List<PrePayOrderEntry.OrderItemsgroupbycourt> courtItems;

	private boolean iscoupon;

	private int couponid;

	private double amountMoney;

	/**
	 * Read with a default of -1, which marks the extra as absent; fillCardInfo skips the
	 * order-amount line in that case.
	 */
	private Double payamount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_minton_card_pay_detail);
		// The registration is paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		// The queue belongs to this activity and is stopped in onDestroy.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		detailEntry = (BadMintonOrderDetailEntry) getIntent()
				.getSerializableExtra("detailEntry");
		idles = getIntent().getStringArrayExtra("idles");
		courttypeid = getIntent().getIntExtra("courttypeid", 0);
		spacedetail = getIntent().getStringExtra("spacedetail");
		payamount = getIntent().getDoubleExtra("payamount", -1);
		orderId = getIntent().getStringExtra("orderId");
		// Defaults to 0; initView shows the coupon row only when this is positive.
		couponid = getIntent().getIntExtra("couponid", 0);
		iscoupon = getIntent().getBooleanExtra("iscoupon", false);
		couponprice = getIntent().getStringExtra("couponprice");
		// The prepay entry is a required extra, because the next line dereferences it without a
		// check.
		prePayOrderEntry = (PrePayOrderEntry) getIntent().getSerializableExtra(
				"prePayOrderEntry");
		courtItems = prePayOrderEntry.orderitemsgroupbycourts;
		// Both init calls must come before fillCardInfo or clearCardInfo, since those write to the
		// view fields that initView binds.
		initTitle();
		initView();
		if (prePayOrderEntry.cardItem != null) {
			fillCardInfo(prePayOrderEntry);
		} else {
			clearCardInfo();
		}
	}

	/**
	 * Requests the user's cards for the booking's stadium, showing a progress HUD until the
	 * response arrives. A failed request or an empty or unparsable card list blanks the card
	 * fields; a non-empty list leaves the views as they are.
	 */
	private void loadCardPayDetail() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String
				.format("http://webapi.courtbooking.example/%s",
						"api/Card/GetUserCard?stadiumID="
								+ detailEntry.stadiumid + "&userid="
								+ userInfo.userid);
		Log.d(TAG, "loadOrderDetailData url:" + url);

		Uri.Builder builder = Uri.parse(url).buildUpon();

		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						// A missing or empty response returns after the HUD is dismissed, without
						// touching the views.
						if (response == null
								|| TextUtils.isEmpty(response.toString())) {
							return;
						}

						// A false result whose data is "relogin" shows the conflict dialog and
						// stops. Any other false result, or a missing key (printed and ignored),
						// falls through to card parsing.
						try {
							boolean res = response.getBoolean("result");
							if (!res) {
								Object data = response.get("data");
								if ("relogin".equals(data)) {
									HttpRequestDialogUtils
											.showConflictDialog(BadMintonCardPayDetailActivity.this);
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						String json = response.toString();
						Log.d(TAG, "json:" + json);

						List<UserCardItem> cardItems = DataLogic
								.parseUserCardLogic(json);

						if (cardItems != null && cardItems.size() > 0) {
						} else {
							clearCardInfo();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext, "和抱歉,查询会员卡失败", Toast.LENGTH_SHORT).show();
						if (_pdPUD != null)
							_pdPUD.dismiss();
						clearCardInfo();
					}
				});
		// 5 s initial timeout with one retry; with a backoff multiplier of 1.0, Volley raises the
		// timeout to 10 s for that retry.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Blanks the card fields but still shows the stadium name and address from detailEntry when
	 * present. It does not touch the court rows or the balance-type label.
	 */
	protected void clearCardInfo() {
		tv_card_number.setText("");
		if (detailEntry != null) {
			tv_statium_name.setText(detailEntry.name);
			tv_address.setText(detailEntry.address);
		}
		tv_projects.setText("");
		tv_validity_time.setText("");
		tv_preferential.setText("");
		tv_card_balance.setText("");
	}

	/**
	 * Renders the card and the booked slots. The card's consumetype picks one of three modes: "1"
	 * counts hours, "2" counts uses and "3" deducts money. That mode decides both the per-slot
	 * text and the balance labels.
	 */
	private void fillCardInfo(PrePayOrderEntry prePayOrderEntry) {
		UserCardItem cardItem = prePayOrderEntry.cardItem;

		tv_card_number.setText(cardItem.cardno);

		if (detailEntry != null) {
			tv_statium_name.setText(detailEntry.name);
			tv_address.setText(detailEntry.address);
		}

		// A null or empty type blanks the field. Otherwise the type must be numeric or parseInt
		// throws, and a number other than 1 to 3 leaves the field unchanged.
		if (cardItem.consumetype == null || "".equals(cardItem.consumetype)) {
			tv_projects.setText("");
		} else {
			int consumetype = Integer.parseInt(cardItem.consumetype);
			if (consumetype == 1) {
				tv_projects.setText("计时消费");
			} else if (consumetype == 2) {
				tv_projects.setText("计次消费");
			} else if (consumetype == 3) {
				tv_projects.setText("计价消费");
			}

		}

		tv_validity_time.setText(com.privevel.mobile.hisports.utils.TextUtils
				.parseYYYYMMDD2(cardItem.enddate));

		List<PrePayOrderEntry.OrderItemsgroupbycourt> orderitemsgroupbycourt = prePayOrderEntry.orderitemsgroupbycourts;

		// Inflates one row per court group and appends it to ll_statium_number; nothing here
		// removes rows added earlier.
		for (int i = 0; i < orderitemsgroupbycourt.size(); i++) {

			// Relies on mContext being an Activity; the row is inflated without a parent and
			// attached later by addView.
			LinearLayout ll_number = (LinearLayout) ((Activity) mContext)
					.getLayoutInflater().inflate(
							R.layout.item_statium_number, null);
			TextView tv_statium_number = (TextView) ll_number
					.findViewById(R.id.tv_statium_number);
			String CourtName = orderitemsgroupbycourt.get(i).CourtName;
			tv_statium_number.setText(CourtName);
			TextView tv_statium_spaces = (TextView) ll_number
					.findViewById(R.id.tv_statium_spaces);
			List<OrderCourtItem> items = orderitemsgroupbycourt.get(i).orderItems;
			StringBuffer cStr1 = new StringBuffer();
			// Count mode shows each slot as its from-to time strings and adds the free label when
			// a coupon covers it.
			if ("2".equalsIgnoreCase(cardItem.consumetype)) {
				for (int j = 0; j < items.size(); j++) {
					OrderCourtItem courtItem = items.get(j);
					// A slot counts as free only when payamount is exactly "0" and couponid parses
					// to a positive number. A null payamount short-circuits before the parse, but
					// a "0" payamount with a non-numeric couponid throws.
					if (courtItem.payamount != null
							&& courtItem.payamount.equalsIgnoreCase("0")
							&& Integer.parseInt(courtItem.couponid) > 0) {

						cStr1.append(
								new StringBuilder(String
										.valueOf(courtItem.timefromstr))
										.append("-").append(courtItem.timetostr)
										.toString()).append(" ").append("免费");

					} else {
						cStr1.append(
								new StringBuilder(String
										.valueOf(courtItem.timefromstr))
										.append("-").append(courtItem.timetostr)
										.toString());
					}
					// Puts a newline between entries but not after the last one, so three slots
					// give two line breaks.
					if (j != items.size() - 1) {
						cStr1.append("\n");
					}
				}
				tv_statium_spaces.setText(cStr1.toString());
			} else if ("1".equalsIgnoreCase(cardItem.consumetype)) {
				for (int j = 0; j < items.size(); j++) {
					OrderCourtItem courtItem = items.get(j);
					if (courtItem.payamount != null
							&& courtItem.payamount.equalsIgnoreCase("0")
							&& Integer.parseInt(courtItem.couponid) > 0) {

						cStr1.append(
								new StringBuilder(String
										.valueOf(courtItem.timefromstr))
										.append("-").append(courtItem.timetostr)
										.toString()).append(" ").append("免费");

					} else {
						// Hours are timeto minus timefrom as doubles. For example, 18.0 minus 16.5
						// gives 1.5, and String.valueOf prints whole values with a decimal, such
						// as "2.0".
						double hour = (Double.parseDouble(courtItem.timeto) - Double
								.parseDouble(courtItem.timefrom));
						cStr1.append(
								new StringBuilder(String
										.valueOf(courtItem.timefromstr))
										.append("-").append(courtItem.timetostr)
										.toString()).append(" ")
								.append(new StringBuilder(String.valueOf(hour))
										.append("小时").toString());
					}
					if (j != items.size() - 1) {
						cStr1.append("\n");
					}
				}
				tv_statium_spaces.setText(cStr1.toString());
			} else if ("3".equalsIgnoreCase(cardItem.consumetype)) {
				for (int j = 0; j < items.size(); j++) {
					OrderCourtItem courtItem = items.get(j);
					if (courtItem.payamount != null
							&& courtItem.payamount.equalsIgnoreCase("0")
							&& Integer.parseInt(courtItem.couponid) > 0) {

						cStr1.append(
								new StringBuilder(String
										.valueOf(courtItem.timefromstr))
										.append("-").append(courtItem.timetostr)
										.toString()).append(" ").append("免费");

					} else {
						// Value mode shows the slot's own payamount, formatted by parseOrderPrice,
						// between the member price prefix and the currency suffix.
						cStr1.append(
								new StringBuilder(String
										.valueOf(courtItem.timefromstr))
										.append("-").append(courtItem.timetostr)
										.toString())
								.append(" ")
								.append("会员¥"
										+ com.privevel.mobile.hisports.utils.TextUtils
												.parseOrderPrice(courtItem.payamount)
										+ "元");
					}
					if (j != items.size() - 1) {
						cStr1.append("\n");
					}
				}
				tv_statium_spaces.setText(cStr1.toString());
			}

			// The row is added even when consumetype matches no branch; it then shows only the
			// court name.
			ll_statium_number.addView(ll_number);

		}

		// The balance section mirrors the mode. Hours mode shows the card's remaining count and
		// the order's hourcount, count mode shows remaining uses and the order's count, and value
		// mode shows the money balance and the order's payamount.
		if ("1".equalsIgnoreCase(cardItem.consumetype)) {
			tv_balance_type.setText("余时");
			tv_card_balance.setText(new StringBuilder(String.valueOf(cardItem.count)).append("小时").toString());
			et_real_money.setText(new StringBuilder(String.valueOf(prePayOrderEntry.hourcount)).append("小时").toString());

			StringBuffer cstr = new StringBuffer();

			tv_cardpay_detail.setText(cstr.toString());
		} else if ("2".equalsIgnoreCase(cardItem.consumetype)) {
			tv_balance_type.setText("余次");
			tv_card_balance.setText(new StringBuilder(String.valueOf(cardItem.count)).append("次").toString());
			et_real_money.setText(new StringBuilder(String.valueOf(prePayOrderEntry.count)).append("次").toString());
			new StringBuffer();
		} else if ("3".equalsIgnoreCase(cardItem.consumetype)) {
			tv_balance_type.setText("余额");
			tv_card_balance.setText("¥" + cardItem.cardbalance);
			et_real_money
					.setText("¥"
							+ com.privevel.mobile.hisports.utils.TextUtils
									.parseOrderPrice(prePayOrderEntry.payamount
											+ "") + "元");

			// The discount is on a tenths scale, so "10" means full price and shows no-discount
			// text; any other value, such as "8", shows with the discount suffix.
			if ("10".equalsIgnoreCase(cardItem.discount)) {
				tv_preferential.setText("无折扣");
			} else {
				tv_preferential.setText(cardItem.discount + "折");
			}

			StringBuffer cstr = new StringBuffer();

			tv_cardpay_detail.setText(cstr.toString());
		}

		// Compares against the -1 default from onCreate; payamount is unboxed for the comparison.
		if (payamount != -1) {
			tv_order_amount.setText("¥"
					+ com.privevel.mobile.hisports.utils.TextUtils
							.parseOrderPrice(payamount + "") + "元");
		}

	}

	/**
	 * Binds every view field used by the fill and clear methods. The coupon row shows only when
	 * iscoupon is true, couponid is positive and the prepay entry marks the coupon as available;
	 * v_coupon is hidden in both branches.
	 */
	private void initView() {

		View v_coupon = findViewById(R.id.v_coupon);
		LinearLayout ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		TextView tv_order_coupon = (TextView) findViewById(R.id.tv_order_coupon);

		if (iscoupon && couponid > 0
				&& prePayOrderEntry.isVailableCoupon) {
			ll_coupon.setVisibility(View.VISIBLE);
			tv_order_coupon.setText(couponprice);
			v_coupon.setVisibility(View.GONE);
		} else {
			ll_coupon.setVisibility(View.GONE);
			v_coupon.setVisibility(View.GONE);
		}

		tv_card_number = (TextView) findViewById(R.id.tv_card_number);

		tv_statium_name = (TextView) findViewById(R.id.tv_statium_name);

		tv_projects = (TextView) findViewById(R.id.tv_projects);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_validity_time = (TextView) findViewById(R.id.tv_validity_time);

		tv_preferential = (TextView) findViewById(R.id.tv_preferential);

		tv_card_balance = (TextView) findViewById(R.id.tv_card_balance);

		tv_cardpay_detail = (TextView) findViewById(R.id.tv_cardpay_detail);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		et_real_money = (TextView) findViewById(R.id.et_real_money);

		ll_statium_number = (LinearLayout) findViewById(R.id.ll_statium_number);

		tv_balance_type = (TextView) findViewById(R.id.tv_balance_type);
		tv_time = (TextView) findViewById(R.id.tv_time);

		Button bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
		Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(this);
		ll_youhui = (LinearLayout) findViewById(R.id.ll_youhui);

	}

	/**
	 * Back runs the normal back handling. The right-hand item opens the help screen with type 9.
	 */
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_order_pay_card_detail_title));
		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setText("帮助");
		tv_right_item1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						BadMintonOrderHelpActivity.class);
				intent.putExtra("type", 9);
				intent.putExtra("title", "帮助");
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs only after a password check succeeds. It shows no HUD of its own and dismisses the one
	 * checkPayPwd left open.
	 */
	private void payOrder() {
		String url = String.format("http://webapi.courtbooking.example/%s",
				"api/COrder/PayOrderByMemberCard?orderid=" + orderId);
		Log.d(TAG, "payOrder url:" + url);

		Uri.Builder builder = Uri.parse(url).buildUpon();

		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						if (response == null
								|| TextUtils.isEmpty(response.toString())) {
							return;
						}
						String json = response.toString();
						Log.d(TAG, "json:" + json);

						try {
							// The result is read as a string, so either a JSON boolean true or the
							// text "true" counts as success. Success stores msg, posts the
							// pay_card_success event and then shows the success dialog.
							JSONObject resultObj = new JSONObject(json);
							String res = resultObj.optString("result");
							if ("true".equalsIgnoreCase(res)) {
								msg = resultObj.optString("msg");
								EventBus.getDefault().post(
										new EventAction(null,
												"pay_card_success"));
								orderSuccess();
							} else {
								Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (_pdPUD != null)
							_pdPUD.dismiss();

						// A network failure closes the screen without a message.
						orderError();

					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Receives posted EventAction objects for this registered subscriber and does nothing with
	 * them.
	 */
	public void onEventMainThread(EventAction actiontag) {
	}

	private void orderSuccess() {
		// Passes this activity as the listener, so the dialog can call back into the
		// IOrderResultListener methods here.
		AlertUtils.showOrderSuccessDialog((FragmentActivity) mContext, this);
	}

	private void orderError() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm starts the user-info, password and payment chain, while cancel asks the server
		// to cancel the order.
		case R.id.bt_confirm:
			getUserInfo();
			break;
		case R.id.bt_cancel:
			cancelOrder(orderId);
			break;
		default:
			break;

		}

	}

	/**
	 * Fetches fresh user info for the id in the inherited userInfo to read issetpaypwd. A null
	 * parse result shows a network-error toast, and a request error only dismisses the HUD.
	 */
	private void getUserInfo() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = "http://webapi.courtbooking.example/api/User/GetUserInfo?userid="
				+ userInfo.userid;
		Uri.Builder builder = Uri.parse(url).buildUpon();

		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						if (response == null
								|| TextUtils.isEmpty(response.toString())) {
							return;
						}

                        UserInfo result = DataLogic.getUserInfoLogic(response
                                .toString());
						if (result != null) {
							if (result.issetpaypwd) {
								showPasswordDialog();
							} else {
								showSetPayPassword();
							}
						} else {
							Toast.makeText(mContext, "网络请求错误", Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (_pdPUD != null)
							_pdPUD.dismiss();

					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);

	}

	/**
	 * The dialog's only action dismisses it, so the payment goes no further.
	 */
	private void showSetPayPassword() {

		final DialogTwobuts dialutil = DialogTwobuts.newDialogPojo();
		dialutil.setViews3(BadMintonCardPayDetailActivity.this,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialutil.dismissmy();
					}
				}, "您还未设置消费密码");

	}

	/**
	 * Submitting a password starts checkPayPwd and closes the dialog right away, while the check
	 * continues under its own HUD.
	 */
	private void showPasswordDialog() {

		final DialogTwobuts dialutil = DialogTwobuts.newDialogPojo();
		dialutil.setPayPasswordViews(this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialutil.dismissmy();
			}
		}, new DialogTwobuts.CheckPwdCallBack() {

			@Override
			public void checkPwd(String pwd) {
				checkPayPwd(pwd);
				dialutil.dismissmy();
			}
		}, "请输入会员卡消费密码");

	}

	/**
	 * Clears the activity stack down to MainActivity and then opens the detail screen for this
	 * order.
	 */
	@Override
	public void showOrderDetail() {
		AisportActivityManager.getInstance().popAllActivityExceptOne(
				MainActivity.class);
		Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);

	}

	/**
	 * The password goes on as a query parameter through appendQueryParameter, which encodes it. On
	 * success the HUD is left showing and payOrder takes over; every other outcome dismisses it
	 * and shows a toast.
	 */
	private void checkPayPwd(final String pwd) {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = "https://webapi.courtbooking.example/api/User/CheckPayPwd?userid="
				+ userInfo.userid;
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// logged before the password is added
		Log.d(TAG, "url:" + builder.toString());
		builder.appendQueryParameter("pwd", pwd);
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						if (response == null
								|| TextUtils.isEmpty(response.toString())) {
							if (_pdPUD != null)
								_pdPUD.dismiss();
							Toast.makeText(mContext, "请求网络失败",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// optBoolean gives false when the key is missing, so an incomplete
						// response counts as a wrong password.
						boolean result = response.optBoolean("result");
						if (result) {
							payOrder();
						} else {
							if (_pdPUD != null)
								_pdPUD.dismiss();
							Toast.makeText(mContext, "消费密码输入错误，请重新输入",
									Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						if (error instanceof NetworkError) {
						} else if (error instanceof ClientError) {
						} else if (error instanceof ServerError) {
						} else if (error instanceof AuthFailureError) {
						} else if (error instanceof ParseError) {
						} else if (error instanceof NoConnectionError) {
						} else if (error instanceof TimeoutError) {
						}
						// Whatever the error type, the outcome is the same: the HUD is dismissed
						// and one generic toast is shown.
						if (_pdPUD != null)
							_pdPUD.dismiss();
						Toast.makeText(mContext, "请求网络失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);

	}

	/**
	 * Clears the stack to MainActivity and opens the share screen with the payment message stored
	 * by payOrder.
	 */
	@Override
	public void sendMessageToFriends() {
		AisportActivityManager.getInstance().popAllActivityExceptOne(
				MainActivity.class);
		Intent intent = new Intent(mContext, GroupAddmemberMain.class);
		intent.putExtra("isshare", true);
		intent.putExtra("msg", msg);
		startActivity(intent);

	}

	/**
	 * Finishes this screen whenever the callback fires.
	 */
	MyOrderReleaseTimeCallBack myOrderReleaseTimeCallBack = new MyOrderReleaseTimeCallBack() {

		@Override
		public void onClick() {
			finish();
		}
	};

	/**
	 * Does nothing, so that choice leaves the screen as it is.
	 */
	@Override
	public void backOrder() {
	}

	/**
	 * This listener version only closes the screen, unlike the private overload below, which asks
	 * the server to cancel.
	 */
	@Override
	public void cancelOrder() {
		finish();
	}

	private void cancelOrder(String orderId) {
		// Replaces mVolleyQueue with a new queue before sending, so onDestroy acts on this newest
		// queue.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String
				.format("http://webapi.courtbooking.example/%s", "api/COrder/CancelOrder?corderid="
						+ orderId);
		Log.d(TAG, "cancel order url:" + url);

		Uri.Builder builder = Uri.parse(url).buildUpon();

		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();

						if (response == null
								|| TextUtils.isEmpty(response.toString())) {
							return;
						}

						String json = response.toString();
						Log.d(TAG, "my order json: " + json);

						try {
							JSONObject reobj = new JSONObject(json);
							String res = reobj.optString("result");
							// The screen closes only on a true result; a false result leaves it
							// open with no message.
							if ("true".equalsIgnoreCase(res)) {
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext, "取消订单失败", Toast.LENGTH_SHORT).show();
						if (_pdPUD != null)
							_pdPUD.dismiss();
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		EventBus.getDefault().unregister(this);
	}
}
