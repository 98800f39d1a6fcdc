/*
 * Fragment that fetches the signed-in user's orders for one order state and lists them, swapping
 * the list for a connection layout when the network is down or no orders come back. onCreate reads
 * the user and the order state from the arguments and registers with EventBus. onActivityCreated
 * builds the Volley queue that loadOrders needs, and onResume and the refresh icon then call
 * loadOrders. A response is parsed into detailInfo and data, which fillData passes to a new
 * MyOrderAdapter. For the UNPAY state the order count is also reported to the hosting activity for
 * its badge.
 */
package com.privevel.mobile.hisports.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.privevel.mobile.hisports.activity.ConnectionErrorActivity;
import com.privevel.mobile.hisports.activity.MyOrderActivity;
import com.privevel.mobile.hisports.activity.base.BaseFragment;
import com.privevel.mobile.hisports.adapter.MyOrderAdapter;
import com.privevel.mobile.hisports.bean.COrderModel;
import com.privevel.mobile.hisports.bean.CreatOrderCourt;
import com.privevel.mobile.hisports.bean.GetCOrderDetailInfo;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.listener.MyOrderCallBack;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.utils.ConnectionManager;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyOrderFragment extends BaseFragment {

	/**
	 * Also used as the Volley request tag, so cancelAll in onDestroyView matches every request
	 * loadOrders queued.
	 */
	private final static String TAG = MyOrderFragment.class.getSimpleName();

	private Context mContext;
	private RequestQueue mVolleyQueue;
	private ListView lv_orders;
	private MyOrderAdapter myOrderAdapter;

	/**
	 * Replaced on each response by the parsed list, and used only to choose between the filled and
	 * empty display and to give the badge count.
	 */
	private List<COrderModel> cOrderModels = new ArrayList<>();

	/**
	 * Read from the "orderType" argument; loadOrders switches on it, so it must be set before
	 * onResume runs, since a switch on a null enum throws NullPointerException.
	 */
	private MyOrderActivity.OrderState orderType;

	/**
	 * The "data" object of the latest response that had one, handed to the adapter; a response
	 * without "data" leaves the previous value.
	 */
	private CreatOrderCourt.Data data;
	GetCOrderDetailInfo detailInfo;

	public EventBus eventbus;

	private ProgressHUD _pdPUD;
	private Request<JSONObject> jsonObjRequest;

	UserInfo userInfo;

	RelativeLayout  wangluotishi,wangluotishi_layout;
	ImageView refresh_icon_layout;
	View connition_layout;
	private TextView textView1;

	/**
	 * Non-null only when the host activity implements MyOrderCallBack, which is why every badge
	 * call checks it first.
	 */
	MyOrderCallBack myOrderCallBack;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof MyOrderCallBack){
			myOrderCallBack = (MyOrderCallBack) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// loadOrders reads userInfo.userid into the URL, so this must find a stored user.
		userInfo = sps.getObject("userinfo",UserInfo.class);
		if (bundle != null) {
			orderType = (MyOrderActivity.OrderState) bundle.getSerializable("orderType");
		}
		eventbus = EventBus.getDefault();
		// Keeps the same fragment from being registered with EventBus twice.
		if (!eventbus.isRegistered(this)) {
			eventbus.register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.layout_fragment_my_order_list,
		        container, false);
		connition_layout = mView.findViewById(R.id.connition_layout);
		wangluotishi_layout = (RelativeLayout) mView.findViewById(R.id.wangluotishi_layout);
		textView1 = (TextView) mView.findViewById(R.id.textView1);
		wangluotishi = (RelativeLayout) mView.findViewById(R.id.wangluotishi);
		refresh_icon_layout = (ImageView) mView.findViewById(R.id.refresh_icon_layout);
		// The refresh icon retries only when the network is available; otherwise the connection
		// layout stays visible.
		refresh_icon_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view){
				if(ConnectionManager.isNetworkAvailable(getActivity())){
					lv_orders.setVisibility(View.VISIBLE);
					connition_layout.setVisibility(View.GONE);
					loadOrders();
				}else{
					lv_orders.setVisibility(View.GONE);
					connition_layout.setVisibility(View.VISIBLE);
				}
			}
		});

		wangluotishi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view){
				Intent intent = new Intent();
				intent.setClass(mContext,
						ConnectionErrorActivity.class);
				startActivity(intent);
			}
		});
		lv_orders = (ListView) mView.findViewById(R.id.lv_orders);
		// Sets the starting visibility only; onResume repeats the check and also loads.
		if(ConnectionManager.isNetworkAvailable(getActivity())){
			lv_orders.setVisibility(View.VISIBLE);
			connition_layout.setVisibility(View.GONE);
		}else{
			lv_orders.setVisibility(View.GONE);
			connition_layout.setVisibility(View.VISIBLE);
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen reloads the orders.
		if(ConnectionManager.isNetworkAvailable(getActivity())){
			lv_orders.setVisibility(View.VISIBLE);
			connition_layout.setVisibility(View.GONE);
			loadOrders();
		}else{
			lv_orders.setVisibility(View.GONE);
			connition_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// onResume runs after this, so the queue exists before the first loadOrders call.
		mVolleyQueue = Volley.newRequestQueue(mContext);
	}

	@Override
	public void onDestroyView() {
		// Cancelling by TAG first drops pending callbacks that would touch the destroyed views;
		// the queue is then stopped and released.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
			mVolleyQueue = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (eventbus != null && eventbus.isRegistered(this)) {
			eventbus.unregister(this);
		}
		super.onDestroy();
	}

	// load orders
	private void loadOrders() {
		// Maps the tab to the server state code: UNPAY sends "1", CANCEL "2", PAY "3", and any
		// other value "-1". For example, the PAY tab requests state=3.
		String state = "-1";
		switch (orderType) {
		case UNPAY:
			state = "1";
			break;
		case PAY:
			state = "3";
			break;
		case CANCEL:
			state = "2";
			break;
		default:
			break;
		}

		// One HUD per request; both the success and the error listener dismiss it.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("http://webapi.example/%s",
		        "api/COrder/GetCOrderList?userid=" + userInfo.userid + "&state="
		                + state);
		Log.d(TAG, "loadMyOrderList url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder
		        .toString(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				if (response != null
				        && !TextUtils.isEmpty(response.toString())) {
					String json = response.toString();
					JSONObject dataJsonObject = response.optJSONObject("data");
					if (dataJsonObject != null) {
						Gson gson = new Gson();
						data = gson.fromJson(dataJsonObject.toString(),
						        CreatOrderCourt.Data.class);

					}

					Log.d(TAG, "my order json: " + json);
					detailInfo = new GetCOrderDetailInfo();
					// The parser reads the whole response text, and its orderModels decide which
					// branch follows.
					detailInfo = DataLogic.parseMyOrderListLogic2(json);

					cOrderModels = detailInfo.orderModels;
					// With orders present on the UNPAY tab, the badge gets the count, so 3 unpaid
					// orders call showUnPayBadage(3) before the list is filled.
					if (cOrderModels != null && cOrderModels.size() > 0) {

						switch (orderType) {
						case UNPAY:
							if (myOrderCallBack != null) {
								myOrderCallBack.showUnPayBadage(cOrderModels
										.size());
							}
							break;

						default:
							break;
						}

						fillData();

					} else {
						// With no orders, the connection layout serves as the empty state: its
						// network-hint and refresh views are hidden and textView1 shows a
						// no-information message. The UNPAY badge is also hidden.
						lv_orders.setVisibility(View.GONE);
						connition_layout.setVisibility(View.VISIBLE);
						wangluotishi.setVisibility(View.GONE);
						refresh_icon_layout.setVisibility(View.GONE);
						textView1.setText("抱歉！没有相关信息！");
						switch (orderType) {
						case UNPAY:
							if (myOrderCallBack != null) {
								myOrderCallBack.hideUnPayBadage();
							}
							break;

						default:
							break;
						}
					}
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On error only a toast is shown and the HUD dismissed; the list and the
				// connection layout keep their current visibility.
				Toast.makeText(mContext, "很抱歉，没有获取到数据", Toast.LENGTH_SHORT)
				        .show();
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
			}
		});
		// 5000 ms timeout, 1 retry and a backoff multiplier of 1.0, so at most two attempts of 5 s
		// each.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
		        5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	protected void fillData() {
		// A new adapter is built on every successful load, sharing this fragment's eventbus.
		myOrderAdapter = new MyOrderAdapter(getActivity(),detailInfo,
		        eventbus,data );
		lv_orders.setAdapter(myOrderAdapter);
	}

	/**
	 * Gives the registered subscriber an event method; received events are ignored.
	 */
	public void onEventMainThread(EventAction actiontag) {
	}

	/**
	 * Loading is driven by onResume rather than this hook.
	 */
	@Override
	protected void lazyLoad() {
	}
}
