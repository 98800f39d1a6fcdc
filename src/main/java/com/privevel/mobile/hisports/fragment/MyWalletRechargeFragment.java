/*
 * Shows the wallet's recharge log entries, filled by a broadcast rather than by a request of its
 * own. onCreate registers a receiver for the "fragment.MyWalletRechargeFragment" action. When an
 * intent carries a WalletLog with recharge entries, they replace the contents of the shared list
 * that the adapter built in onCreateView displays. A Volley queue is created in onActivityCreated;
 * its tagged requests are cancelled in onStop, and in onDestroyView the queue is stopped and
 * dropped. The receiver is unregistered in onDestroy.
 */
package com.privevel.mobile.hisports.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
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
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseFragment;
import com.privevel.mobile.hisports.adapter.WalletRechargeAdapter;
import com.privevel.mobile.hisports.bean.RechargeLog;
import com.privevel.mobile.hisports.bean.WalletLog;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.TopToastView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *
 *钱包充值信息记录
 */
public class MyWalletRechargeFragment extends BaseFragment{
	/**
	 * Serves as both the log tag and the Volley request tag, so cancelAll(TAG) in onStop and
	 * onDestroyView removes only requests added by this fragment.
	 */
	private static final String TAG = "MyWalletRechargeFragment";
	/**
	 * Both request callbacks dismiss this dialog; their null checks cover the case where it was
	 * never shown.
	 */
	private ProgressHUD _pdPUD;
	 /**
	  * Stores the argument under the key "hello", which onCreate reads back into argsS.
	  */
	 public static MyWalletRechargeFragment newInstance(String str) {
			MyWalletRechargeFragment newFragment = new MyWalletRechargeFragment();
	        Bundle bundle = new Bundle();
	        bundle.putString("hello", str);
	        newFragment.setArguments(bundle);
	        return newFragment;
	    }
	    private String argsS;
	    private String defaultArgs = "default value";
		private Context mContext;
		private ListView  lv_recharge;
		private WalletRechargeAdapter walletRechargeAdapter;
		/**
		 * The adapter holds this same list instance, so the receiver refills it in place with
		 * clear and addAll; assigning a new list would leave the adapter showing the old one.
		 */
		public List<RechargeLog> rechargelogList = new ArrayList<RechargeLog>();
		@Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	    }
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Bundle args = getArguments();
	        // With no arguments bundle at all, argsS falls back to "default value".
	        argsS = (args != null) ? args.getString("hello") : defaultArgs;
			rechargeBroadCast = new RechargeBroadCast ();
			IntentFilter mIntentFilter = new IntentFilter("fragment.MyWalletRechargeFragment");
			// From API 33 a flag is required; RECEIVER_NOT_EXPORTED limits delivery to broadcasts
			// sent from within this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(rechargeBroadCast, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(rechargeBroadCast, mIntentFilter);
			}
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // Inflate the layout for this fragment
	        View view = inflater.inflate(R.layout.layout_mywallet_recharge, container, false);
	        // Set here as well as in onActivityCreated because initView needs a context for the
	        // adapter before onActivityCreated runs.
	        mContext = getActivity();
	        initView(view);	
	        return view;
	    }
	    
	    private void initView(View view) {
	    	lv_recharge = (ListView) view.findViewById(R.id.lv_recharge);
			walletRechargeAdapter = new WalletRechargeAdapter(mContext,rechargelogList);
			lv_recharge.setAdapter(walletRechargeAdapter);
		}
	    
		@Override
		public void onResume() {
			super.onResume();
		}
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        mContext = getActivity();
			mVolleyQueue = Volley.newRequestQueue(mContext);
	    }
		
	    @Override
	    public void onDestroy() {
			// mContext is the same activity the receiver was registered on in onCreate, which
			// unregisterReceiver needs to match.
			mContext.unregisterReceiver(rechargeBroadCast);
	        super.onDestroy();
	    }
	    
	    @Override
	    public void onDestroyView() {
	        super.onDestroyView();
	        if (mVolleyQueue != null) {
	        	// Cancel, stop, then null the queue, so the later null check in onStop skips the
	        	// stopped queue.
	        	mVolleyQueue.cancelAll(TAG);
	        	mVolleyQueue.stop();
	        	mVolleyQueue = null;
	        }
	    }
	    
	    @Override
	    public void onDetach() {
	        super.onDetach();
	    }
	    
	    JsonObjectRequest jsonObjRequest;
	    private RequestQueue mVolleyQueue;

		@Override
		public void onStop() {
			super.onStop();
			if (mVolleyQueue != null) {
				// Only pending requests are cancelled here; the queue itself stays usable if the
				// fragment restarts.
				mVolleyQueue.cancelAll(TAG);
			}
		}
		
		class RechargeBroadCast extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				WalletLog walletLog = (WalletLog) intent.getSerializableExtra("walletLog");
				if (walletLog != null) {
					// Only a non-empty list replaces the data; a broadcast with zero entries
					// leaves the previously shown entries in place.
					if (walletLog.data != null && walletLog.data.rechargelog.size() > 0) {
						rechargelogList.clear();
						rechargelogList.addAll(walletLog.data.rechargelog);
						walletRechargeAdapter.notifyDataSetChanged();
					}
				}
			}
			
		}
		private RechargeBroadCast rechargeBroadCast;
		
		@Override
		protected void lazyLoad() {
		}
		private void verification(String url) {
			// The URL passes through the builder unchanged; no query parameters are added.
			Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
			Log.d(TAG, "url:" + uriBuilder.toString());
			jsonObjRequest = new MyJsonRequest(Method.GET, uriBuilder.toString(), null, new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject jObject) {
						try {
							if (jObject != null) {
								String result = jObject.toString();
								if (!TextUtils.isEmpty(result)) {
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							TopToastView.showToast(getActivity(),"请求失败");
						}
						if (_pdPUD != null) {
							_pdPUD.dismiss();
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
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						TopToastView.showToast(getActivity(),error.getMessage());
						
					}
				});
			// 5000 ms initial timeout and one retry; with multiplier 1.0 the retry waits 5000 +
			// 5000 × 1.0 = 10000 ms.
			jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			jsonObjRequest.setTag(TAG);
			mVolleyQueue.add(jsonObjRequest);
		}
}
