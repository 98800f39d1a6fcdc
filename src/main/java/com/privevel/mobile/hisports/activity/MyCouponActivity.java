/*
 * Loads the signed-in user's coupons with a Volley GET and shows them in a list, turning a row tap
 * into an activity result. Stored user info must be read before loadOrderData runs, because the
 * request URL uses its userid. The JSON reply is parsed with Gson into rows that refill the list
 * backing the adapter. A shared connection layout shows instead of the list when there are no rows
 * or the load fails, and a refresh icon retries when a network is available. onDestroy unregisters
 * from EventBus and cancels the requests tagged with TAG before stopping the queue.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.adapter.UserCouponadapter;
import com.privevel.mobile.hisports.bean.CouponDetailEntry;
import com.privevel.mobile.hisports.bean.UserCouponList;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.utils.ConnectionManager;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener  {
	private static final String TAG = MyCouponActivity.class.getSimpleName();
	private SharedPreferences sp;
	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	private UserCouponadapter userCouponadapter;
	private ListView lv_coupon_list;
	private EventBus eventbus;
	private boolean couponPay;
	private ProgressHUD _pdPUD;
	private TextView textView1;
	private RelativeLayout wangluotishi;
	private View connition_layout;
	private RelativeLayout wangluotishi_layout;
	private ImageView  refresh_icon_layout;
	
	
	private int payPosition = -1;
	private String comfrom;
	public ArrayList<CouponDetailEntry.CouponItem> couponItems;
	/**
	 * Alias for this, used for both EventBus register and unregister so the same object is passed
	 * each time.
	 */
	MyCouponActivity MCATY= this;
	/**
	 * Handed to the adapter once; onResponse refills it in place rather than replacing it, then
	 * calls notifyDataSetChanged.
	 */
	List<UserCouponList.UserCoupon> couponList = new ArrayList<UserCouponList.UserCoupon>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon);
		
		sp =getSharedPreferences("hisports", Context.MODE_PRIVATE);//创建sp文件
		eventbus=EventBus.getDefault();
		if(!eventbus.isRegistered(MCATY)){
			eventbus.register(MCATY);
		}
		couponPay =getIntent().getBooleanExtra("couponPay", false);
		
		mVolleyQueue = Volley.newRequestQueue(mContext);
		// The helper may already exist from the base class; it is created only if absent, before
		// userinfo is read from it.
		if (sps == null) {
			sps = new SharedPreferencesUtils(getApplicationContext(),"hisports");
		}
		userInfo = sps.getObject("userinfo", UserInfo.class);
		comfrom = getIntent().getStringExtra("comfrom");
		
		initTitle();
		initViews();
		loadOrderData();
		
	}
	
	public void onEventMainThread(EventAction actiontag) {
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Shown before the first request; both the success and error callbacks dismiss it.
		_pdPUD = ProgressHUD.show(mContext, "", true,true, null);
		
		lv_coupon_list = (ListView) findViewById(R.id.lv_coupon_list);
		userCouponadapter = new UserCouponadapter(mContext, couponList,comfrom);
		lv_coupon_list.setAdapter(userCouponadapter);
		lv_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			//判断是否是选中状态
			private boolean flag;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter remembers one selected position. If position 2 is selected, tapping
				// row 2 sets it to -1 (flag false) and tapping row 4 selects 4 (flag true).
				int posion = userCouponadapter.getPosion();
				
				UserCouponList.UserCoupon userCoupon = couponList.get(position);
				if(posion==position){
					flag = false;
					userCouponadapter.setPosion(-1);
					userCouponadapter.notifyDataSetChanged();
				}else{
					flag =true;
	            	userCouponadapter.setPosion(position);
	            	userCouponadapter.notifyDataSetChanged();
				}
	            
				Intent data = new Intent();
				// A coupon is put in the result only when its State is 0 and the tap selected it;
				// otherwise the result is RESULT_OK with null data.
				if(userCoupon.State==0&&flag){
					
					data.putExtra("userCoupon",userCoupon);
				}else{
					data =null;
				}
				// The result is reset on every tap and the activity stays open, so the last tap
				// before leaving decides what the caller receives.
				setResult(Activity.RESULT_OK, data);
			}
         });
		
		connition_layout = findViewById(R.id.connition_layout);
		wangluotishi_layout = (RelativeLayout) findViewById(R.id.wangluotishi_layout);
		textView1 = (TextView) findViewById(R.id.textView1);
		
		wangluotishi =(RelativeLayout) findViewById(R.id.wangluotishi);
		refresh_icon_layout = (ImageView) findViewById(R.id.refresh_icon_layout);
		refresh_icon_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads only when a network is available; otherwise the list stays hidden and
				// the connection layout shows.
				if(ConnectionManager.isNetworkAvailable(MyCouponActivity.this)){
					lv_coupon_list.setVisibility(View.VISIBLE);
					connition_layout.setVisibility(View.GONE);
					loadOrderData();
				}else{
					lv_coupon_list.setVisibility(View.GONE);
					connition_layout.setVisibility(View.VISIBLE);
				}
				
			}
		});
		wangluotishi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ConnectionErrorActivity.class);
				MyCouponActivity.this.startActivity(intent);
			}
		});
	}
	
	private void initTitle(){
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(mContext.getString(R.string.st_left_menu_my_coupon_title));
		
		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.GONE);
		tv_right_item1.setText("帮助");
		tv_right_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BadMintonCouPonRuleActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("title", "使用规则");
				startActivity(intent);
			}
		});
	}
	
	private void loadOrderData() {
		// The query holds only the userid; buildUpon below adds no parameters, so the request URL
		// is this string.
		String url = "http://api.couponhost.example/api/Coupon/GetCouponByUserID?userid=" + userInfo.userid;
		Uri uri = Uri.parse(url);
		Uri.Builder b = uri.buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, b.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// 隐藏加载框
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						// A null or empty reply gets the failure message with the refresh icon,
						// the same as a Volley error.
						if (!(response == null || TextUtils.isEmpty(response.toString()))) {//判断response是否为空
							try {
								// A reply with result false and data "relogin" opens the conflict
								// dialog and stops. A JSONException, for example when "result" is
								// absent, is printed and parsing goes on.
								if (!response.getBoolean("result")&&"relogin".equals(response.get("data"))) {//判断站点是否把用户注销
									HttpRequestDialogUtils.showConflictDialog(MyCouponActivity.this);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String respons = response.toString();
							Gson gson = new Gson();
							UserCouponList userList = gson.fromJson(respons,	UserCouponList.class);
							// Rows are shown only when result is true and rows is non-empty;
							// otherwise the "no information" text shows with the refresh icon and
							// network hint hidden.
							if(userList.result&&userList.rows!=null&&userList.rows.size()>0){
								lv_coupon_list.setVisibility(View.VISIBLE);
								connition_layout.setVisibility(View.GONE);
								couponList.clear();
								couponList.addAll(userList.rows);
								userCouponadapter.notifyDataSetChanged();
							}else{
								connition_layout.setVisibility(View.VISIBLE);
								textView1.setVisibility(View.VISIBLE);
								textView1.setText("抱歉！没有相关信息！");
								wangluotishi.setVisibility(View.GONE);
								refresh_icon_layout.setVisibility(View.GONE);
							}
						}else{
							connition_layout.setVisibility(View.VISIBLE);
							textView1.setVisibility(View.VISIBLE);
							textView1.setText("咦！数据加载失败了！");
							wangluotishi.setVisibility(View.VISIBLE);
							refresh_icon_layout.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						connition_layout.setVisibility(View.VISIBLE);
						textView1.setVisibility(View.VISIBLE);
						textView1.setText("咦！数据加载失败了！");
						wangluotishi.setVisibility(View.VISIBLE);
						refresh_icon_layout.setVisibility(View.VISIBLE);
						
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		// 超时与重试
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
		// The tag lets onDestroy cancel this request along with any other still queued.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v){
		
	}

	@Override
	protected void onDestroy() {
		// The registration check allows for the case where the activity was never registered.
		if (eventbus != null && eventbus.isRegistered(MCATY)) {
			eventbus.unregister(MCATY);
		}
		if (mVolleyQueue != null) {
			// Cancelling by tag before stopping the queue keeps pending callbacks from touching
			// views after the activity is gone.
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}
}
