/*
 * Shows the list of membership card types for one stadium. onCreate reads the stadium id and name
 * from the launching intent and builds the title bar and list. It then sends a single Volley GET,
 * and the response is parsed into cardTypeItems and bound to the list through CardTypeAdapter. A
 * row tap, through either the ListView listener or the adapter's cardTypeItemClick callback, opens
 * UserCardTypeDetailActivity with the whole list, the tapped index and the stadium name. The
 * request queue belongs to this activity and is cancelled and stopped in onDestroy.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.adapter.CardTypeAdapter;
import com.privevel.mobile.hisports.bean.CardTypeItem;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.logic.UserCardActivityManager;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCardTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = UserCardTypeActivity.class.getSimpleName();
	/**
	 * Stadium id from the "stadiumid" extra, 0 when the extra is absent; it is sent as the
	 * stadiumID query parameter.
	 */
	private int stadiumid;
	private ProgressHUD _pdPUD;
	private Request<JSONObject> jsonObjRequest;
	private RequestQueue mVolleyQueue;
	private ListView lv_card_types;
	/**
	 * Filled only by a successful response and null until then; this is the list handed to the
	 * detail screen on a tap.
	 */
	private List<CardTypeItem> cardTypeItems;
	private String stadiumName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_card_type);
		// The queue is private to this activity, so onDestroy can stop it without touching other
		// screens.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		UserCardActivityManager.getInstance().pushActivity(this);
		stadiumid = getIntent().getIntExtra("stadiumid", 0);
		stadiumName = getIntent().getStringExtra("name");
		initTitle();
		initViews();
		// initViews must run first, because the response callback sets the adapter on
		// lv_card_types.
		loadCardTypeInfo();
	}

	private void initViews() {
		lv_card_types = (ListView) findViewById(R.id.lv_card_types);
		lv_card_types.setOnItemClickListener(this);
	}

	private void loadCardTypeInfo() {
		// The progress HUD stays up until the success listener or the error listener dismisses it.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String _api_uri_str = "api/Card/GetCardType?stadiumID=" + stadiumid;
		String url = String
				.format("http://webapi.cardshop.example/%s", _api_uri_str);
		Log.d(TAG, "loadCardTypeInfo url:" + url);
		Uri.Builder b = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, b.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}

						if (response != null
								&& !TextUtils.isEmpty(response.toString())) {

							try {
								// A false "result" with "data" equal to "relogin" shows the
								// conflict dialog and leaves the list unfilled. If "result" is
								// missing, getBoolean throws, the exception is only printed, and
								// parsing continues as for a normal response.
								if (!response.getBoolean("result")
										&& "relogin".equals(response.get("data"))) {
									HttpRequestDialogUtils
											.showConflictDialog(UserCardTypeActivity.this);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							String json = response.toString();
							Log.d(TAG, "json:" + json);
							// The whole response text, not a sub-field, goes to the parser.
							cardTypeItems = DataLogic
									.parseCardTypeInfos(json);

							lv_card_types
									.setAdapter(new CardTypeAdapter(mContext,
											cardTypeItems, cardTypeItemClick));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext,
								getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});

		// Timeout is 5000 ms with one retry; the 1.0 multiplier grows the timeout by its own size,
		// so the retry waits up to 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// The tag lets onDestroy cancel this request if the screen closes before the request
		// finishes.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Callback handed to CardTypeAdapter; it launches the detail screen with the same extras as
	 * onItemClick.
	 */
	IOnCardTypeItemClick cardTypeItemClick = new IOnCardTypeItemClick() {
		@Override
		public void click(int index) {
			Intent i = new Intent(mContext, UserCardTypeDetailActivity.class);
			// The cast fails at runtime unless the list returned by the parser is Serializable.
			i.putExtra("cardTypeItems",
					(Serializable) UserCardTypeActivity.this.cardTypeItems);
			i.putExtra("index", index);
			i.putExtra("stadiumName", stadiumName);
			startActivity(i);
		}
	};

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// Title text means "membership card list".
		tv_title.setText("会员卡列表");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent i = new Intent(mContext, UserCardTypeDetailActivity.class);
		i.putExtra("index", position);
		i.putExtra("stadiumName", stadiumName);
		i.putExtra("cardTypeItems",
				(Serializable) UserCardTypeActivity.this.cardTypeItems);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		// Tagged requests are cancelled first so their listeners are not delivered to a destroyed
		// activity; the queue's threads are then stopped.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Row-tap callback that receives the position of the tapped card type in cardTypeItems.
	 */
	public static interface IOnCardTypeItemClick {
		public void click(int index);
	}

}
