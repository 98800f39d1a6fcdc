/*
 * Feeds the user's court orders into a list and handles taps on each row. getView picks the row
 * content from the order's state string: "1" shows cancel and confirm buttons, "3" shows the paid
 * code with an expiry or consumed label, and "2" and "5" show fixed labels. onClick routes by view
 * type. A row area opens the order detail screen. Confirm fetches the order detail and then opens
 * the payment screen, and cancel asks for confirmation before sending a cancel request. The
 * progress HUD, request queue and request fields are reassigned on every network call, and each
 * call's listeners dismiss whatever HUD the field holds when they run.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.BadMintonOrderChoosePayDetailActivity;
import com.privevel.mobile.hisports.activity.MyOrderDetailActivity;
import com.privevel.mobile.hisports.bean.COrderModel;
import com.privevel.mobile.hisports.bean.CreatOrderCourt;
import com.privevel.mobile.hisports.bean.GetCOrderDetailInfo;
import com.privevel.mobile.hisports.bean.OrderCourtItem;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.listener.MyOrderCallBack;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.tool.Constants;
import com.privevel.mobile.hisports.utils.AlertUtils;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter implements View.OnClickListener {

	private static final String TAG = MyOrderAdapter.class.getSimpleName();
	Context mContext;
	LayoutInflater layoutInflater;
	GetCOrderDetailInfo detailInfo;
	/**
	 * Same list object as detailInfo.orderModels, so removing a cancelled order here also removes
	 * it from detailInfo.
	 */
	List<COrderModel> orders;
	private EventBus eventbus;

	/**
	 * HUD of the latest request; a second request started before the first returns replaces it.
	 */
	private ProgressHUD _pdPUD;
	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	/**
	 * Not read here; it is only passed on to the payment screen as the "data" extra.
	 */
	private CreatOrderCourt.Data data;
	
	public MyOrderAdapter(Context context,GetCOrderDetailInfo detailInfo,EventBus eventbus, CreatOrderCourt.Data data) {
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		// detailInfo and its orderModels must be non-null, since getCount calls size() on this
		// list.
		this.orders = detailInfo.orderModels;
		this.detailInfo = detailInfo;
		this.eventbus = eventbus;
		this.data = data;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Click handlers never use getItem or getItemId; they recover the order from the tag set
		// on the clicked view.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Rows are reused without a holder, so recycled rows keep the previous order's text,
			// colours and visibility; each state branch below sets the fields it relies on.
			v = layoutInflater.inflate(R.layout.item_my_order, null);
		}
		COrderModel cOrderModel = orders.get(position);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_xm = (TextView) v.findViewById(R.id.tv_xm);
		TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
		TextView tv_money = (TextView) v.findViewById(R.id.tv_money);
		// Default price is amount; state "1" rows overwrite it with payamount further down.
		tv_money.setText("¥"+TextUtils.parseOrderPrice(cOrderModel.amount)+"元");
		TextView tv_yzm = (TextView) v.findViewById(R.id.tv_yzm);
		TextView tv_state = (TextView) v.findViewById(R.id.tv_state);

		ImageView iv_point = (ImageView) v.findViewById(R.id.iv_point);
		iv_point.setVisibility(View.GONE);
		
		// Resets the label colour on every bind so a green state "3" row does not pass its colour
		// to another order when recycled.
		tv_state.setTextColor(Color.parseColor("#777777"));
		
		
		tv_name.setText(cOrderModel.stadiumname);
		tv_xm.setText(AisportDao.getInstance().findSportTypeNameById(cOrderModel.courttypeid));
		// Keeps the text before the first 'T', which is the date part of a "yyyy-MM-ddTHH:mm:ss"
		// value; a null starttime throws here.
		tv_time.setText(cOrderModel.starttime.split("T")[0]);
		
		LinearLayout ll_comit_orders = (LinearLayout) v.findViewById(R.id.ll_comit_orders);
		// Pending state: the code stays hidden until payment, and the buttons carry the order so
		// onClick can cancel it or load it for payment.
		if ("1".equalsIgnoreCase(cOrderModel.state)) {
			ll_comit_orders.setVisibility(View.VISIBLE);
			tv_state.setVisibility(View.GONE);
			
			Button bt_cancel = (Button) v.findViewById(R.id.bt_cancel);
			bt_cancel.setTag(cOrderModel);
			bt_cancel.setOnClickListener(this);

			tv_yzm.setText("支付后生成");
			Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
			bt_confirm.setTag(cOrderModel);
			bt_confirm.setOnClickListener(this);
			tv_money.setText("¥"+TextUtils.parseOrderPrice(cOrderModel.payamount)+"元");
		} else if ("3".equalsIgnoreCase(cOrderModel.state)) {
			ll_comit_orders.setVisibility(View.GONE);
			tv_yzm.setText(cOrderModel.paiedcode);
			tv_state.setVisibility(View.VISIBLE);

			// Only state "3" rows are checked for expiry; other states never show the expired
			// label.
			boolean expire = checkOrderIsExpire(cOrderModel.starttime);
			if (expire) {
				tv_state.setTextColor(Color.parseColor("#777777"));
				tv_state.setText("已过期");
				tv_state.setBackgroundResource(R.drawable.shape_pink_stroke_gray_corners);
			} else {
				tv_state.setTextColor(Color.parseColor("#69BD82"));
				tv_state.setBackgroundResource(R.drawable.shape_pink_stroke_green);
				// Only "0" shows the not-consumed label; any other value, including null, shows
				// the consumed label.
				if("0".equalsIgnoreCase(cOrderModel.isconsumed)){
					tv_state.setText("未消费");
				}else{
					tv_state.setText("已消费");
				}
			}
			
			
			
		} else if ("2".equalsIgnoreCase(cOrderModel.state)) {
			tv_state.setText("已取消");
			tv_yzm.setText("无验证码");
			ll_comit_orders.setVisibility(View.GONE);
			tv_state.setVisibility(View.VISIBLE);
		}  else if ("5".equalsIgnoreCase(cOrderModel.state)) {
			tv_state.setText("已退单");
			tv_yzm.setText("无验证码");
			ll_comit_orders.setVisibility(View.GONE);
			tv_state.setVisibility(View.VISIBLE);
		}  else {
			// Any other state hides both the buttons and the state label; tv_yzm is not set in
			// this branch.
			ll_comit_orders.setVisibility(View.GONE);
			tv_state.setVisibility(View.GONE);
		}

		// Both row areas share this adapter as listener; onClick tells them apart from the buttons
		// by their class.
		LinearLayout ll_order = (LinearLayout) v.findViewById(R.id.ll_order);
		LinearLayout ll_detail = (LinearLayout) v.findViewById(R.id.ll_detail);
		ll_order.setOnClickListener(this);
		ll_order.setTag(cOrderModel);
		ll_detail.setOnClickListener(this);
		ll_detail.setTag(cOrderModel);

		return v;
	}

	/**
	 * 判断订单状态是否过期
	 * @param starttime
	 * @return true表示过期，false表示未过期
	 */
	private boolean checkOrderIsExpire(String starttime) {
		try {
			// Replacing each 'T' with a space fits the pattern below; parsing uses the device's
			// default time zone. Null or unparsable input lands in the catch and counts as not
			// expired.
			String st = starttime.replaceAll("T", " ");
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date ds = dateFormat.parse(st);
			long sm = ds.getTime();
			long cm = System.currentTimeMillis();
			// Strictly later counts as expired: a start of 09:00:00 checked at 09:00:01 returns
			// true, while exactly equal milliseconds return false.
			if (cm > sm) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// Null for a view that carries no tag; the LinearLayout branch tolerates that, but the
		// button cases dereference it.
		final COrderModel cOrderModel = (COrderModel) view.getTag();
		if(view instanceof LinearLayout){
			Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
			intent.putExtra("cOrderModel", cOrderModel);
			// IsCardPayable is added only for state "1", and only then is detailInfo.dateOrderInfo
			// read.
			if(cOrderModel!=null&&"1".equals(cOrderModel.state)){
				intent.putExtra("IsCardPayable", detailInfo.dateOrderInfo.IsCardPayable);
			}
			mContext.startActivity(intent);
		}else if(view instanceof Button){
			switch (view.getId()) {
			case R.id.bt_confirm:
				loadOrderDetailData(cOrderModel.corderid);
				break;
			case R.id.bt_cancel:
				// mContext must be a FragmentActivity here; the cancel request is sent only from
				// the dialog's onCancel callback.
				AlertUtils.showConfirmDialog((FragmentActivity) mContext, "确认取消订单?",
						new OnOrderListener() {
							@Override
							public void onCancel() {
								cancelOrder(cOrderModel);
							}
						});
			default:
				break;
			}
		}
	}

	private void loadOrderDetailData(String corderid) {
		// Each call builds a fresh request queue rather than reusing one.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		// Shown before the request is queued; the success and error listeners both dismiss it.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String aReqUrl = "api/COrder/GetCOrderDetail?corderid="
				+ corderid;
		String url = String.format("https://orders.example/%s", aReqUrl);
		Log.d(TAG, "loadOrderDetailData url:" + url);

		Uri.Builder builder = Uri.parse(url).buildUpon();

		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response != null&&!android.text.TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							Log.d(TAG, "json:" + json);
							COrderModel cOrderModel = DataLogic
									.parseMyOrderDetailLogic(json);
							// Two slots, of which only index 1 is filled, with the order's start
							// time; index 0 stays null.
							String[] idles = new String[2];
							Intent intent;
							List<OrderCourtItem> courtItems = new ArrayList<OrderCourtItem>();
							// Copies each item of the fetched order into an OrderCourtItem; price
							// and subtotal both take the item's subtotal.
							for (int i = 0; i < cOrderModel.orderitems.size(); i++) {
								OrderCourtItem courtItem = new OrderCourtItem();
								courtItems.add(courtItem);
								courtItem.courtid = cOrderModel.orderitems.get(i).corderid;
								courtItem.corderdate = cOrderModel.orderitems
										.get(i).corderdate;
								courtItem.courtname = cOrderModel.orderitems
										.get(i).courtname;
								courtItem.dailycourtid = cOrderModel.orderitems
										.get(i).dailycourtid;
								courtItem.price = cOrderModel.orderitems
										.get(i).subtotal;
								courtItem.timefrom = cOrderModel.orderitems
										.get(i).timefrom;
								courtItem.timeto = cOrderModel.orderitems
										.get(i).timeto;

								courtItem.payamount = cOrderModel.orderitems
										.get(i).payamount;
								courtItem.courttypeid = cOrderModel.orderitems
										.get(i).courttypeid;
								courtItem.subtotal = cOrderModel.orderitems
										.get(i).subtotal;
								courtItem.couponid = cOrderModel.orderitems
										.get(i).couponid;
							}
							idles[1] = cOrderModel.starttime;
							intent = new Intent(
									mContext,
									BadMintonOrderChoosePayDetailActivity.class);
							intent.putExtra("payamount",cOrderModel.payamount);//本次支付多少钱
							intent.putExtra("stadiumaaddress", cOrderModel.stadiumaaddress);
							intent.putExtra("stadiumname",
									cOrderModel.stadiumname);
							intent.putExtra("idles", idles);
							intent.putExtra("orderId", cOrderModel.corderid);
							// When the fetched order has no items, the items already held in
							// detailInfo.dateOrderInfo are sent instead.
							if (courtItems.size() > 0) {
								intent.putExtra("courtItems",
										(Serializable) courtItems);
							} else {
								intent.putExtra(
										"courtItems",
										(Serializable) detailInfo.dateOrderInfo.orderitems);
							}
							intent.putExtra("data", data);
							intent.putExtra("IsCardPayable",detailInfo.dateOrderInfo.IsCardPayable);//标识是否支持集团卡支付
							// courttypeid and stadiumid must be integer strings and amount a
							// decimal string; a non-numeric value throws here, and this listener
							// does not catch it.
							intent.putExtra("courttypeid",
									Integer.parseInt(cOrderModel.courttypeid));// 场区类型
							intent.putExtra("stadiumid",
									Integer.parseInt(cOrderModel.stadiumid));
							intent.putExtra("amountMoney",
									Double.parseDouble(cOrderModel.amount));//订单总价
							intent.putExtra("createtime", cOrderModel.createtime);
							intent.putExtra("couponid", cOrderModel.couponid);// 优惠券信息
							// A couponid of "0" means no coupon, and then the iscoupon and
							// couponprice extras are left out.
							if (!cOrderModel.couponid.equals("0")) {// 表示有使用优惠券
								intent.putExtra("iscoupon", true);
								String couponprice = "";
								// A non-zero hour count wins over the money value: couponhourcount
								// "2" gives "2小时", otherwise couponprice "10" gives "10元".
								if (!cOrderModel.couponhourcount.equals("0")) {
									couponprice = cOrderModel.couponhourcount+"小时";
								} else {
									couponprice = cOrderModel.couponprice+"元";
								}
								intent.putExtra("couponprice", couponprice);
							}
							mContext.startActivity(intent);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On any network or parse failure a toast is shown and no screen is
						// opened.
						Toast.makeText(mContext,
								mContext.getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		// Waits 5000 ms per attempt, with Volley's default retry count and backoff multiplier.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Asks the server to cancel the order. Only a "result" of "true" (any case) removes the row,
	 * shows a toast, and updates the unpaid badge (hidden by event bus and broadcast once no unpaid
	 * order is left). Any other result, or an unparsable response, changes nothing.
	 */
	private void cancelOrder(final COrderModel cOrderModel) {
		mVolleyQueue = Volley.newRequestQueue(mContext);
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String aReqUrl = "api/COrder/CancelOrder?corderid="
				+ cOrderModel.corderid;
		String url = String.format("https://orders.example/%s", aReqUrl);
		Log.d(TAG, "cancel order url:" + url);

		Uri.Builder builder = Uri.parse(url).buildUpon();

		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response != null&&!android.text.TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							Log.d(TAG, "my order json: " + json);
							try {
								JSONObject obj = new JSONObject(json);
								String result = obj.optString("result");
								if ("true".equalsIgnoreCase(result)) {
									Toast.makeText(mContext, "取消订单成功",
											Toast.LENGTH_SHORT).show();
									// Removes the same order instance that was tagged on the
									// clicked cancel button, then redraws the list.
									orders.remove(cOrderModel);
									notifyDataSetChanged();
									if (!orders.isEmpty()) {
										((MyOrderCallBack) mContext).showUnPayBadage(orders.size());
										return;
									}
									eventbus.post(new EventAction(null,
											"hide_badge"));
									Intent intent = new Intent(
											Constants.MAIN_USER_NOT_AUTH_ACTION);
									intent.putExtra("operater",
											"hideOrderPoint");
									mContext.sendBroadcast(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The row stays in the list when the request fails.
						Toast.makeText(mContext, "取消订单失败",
								Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);

	}

	/**
	 * Callback handed to the confirm dialog; its onCancel starts the cancel request for the tagged
	 * order.
	 */
	public interface OnOrderListener {
		public void onCancel();
	}
}
