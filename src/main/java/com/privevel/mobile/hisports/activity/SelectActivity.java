/*
 * Lets the user pick a city and hands the choice back to the calling screen. On create it fetches
 * a city list with Volley, marks one entry as selected and shows the list through MenuAdapter. A
 * tap looks the name up in AisportDao, saves it through sps and returns it as the "city" extra,
 * falling back to 北京市 when the name is unknown. Meanwhile a Baidu LocationClient reports the
 * current city, shows it in a label and saves it the same way. cityList is written by the response
 * handler and read by the click handler, and the progress HUD shown in onCreate is dismissed on
 * each outcome.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.City;
import com.privevel.mobile.hisports.bean.CityInfo;
import com.privevel.mobile.hisports.bean.KCityDicVersion;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.service.LocalService;
import com.privevel.mobile.hisports.utils.ConnectionManager;
import com.privevel.mobile.hisports.view.MyListView;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.TopToastView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as the click listener, so onClick only has to handle the back button id.
 */
public class SelectActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "SelectActivity";
	private ProgressHUD _pdPUD;
	private RequestQueue mVolleyQueue;
	JsonObjectRequest jsonObjRequest;
	private List<City> cityList = null;
	private MyListView lv_news_list;
	public Context mContext;
	TextView tv_back;
	private String defaultName = "";
	/**
	 * Static, so once a location callback sets it to false the out-of-range toast stays suppressed
	 * for later instances while the class stays loaded.
	 */
	public static boolean isToast = true;
	private double latitude = 0;
	private double longitude = 0;
	public LocationClient mLocClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// May be null when the caller sends no extra; the response loop checks it with
		// TextUtils.isEmpty, which treats null and "" alike.
		defaultName = getIntent().getStringExtra("city");

		setContentView(R.layout.layout_select);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		lv_news_list = (MyListView) findViewById(R.id.lv_news_list);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		initTitle("选择城市");
		// The HUD is shown before any request starts, so the offline branch, onResponse and
		// onErrorResponse each dismiss it.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		if (ConnectionManager.isNetworkAvailable(this)) {
			initData("http://api.example/api/dict/getcitylist");
		} else {
			if (_pdPUD != null)
				_pdPUD.dismiss();
			TopToastView.showToast(this, "获取失败,请检查网络");
		}

		lv_news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent _intent = new Intent(SelectActivity.this, MainActivity.class);
				// Reads cityList at position - 1, so clicked position 1 maps to the first city.
				String cityName = (cityList.get(position - 1)).name;
				KCityDicVersion cityDicVersion = AisportDao.getInstance().findCityDicVersionByName(cityName);
				// A name found in the DAO is saved and returned as is; otherwise 北京市 is both
				// returned and saved.
				if (cityDicVersion != null) {
					_intent.putExtra("city", cityList.get(position - 1).name);
					sps.saveCityPref(cityDicVersion);
				} else {
					_intent.putExtra("city", "北京市");
					cityDicVersion = AisportDao.getInstance().findCityDicVersionByName("北京市");
					sps.saveCityPref(cityDicVersion);
				}
				// The result is set before finish() so the caller receives RESULT_OK with the
				// "city" extra.
				setResult(RESULT_OK, _intent);
				finish();
			}
		});

		// The located-city label must be found before initMyLocation starts the client, because
		// the listener writes to it.
		sort_select_listview_item_text = (TextView) findViewById(R.id.sort_select_listview_item_text);
		initMyLocation();
	}

	private void initMyLocation() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 5000 ms, but the listener stops the client after its first non-null
		// result.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	LocalService localService = null;

	private void bindService() {
		Intent intent = new Intent(mContext, LocalService.class);
		bindService(intent, conn, BIND_AUTO_CREATE);
	}

	private void unBind() {
		unbindService(conn);
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LocalService.LocalBinder binder = (LocalService.LocalBinder) service;
			localService = binder.getService();
			localService.init();

		}
	};

	// 设置布局文件的标题
	private void initTitle(String title) {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location client here so no callbacks reach the listener after the activity is
		// gone.
		mLocClient.stop();
	}

	private void initData(String url) {

		// No query parameters are appended, so the request URL is the given url unchanged.
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response != null && !TextUtils.isEmpty(response.toString())) {
						Log.d(TAG, "response.toString():" + response.toString());
						CityInfo result = DataLogic.getCityListLogic(response.toString());
						// Success means the parsed errorCode is the string "true"; any other value
						// falls to the error branches below.
						if (result != null && "true".equals(result.resultInfo.errorCode)) {
							cityList = result.citys;
							// With an empty defaultName only index 0 is selected; otherwise every
							// city whose name equals it ignoring case is selected. Example: list
							// [A, B, C], defaultName null selects A; defaultName "b" selects B;
							// "d" selects none.
							for (int i = 0; i < cityList.size(); i++) {
								if (TextUtils.isEmpty(defaultName)) {
									if (i == 0) {
										cityList.get(i).isSelected = true;
									} else {
										cityList.get(i).isSelected = false;
									}

								} else {
									if (defaultName.equalsIgnoreCase(cityList.get(i).name)) {
										cityList.get(i).isSelected = true;
									} else {
										cityList.get(i).isSelected = false;
									}
								}

							}
							MenuAdapter _menuAdapter = new MenuAdapter(SelectActivity.this);
							_menuAdapter.setList(cityList);
							lv_news_list.setAdapter(_menuAdapter);
						} else if (result == null) {
							TopToastView.showToast(SelectActivity.this, "获取失败");
						} else if ("".equals(result.resultInfo.errorMessge)) {
							TopToastView.showToast(SelectActivity.this, "获取失败");
						} else {
							TopToastView.showToast(SelectActivity.this, result.resultInfo.errorMessge);
						}
					}
				} catch (Exception e) {
					// Any exception while parsing or binding shows the request-failed toast; the
					// HUD is still dismissed after the try.
					e.printStackTrace();
					TopToastView.showToast(SelectActivity.this, "请求失败");
				}
				if (_pdPUD != null)
					_pdPUD.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof TimeoutError || error instanceof NoConnectionError) {
				} else if (error instanceof AuthFailureError) {

				} else if (error instanceof ServerError) {

				} else if (error instanceof NetworkError) {

				} else if (error instanceof ParseError) {

				} else if (error instanceof ClientError) {

				}

				if (_pdPUD != null)
					_pdPUD.dismiss();
				// Every error type reaches this line, so the toast shows the VolleyError's own
				// message.
				TopToastView.showToast(SelectActivity.this, error.getMessage());
			}

		});
		// 5000 ms initial timeout with one retry; Volley adds timeout × multiplier on retry, so
		// the second attempt waits 5000 + 5000 × 1.0 = 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// The tag lets pending requests be cancelled together with RequestQueue.cancelAll(TAG).
		jsonObjRequest.setTag(TAG);
		// 将请求添加到队列中
		mVolleyQueue.add(jsonObjRequest);
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.d(TAG, "current location:" + location);
			// A null fix is ignored and the client keeps running, so the next scan can still
			// deliver a city.
			if (location == null)
				return;
			MyLocation = location;

			Log.d(TAG, "current location:" + location.getCity());
			// An unknown city name gives null, which leads to the 北京市 fallback below.
			KCityDicVersion cityDicVersion = AisportDao.getInstance().findCityDicVersionByName(location.getCity());
			if (cityDicVersion == null) {
				if (isToast) {
					Toast.makeText(mContext, "提示,当前城市不在服务范围内,将默认使用北京", Toast.LENGTH_SHORT).show();
					isToast = false;
				}
				sort_select_listview_item_text.setText("定位城市:" + "北京市");
				cityDicVersion = AisportDao.getInstance().findCityDicVersionByName("北京市");
				sps.saveCityPref(cityDicVersion);
			} else {
				sort_select_listview_item_text.setText("定位城市:" + cityDicVersion.name);
				sps.saveCityPref(cityDicVersion);
			}
			// Stopping after the first usable fix means the city is saved once per start of the
			// client.
			mLocClient.stop();

		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}

	}

	private TextView sort_select_listview_item_text;
	public MyLocationListenner myListener = new MyLocationListenner();
	public BDLocation MyLocation = null;

	@SuppressWarnings("static-access")
	public void onLocation() {

		// Uses the platform GPS provider instead of the Baidu client; the last known location may
		// be null, which getLocationInfo ignores.
		LocationManager locationManager;
		String serviceName = Context.LOCATION_SERVICE;
		locationManager = (LocationManager) mContext.getSystemService(serviceName);
		String provider = LocationManager.GPS_PROVIDER;
		Location location = locationManager.getLastKnownLocation(provider);// 通过GPS获取位置
		getLocationInfo(location);
		// Asks for updates every 2000 ms with a minimum distance of 0, so each update is delivered
		// whether or not the device moved.
		locationManager.requestLocationUpdates(provider, 2000, 0, locationListener);// 设置每2秒获取一次GPS的定位信息
	}

	private final LocationListener locationListener = new LocationListener() {

		public void onLocationChanged(Location location) {
			getLocationInfo(location);
			Toast.makeText(SelectActivity.this, "位置改变了:", Toast.LENGTH_SHORT).show();
		}

		public void onProviderDisabled(String provider) {
			// Provider changes pass null, so getLocationInfo shows nothing for them.
			getLocationInfo(null);
		}

		public void onProviderEnabled(String provider) {
			getLocationInfo(null);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	// 以提示显示经纬度
	private void getLocationInfo(Location location) {
		// Shows the coordinates as a toast, e.g. "Lat:39.9\nLong:116.4" for a fix at 39.9, 116.4.
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();

			String latLongInfo = "Lat:" + lat + "\nLong:" + lng;
			Toast.makeText(mContext, latLongInfo, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Draws each City as a row; the selection state is read from City.isSelected, so changing the
	 * selection needs those flags set before the list is redrawn.
	 */
	public class MenuAdapter extends BaseAdapter {
		List<City> _list = new ArrayList<City>();
		Activity _context;

		public MenuAdapter(Activity con) {
			_context = con;
		}

		public void setList(List<City> list) {
			// Keeps the given list reference, so later changes to cityList show up on the next
			// redraw.
			_list = list;
		}

		public List<City> getList() {
			return _list;
		}

		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public Object getItem(int position) {
			return _list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; it does not identify a city.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			final City menuItem = _list.get(position);
			Holder holder;
			// New rows are inflated once and their child views cached in a Holder on the tag;
			// recycled rows reuse that Holder.
			if (row == null) {
				row = LayoutInflater.from(_context).inflate(R.layout.sort_select_listview_item, null);
				holder = new Holder();
				holder.tv_name = (TextView) row.findViewById(R.id.sort_select_listview_item_text);
				holder.iv_icon = (ImageView) row.findViewById(R.id.sort_select_listview_item_filtrate_vertical);
				holder.v_divider = (View) row.findViewById(R.id.sort_select_listview_item_divider);
				holder.iv_xuanze = (ImageView) row.findViewById(R.id.iv_xuanze);
				row.setTag(holder);

			} else {
				holder = (Holder) row.getTag();
			}

			// A selected row shows the check image and black text; other rows use INVISIBLE so
			// they keep the same layout space.
			if (menuItem.isSelected) {
				holder.iv_icon.setVisibility(View.GONE);
				holder.tv_name.setTextColor(_context.getResources().getColor(R.color.black));
				holder.iv_xuanze.setVisibility(View.VISIBLE);
			} else {
				holder.iv_icon.setVisibility(View.INVISIBLE);
				holder.tv_name.setTextColor(_context.getResources().getColor(R.color.title_text_black));
				holder.iv_xuanze.setVisibility(View.INVISIBLE);
			}

			holder.tv_name.setText(menuItem.name);
			// Only the last row hides its divider; with 3 cities, position 2 hides it.
			if (position == _list.size() - 1) {
				holder.v_divider.setVisibility(View.INVISIBLE);
			} else {
				holder.v_divider.setVisibility(View.VISIBLE);
			}
			return row;
		}

		/**
		 * Caches the row's child views so getView avoids calling findViewById on every bind.
		 */
		class Holder {
			ImageView iv_icon, iv_xuanze;
			TextView tv_value_name;
			TextView tv_name;
			View v_divider;
		}
	}
}
