/*
 * Acts as the splash screen: it fades in the welcome layout, checks for an app update in the
 * background, and then routes the user onward. onCreate loads the saved user, queues the update
 * request on Volley and starts a two-second fade. When the fade ends, a background task opens and
 * closes the database, and its completion calls redirectTo. redirectTo passes updateInfo to
 * MainActivity, so it holds the update result only if the response arrived before that point.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.app.AppApplication;
import com.privevel.mobile.hisports.bean.UpdateInfo;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.DBManager;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import java.io.File;

import org.json.JSONObject;

public class Welcome extends BaseActivity {
	public static final String TAG = Welcome.class.getSimpleName();
	View view;
	private AlphaAnimation start_anima;

	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	private UserInfo userInfo = null;
	private UpdateInfo updateInfo;

	private EventBus eventBus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		eventBus = EventBus.getDefault();
		if (!eventBus.isRegistered(this))
			eventBus.register(this);

		mVolleyQueue = Volley.newRequestQueue(getApplicationContext());
		view = View.inflate(this, R.layout.welcome, null);
		// Read before redirectTo runs, so the login decision uses the user that was stored at
		// startup.
		userInfo = sps.getObject("userinfo", UserInfo.class);
		setContentView(view);
		checkUpdate();
		initView();
		initData();

		ConstantsYpy.IS_Contact_GetData = true;
	}

	@SuppressWarnings("rawtypes")
	private void initMyLocation() {
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setAddrType("all");
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// The scan interval is in milliseconds: 60 * 60 * 1000 = 3,600,000, which gives one
		// location fix per hour; coordinates are requested as bd09ll.
		option.setScanSpan(60 * 60 * 1000);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void initData() {

		File fileap = new File(ConstantsYpy.IMAGE_PATH);
		File file = new File(fileap.getAbsolutePath() + "/");

		// Creates the image directory tree under ConstantsYpy.IMAGE_PATH if it does not exist yet.
		if (!file.exists()) {
			File file_temp = new File(fileap.getAbsolutePath() + "/");
			file_temp.mkdirs();
		}

		// Fades from 30% to full opacity over 2000 ms, and the redirect waits for this animation
		// to end.
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(2000);
		view.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The database is opened and closed off the main thread, and onPostExecute then
				// redirects on the main thread.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						redirectTo();
					}

					@Override
					protected Void doInBackground(Void... params) {
						DBManager dbManager = new DBManager(mContext);
						dbManager.openDatabase();
						dbManager.closeDatabase();
						return null;
					}
				}.execute();

			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initView() {

	}

	private void redirectTo() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("updateInfo", updateInfo);
		// A stored user whose id is neither 0 nor -1 counts as logged in. If auto-login is
		// switched off (it defaults to on), the app logs out and the saved user is cleared, and
		// MainActivity still opens.
		if (userInfo != null && userInfo.userid != 0 && userInfo.userid != -1) {
			if (!sps.getBooleanPref("autoLogin", true)) {
				exitHxAndDb();
				SharedPreferences sp = getSharedPreferences("hisports", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				sps.setObject("userinfo", null);
				editor.commit();
				userInfo = null;
			}
			startActivity(intent);
		} else {
			// With no logged-in user, isFirstLogin being true leads to MainActivity; otherwise
			// GuideActivity opens.
			if (sps.isFirstLogin())
				startActivity(intent);
			else {
				startActivity(new Intent(getApplicationContext(), 
						GuideActivity.class));
			}
		}
		// Finishing takes the splash off the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	private void exitHxAndDb() {
		// The logout results are ignored, and redirectTo carries on without waiting for any of
		// these callbacks.
		AppApplication.getApp().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int arg0, String arg1) {
			}

		});
	}

	public class MyLocationListenner implements BDLocationListener {
		private BDLocation myLocation;

		public void onReceiveLocation(BDLocation location) {
			Log.d(TAG, "current location:" + location);
			// Null fixes are skipped, so the shared coordinates keep their last value.
			if (location == null)
				return;
			myLocation = location;

			// Publishes the fix through static fields in ConstantsYpy for other code to read.
			ConstantsYpy.Longitude = location.getLongitude();
			ConstantsYpy.Latitude = location.getLatitude();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	public void onEventMainThread(EventAction actiontag) {
	}

	private void checkUpdate() {
		String url = String.format("http://webapi.example/%s", "api/Sys/CheckUpdate" + "?appid="
				+ "android" + "&curversion=" + getVersion() + "&bsnsUserType=1");
		Uri.Builder builder = Uri.parse(url).buildUpon();

		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null || TextUtils.isEmpty(response.toString()))
							return;

						// A true result stores the parsed update info, and a false result stores
						// null so an earlier update record is not kept. Network errors leave both
						// the field and the stored value as they were.
						boolean result = response.optBoolean("result");
						String json = response.toString();
						Log.d(TAG, "json:" + json);
						if (result) {
							updateInfo = DataLogic.parseUpdateInfoLogic(json);
							sps.setObject("updateInfo", updateInfo);
						}else {
							sps.setObject("updateInfo", null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

				});

		// Uses a 5000 ms timeout with one retry and a multiplier of 1.0. Volley adds timeout times
		// multiplier on each retry, so the second attempt waits 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000, 1, 1.0f));

		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Returns the installed versionName for the curversion parameter, or an empty string if the
	 * package lookup throws.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the subscriber that onCreate registered.
		if (eventBus != null)
			eventBus.unregister(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
