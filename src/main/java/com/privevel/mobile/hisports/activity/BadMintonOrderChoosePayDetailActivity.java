/*
 * Shows the summary of a court booking or a group-ticket order passed in Intent extras, and pays
 * it by wallet, by card or through the rb_wx option. onCreate copies the extras into fields, and
 * initView fills the views; fillCourts also builds spacedetail for the card screen. onClick picks
 * a payment path from the checked radio button and isTicket, and every server call goes through
 * sendRequest, which shares the _pdPUD progress HUD and the TAG-tagged Volley queue. Wallet
 * replies end in paidOrFail, rb_wx payments end in onEventMainThread, and success opens a dialog
 * that calls back through IOrderResultListener.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.activity.sportgroup.GroupAddmemberMain;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.CreatOrderCourt;
import com.privevel.mobile.hisports.bean.OrderCourtItem;
import com.privevel.mobile.hisports.bean.PrePayOrderEntry;
import com.privevel.mobile.hisports.bean.TicketOrderInfo;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.listener.IOrderResultListener;
import com.privevel.mobile.hisports.logic.AisportActivityManager;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.utils.AlertUtils;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.landenix.framework.event.EventBus;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 选择支付方式：钱包、会员卡、微信
 * 
 */
public class BadMintonOrderChoosePayDetailActivity extends BaseActivity implements
		OnClickListener, IOrderResultListener {

	/**
	 * Used both as the log tag and as the request tag, so onDestroy can cancel every pending
	 * request of this screen with cancelAll(TAG).
	 */
	public static final String TAG = BadMintonOrderChoosePayDetailActivity.class
			.getSimpleName();

	private Request<JSONObject> jsonObjRequest;
	private RequestQueue mVolleyQueue;
	/**
	 * A single progress HUD slot: each sendRequest or sendPayReq call overwrites it, and every
	 * callback dismisses it after a null check.
	 */
	private ProgressHUD _pdPUD;
	private String orderId;
	/**
	 * Holds the server message from a successful wallet payment and is forwarded to the sharing
	 * screen; it stays empty when payment succeeds through the rb_wx event.
	 */
	private String msg = "";
	/**
	 * The amount is kept as text; the card path parses it with Double.parseDouble, so it must be
	 * numeric text there.
	 */
	private String payamount;
	private String couponid;
	private boolean iscoupon;
	private String couponprice;
	private int courttypeid;
	/**
	 * Only element 1 is read, as the order date, so a non-null array needs at least two elements.
	 */
	private String[] idles;
	/**
	 * Court lines built by fillCourts; stays empty for ticket orders, which never call it.
	 */
	private String spacedetail = "";
	/**
	 * Selects the group-ticket flow, which sends ticketOrderInfo.data.grouporderid instead of
	 * orderId in its requests.
	 */
	private boolean isTicket;
	private BadMintonOrderDetailEntry detailEntry;
	private TicketOrderInfo ticketOrderInfo;

	private RadioGroup rg_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_minton_order_choose_pay_detail);
		// Registering lets payment results reach onEventMainThread; onDestroy undoes it.
		EventBus.getDefault().register(this);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		detailEntry = (BadMintonOrderDetailEntry) getIntent()
				.getSerializableExtra("detailEntry");
		idles = getIntent().getStringArrayExtra("idles");
		courttypeid = getIntent().getIntExtra("courttypeid", 0);
		orderId = getIntent().getStringExtra("orderId");
		payamount = getIntent().getStringExtra("payamount");
		couponid = getIntent().getStringExtra("couponid");
		iscoupon = getIntent().getBooleanExtra("iscoupon", false);
		couponprice = getIntent().getStringExtra("couponprice");
		// Comparing from the literal side gives false when the orderType extra is missing.
		isTicket = "ticket".equals(getIntent().getStringExtra("orderType"));
		ticketOrderInfo = (TicketOrderInfo) getIntent().getSerializableExtra(
				"ticketOrderInfo");
		initTitle();
		initView();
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
		tv_title.setText(getString(R.string.st_order_choose_pay_title));
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		TextView tv_type = (TextView) findViewById(R.id.tv_type);
		TextView tv_date = (TextView) findViewById(R.id.tv_date);
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		LinearLayout ll_statium_number = (LinearLayout) findViewById(R.id.ll_statium_number);
		LinearLayout ll_ticket_detail = (LinearLayout) findViewById(R.id.ll_ticket_detail);
		LinearLayout ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		TextView tv_order_coupon = (TextView) findViewById(R.id.tv_order_coupon);
		rg_pay = (RadioGroup) findViewById(R.id.rg_pay);
		RadioButton rb_wallet = (RadioButton) findViewById(R.id.rb_wallet);
		RadioButton rb_card = (RadioButton) findViewById(R.id.rb_card);
		Button bt_pay = (Button) findViewById(R.id.bt_pay);
		bt_pay.setOnClickListener(this);

		// When no detailEntry extra was passed, the name and address come from their own extras
		// instead.
		if (detailEntry != null) {
			tv_name.setText(detailEntry.name);
			tv_address.setText("地址：" + detailEntry.address);
		} else {
			tv_name.setText(getIntent().getStringExtra("stadiumname"));
			tv_address.setText("地址："
					+ getIntent().getStringExtra("stadiumaaddress"));
		}

		// Taken from ticketOrderInfo.data for tickets or from the "data" extra for court orders;
		// if neither gives a non-empty value, the wallet button keeps its layout text.
		String walletbalance = null;
		if (isTicket) {
			BadMintonOrderDetailEntry.TicketDetail courtticketdetail = (BadMintonOrderDetailEntry.TicketDetail) getIntent()
					.getSerializableExtra("courtticketdetail");
			ll_ticket_detail.setVisibility(View.VISIBLE);
			ll_statium_number.setVisibility(View.GONE);
			tv_date.setVisibility(View.GONE);
			TextView tv_ticket_name = (TextView) findViewById(R.id.tv_ticket_name);
			TextView tv_ticket_count = (TextView) findViewById(R.id.tv_ticket_count);
			if (courtticketdetail != null) {
				tv_ticket_name.setText(courtticketdetail.name);
				tv_type.setText(AisportDao.getInstance().findSportTypeNameById(
						courtticketdetail.courttypeid));
			}
			// The ticket count defaults to 1 when the extra is absent.
			tv_ticket_count.setText(getIntent().getIntExtra("ticketcount", 1)
					+ "张");
			if (ticketOrderInfo != null && ticketOrderInfo.data != null) {
				walletbalance = ticketOrderInfo.data.walletbalance;
			}
			// Card payment is hidden for tickets, so only court orders can reach the rb_card
			// branch of onClick.
			rb_card.setVisibility(View.GONE);
		} else {
			ll_ticket_detail.setVisibility(View.GONE);
			tv_type.setText(AisportDao.getInstance().findSportTypeNameById(
					String.valueOf(courttypeid)));
			if (idles != null) {
				tv_date.setText(TextUtils.calcuDateForOrderPayDetail(idles[1]));
			}
			// The courtItems extra is cast unchecked to a List of OrderCourtItem.
			List<OrderCourtItem> courtItems = (List<OrderCourtItem>) getIntent()
					.getSerializableExtra("courtItems");
			fillCourts(ll_statium_number, courtItems);
			CreatOrderCourt.Data data = (CreatOrderCourt.Data) getIntent()
					.getSerializableExtra("data");
			if (data != null) {
				walletbalance = data.walletbalance;
			}
			// The card option shows only when the IsCardPayable extra is true.
			rb_card.setVisibility(getIntent().getBooleanExtra("IsCardPayable",
					false) ? View.VISIBLE : View.GONE);
		}

		// The coupon row shows couponprice as given; the payamount shown below is displayed as
		// passed and is not reduced here.
		if (iscoupon) {
			ll_coupon.setVisibility(View.VISIBLE);
			tv_order_coupon.setText(couponprice);
		} else {
			ll_coupon.setVisibility(View.GONE);
		}
		tv_amount.setText("¥" + TextUtils.parseOrderPrice(payamount) + "元");
		if (walletbalance != null && !"".equals(walletbalance)) {
			rb_wallet.setText("钱包支付（余额¥"
					+ TextUtils.parseOrderPrice(walletbalance) + "元）");
		}
	}

	/** 按场地号分组显示时段 */
	private void fillCourts(LinearLayout ll_statium_number,
			List<OrderCourtItem> courtItems) {
		// The TreeMap orders courts by name as strings, e.g. names "2" and "10" come out as "10",
		// "2". Items within one court keep their input order.
		Map<String, List<OrderCourtItem>> map = new TreeMap<String, List<OrderCourtItem>>();
		if (courtItems != null) {
			for (int i = 0; i < courtItems.size(); i++) {
				OrderCourtItem courtItem = courtItems.get(i);
				if (map.get(courtItem.courtname) == null) {
					map.put(courtItem.courtname, new ArrayList<OrderCourtItem>());
				}
				map.get(courtItem.courtname).add(courtItem);
			}
		}
		StringBuffer all = new StringBuffer();
		for (Map.Entry<String, List<OrderCourtItem>> entry : map.entrySet()) {
			LinearLayout ll_number = (LinearLayout) ((Activity) mContext)
					.getLayoutInflater().inflate(R.layout.item_statium_number,
							null);
			TextView tv_statium_number = (TextView) ll_number
					.findViewById(R.id.tv_statium_number);
			TextView tv_statium_spaces = (TextView) ll_number
					.findViewById(R.id.tv_statium_spaces);
			tv_statium_number.setText(entry.getKey());
			StringBuffer cStr = new StringBuffer();
			List<OrderCourtItem> val = entry.getValue();
			for (int i = 0; i < val.size(); i++) {
				OrderCourtItem courtItem = val.get(i);
				cStr.append(courtItem.timefrom + "-" + courtItem.timeto)
						.append("  ")
						.append(TextUtils.parseOrderPrice(courtItem.price) + "元");
				if (i != val.size() - 1) {
					cStr.append("\n");
				}
			}
			tv_statium_spaces.setText(cStr.toString());
			// The summary adds "name slots" and a newline for each court. The final trim removes
			// the last newline, and a null or empty list leaves spacedetail empty.
			all.append(entry.getKey()).append(" ").append(cStr).append("\n");
			ll_statium_number.addView(ll_number);
		}
		spacedetail = all.toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pay:
			// Wallet pays at once (PayGroupOrder for tickets). Card pre-pays with paytype 5, and
			// rb_wx pre-pays and then hands off to sendPayReq. With nothing checked, the tap does
			// nothing.
			switch (rg_pay.getCheckedRadioButtonId()) {
			case R.id.rb_wallet:
				if (isTicket) {
					payGroupOrder();
				} else {
					payOrderByWallet();
				}
				break;
			case R.id.rb_card:
				prePayOrder("5");
				break;
			case R.id.rb_wx:
				if (isTicket) {
					prePayGroupTicket();
				} else {
					prePayOrder("2");
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	private void payOrderByWallet() {
		// Passing null as the error listener makes sendRequest install its default toast handler.
		String url = "https://webapi.courtbooking.example/api/COrder/PayOrderByWallet?orderid="
				+ orderId + "&userid=" + userInfo.userid;
		sendRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (_pdPUD != null)
					_pdPUD.dismiss();
				paidOrFail(response);
			}
		}, null);
	}

	/** paytype 5 会员卡，2 微信 */
	private void prePayOrder(final String paytype) {
		String url = "http://webapi.courtbooking.example/api/COrder/PrePayOrder?orderid="
				+ orderId + "&userid=" + userInfo.userid + "&paytype=" + paytype;
		sendRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (_pdPUD != null)
					_pdPUD.dismiss();
				PrePayOrderEntry prePayOrderEntry = DataLogic
						.parsePreOrderLogic(response.toString());
				// A null parse result means the reply could not be read. A payable order needs
				// ispayable to equal the text "true" exactly.
				if (prePayOrderEntry == null) {
					Toast.makeText(mContext,
							getString(R.string.st_message_data_error),
							Toast.LENGTH_SHORT).show();
				} else if (!"true".equals(prePayOrderEntry.ispayable)) {
					Toast.makeText(mContext, prePayOrderEntry.payablemsg,
							Toast.LENGTH_SHORT).show();
				} else if ("5".equals(paytype)) {
					// Card payment continues on another screen, which receives the order data;
					// this screen closes only when a pay_card_success event arrives.
					Intent intent = new Intent(mContext,
							BadMintonCardPayDetailActivity.class);
					intent.putExtra("detailEntry", detailEntry);
					intent.putExtra("idles", idles);
					intent.putExtra("courttypeid", courttypeid);
					intent.putExtra("spacedetail", spacedetail);
					intent.putExtra("payamount", Double.parseDouble(payamount));
					intent.putExtra("orderId", orderId);
					// A missing couponid becomes 0; a non-numeric one throws
					// NumberFormatException.
					intent.putExtra("couponid", couponid == null ? 0 : Integer
							.parseInt(couponid));
					intent.putExtra("iscoupon", iscoupon);
					intent.putExtra("couponprice", couponprice);
					intent.putExtra("prePayOrderEntry", prePayOrderEntry);
					startActivity(intent);
				} else {
					// Any payable reply that is not paytype 5 is the rb_wx path, and it launches
					// the payment with the returned package.
					sendPayReq(prePayOrderEntry.wPackage);
				}
			}
		}, null);
	}

	private void prePayGroupTicket() {
		String url = "http://webapi.courtbooking.example/api/Stadium/PrePayGroupTicket?grouporderid="
				+ ticketOrderInfo.data.grouporderid + "&userid=" + userInfo.userid;
		sendRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (_pdPUD != null)
					_pdPUD.dismiss();
				JSONObject data = response.optJSONObject("data");
				// The package is parsed only when the result is true and a data object is present;
				// otherwise the server msg is shown.
				if (response.optBoolean("result") && data != null) {
					sendPayReq(DataLogic.parsePackageLogic(data.toString()));
				} else {
					Toast.makeText(mContext, response.optString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}, null);
	}

	private void payGroupOrder() {
		String url = "https://webapi.courtbooking.example/api/Stadium/PayGroupOrder?grouporderid="
				+ ticketOrderInfo.data.grouporderid + "&userid=" + userInfo.userid;
		sendRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (_pdPUD != null)
					_pdPUD.dismiss();
				paidOrFail(response);
			}
		}, null);
	}

	private void cancelGroupOrder() {
		String url = "http://webapi.courtbooking.example/api/Stadium/CancelGroupOrder?grouporderid="
				+ ticketOrderInfo.data.grouporderid;
		// Both success and error finish the screen, so leaving a ticket order always waits for
		// this request to end.
		sendRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (_pdPUD != null)
					_pdPUD.dismiss();
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (_pdPUD != null)
					_pdPUD.dismiss();
				finish();
			}
		});
	}

	private void paidOrFail(JSONObject response) {
		// On success, msg is kept for sendMessageToFriends before the success dialog opens.
		if (response.optBoolean("result")) {
			msg = response.optString("msg");
			orderSuccess();
		} else {
			Toast.makeText(mContext, response.optString("msg"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 调起微信支付，结果由 WXPayEntryActivity 通过 EventBus 返回 */
	private void sendPayReq(PrePayOrderEntry.WXPackage wPackage) {
		// This HUD stays up until onEventMainThread gets a result. If sendWXPay returns false, it
		// is dismissed at once.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		if (!AppUtil.sendWXPay(mContext, wPackage)) {
			_pdPUD.dismiss();
			Toast.makeText(mContext, "请先安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	private void sendRequest(String url,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		Log.d(TAG, "url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// Callers that pass null get a handler that dismisses the HUD and shows a generic data
		// error.
		if (errorListener == null) {
			errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (_pdPUD != null)
						_pdPUD.dismiss();
					Toast.makeText(mContext,
							getString(R.string.st_message_data_error),
							Toast.LENGTH_SHORT).show();
				}
			};
		}
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, listener, errorListener);
		// A 5000 ms first timeout with one retry and a multiplier of 1.0, so Volley gives the
		// retry 5000 + 5000 × 1.0 = 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * The bus calls this on the main thread for each posted EventAction, and tags other than these
	 * three are ignored. pay_wx_error only removes the HUD, leaving the user free to pick again.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("pay_wx_success".equals(actiontag.getMessageTag())) {
			if (_pdPUD != null)
				_pdPUD.dismiss();
			orderSuccess();
		} else if ("pay_wx_error".equals(actiontag.getMessageTag())) {
			if (_pdPUD != null)
				_pdPUD.dismiss();
		} else if ("pay_card_success".equals(actiontag.getMessageTag())) {
			finish();
		}
	}

	private void orderSuccess() {
		AlertUtils.showOrderSuccessDialog((FragmentActivity) mContext, this);
	}

	@Override
	public void onBackPressed() {
		// A ticket order is cancelled on the server, and the screen finishes in the request
		// callbacks rather than through super.
		if (isTicket) {
			// 未支付的团购订单随之取消
			cancelGroupOrder();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void showOrderDetail() {
		// Clears the back stack down to MainActivity before opening the order detail.
		AisportActivityManager.getInstance().popAllActivityExceptOne(
				MainActivity.class);
		Intent intent;
		if (isTicket) {
			intent = new Intent(mContext, MyOrderCouponDetailActivity.class);
			// grouporderid is parsed as an int here, so it must be numeric text.
			intent.putExtra("groupcardorderid",
					Integer.parseInt(ticketOrderInfo.data.grouporderid));
		} else {
			intent = new Intent(mContext, MyOrderDetailActivity.class);
			intent.putExtra("orderId", orderId);
		}
		startActivity(intent);
	}

	@Override
	public void sendMessageToFriends() {
		AisportActivityManager.getInstance().popAllActivityExceptOne(
				MainActivity.class);
		// Opens the sharing screen with the server msg kept from a wallet payment.
		Intent intent = new Intent(mContext, GroupAddmemberMain.class);
		intent.putExtra("isshare", true);
		intent.putExtra("msg", msg);
		startActivity(intent);
	}

	@Override
	public void backOrder() {
	}

	@Override
	public void cancelOrder() {
		// Declining in the dialog just closes this screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the bus from holding this activity. cancelAll drops callbacks that
		// would touch destroyed views, and stop ends the queue's threads.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
	}
}
