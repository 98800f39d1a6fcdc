/*
 * Fragment that shows the consumption entries from the signed-in user's wallet log. On each resume
 * it reads the user from preferences and calls getDetail, which requests the log through the
 * Volley queue built in onActivityCreated. The whole response is parsed into the static walletLog
 * and broadcast within the app's own package, so another receiver gets the same data. The consume
 * entries are then copied into the list that ConsumeAdapter already holds. onStop cancels the
 * request in flight, and onDestroyView cancels by tag and stops the queue.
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
import android.widget.ListView;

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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseFragment;
import com.privevel.mobile.hisports.adapter.ConsumeAdapter;
import com.privevel.mobile.hisports.bean.ConsumeLog;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.bean.WalletLog;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.TopToastView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyWalletConsumeFragmet extends BaseFragment  {

	/**
	 * Used as the Volley tag, so cancelAll in onDestroyView matches requests made by getDetail.
	 */
	private static final String TAG = "LoginFragment";
	private Context mContext;
	private RequestQueue mVolleyQueue;
	private String defaultArgs = "default value";
	private String argsS;
	private UserInfo userInfo;
	private ProgressHUD _pdPUD;
	public boolean isAuth = false;
    private ListView lv_consume;
	/**
	 * Static, so every instance shares one value, overwritten by each parsed response.
	 */
	public static WalletLog walletLog;
	/**
	 * The same list object is given to ConsumeAdapter, so it must be changed in place (clear and
	 * addAll) rather than reassigned, or the adapter would keep showing the old list.
	 */
	public  List<ConsumeLog> consumelog=new ArrayList<ConsumeLog>();
	private ConsumeAdapter consumeAdapter;

	/**
	 * Stores "hello" and "auth" in the arguments, where onCreate reads them back.
	 */
	public static MyWalletConsumeFragmet newInstance(String hello, boolean auth) {
		MyWalletConsumeFragmet newFragment = new MyWalletConsumeFragmet();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		bundle.putBoolean("auth", auth);
		newFragment.setArguments(bundle);

		return newFragment;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, argsS falls back to defaultArgs and isAuth stays false.
		argsS = args != null ? args.getString("hello") : defaultArgs;
		if (args != null) {
			isAuth = args.getBoolean("auth", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_mywallet_consume,
		        container, false);
		mContext = getActivity();
		initView(view);
		return view;
	}
	public void initView(View view){
		lv_consume = (ListView) view.findViewById(R.id.lv_consume);
		// The adapter is bound to the still-empty list here; getDetail fills it later.
		consumeAdapter = new ConsumeAdapter(mContext, consumelog);
		lv_consume.setAdapter(consumeAdapter);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		mVolleyQueue = Volley.newRequestQueue(getActivity());

	}
	@Override
	public void onResume() {
		super.onResume();
		// userInfo is reloaded on every resume, and its userid forms the request URL.
		sps = new SharedPreferencesUtils(mContext, "hisports");
		userInfo = sps.getObject("userinfo",UserInfo.class);
		String url;
		url = "http://webapi.example/api/User/GetWalletLogList?userid="+userInfo.userid;
		getDetail(url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1 closes the host activity.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1:
					getActivity().finish();
					break;
			}
		}

	}


	@Override
	protected void lazyLoad() {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling by TAG before stopping stops callbacks from reaching views that are gone.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
			mVolleyQueue = null;
		}
		System.out.println("onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("onDetach");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("onStop");
		// Cancelling on stop stops a late response from being delivered while stopped; onResume
		// sends a fresh request.
		if (jsonObjRequest != null) {
			jsonObjRequest.cancel();
		}
	}

	JsonObjectRequest jsonObjRequest;
	private void getDetail(String url) {
		Log.i("urlpp", url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null
				, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response != null && !TextUtils.isEmpty(response.toString())) {
						Log.i("dd", response.toString());
							Gson gson = new Gson();
							walletLog = gson.fromJson(response.toString(), WalletLog.class);
							// setPackage restricts the broadcast to this app, with the parsed log
							// under the "walletLog" extra.
							Intent intent = new Intent("fragment.MyWalletRechargeFragment");
							intent.setPackage(mContext.getPackageName());
							intent.putExtra("walletLog",walletLog);
							mContext.sendBroadcast(intent);
								// The list is replaced only when the response has entries, so an
								// empty log keeps the previous rows; a missing data or consumelog
								// throws into the catch below, which shows a failure toast.
								if (walletLog.data.consumelog.size()>0){
									consumelog.clear();
									consumelog.addAll(walletLog.data.consumelog);
									consumeAdapter.notifyDataSetChanged();
								}

					} else {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					TopToastView.showToast(getActivity(), "请求失败");
					if (_pdPUD != null) {
						_pdPUD.dismiss();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// None of the branches does anything, so every error type ends the same way: HUD
				// dismissed and the error message toasted.
				if (error instanceof NetworkError) {
				} else if (error instanceof ClientError) {
				} else if (error instanceof ServerError) {
				} else if (error instanceof AuthFailureError) {
				} else if (error instanceof ParseError) {
				} else if (error instanceof NoConnectionError) {
				} else if (error instanceof TimeoutError) {
				}
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				TopToastView.showToast(getActivity(), error.getMessage());
			}
		});
		// 5000 ms timeout, 1 retry and a backoff multiplier of 1.0, giving at most two attempts.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

}
