/*
 * Loads and shows a stadium's card sale agreement. onCreate reads the "stadiumid" extra and GETs
 * the article of the agreement type for that stadium. The first returned row replaces the screen
 * title and fills the agreement text. The request is cancelled and its queue stopped in onDestroy.
 */
package com.privevel.mobile.hisports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场馆会员卡售卖协议
 */
public class UserCardPayAggrementActivity extends BaseActivity {
	private static final String TAG = UserCardPayAggrementActivity.class.getSimpleName();
	/** 文章类型：会员卡售卖协议 */
	private static final int ARTICLE_TYPE_CARD_AGREEMENT = 10;
	/**
	 * The title is kept as a field because the response handler replaces the initial title with
	 * the article's own title.
	 */
	private TextView tv_title;
	private TextView tv_agreement;
	private RequestQueue mVolleyQueue;
	private MyJsonRequest jsonObjRequest;
	private ProgressHUD _pdPUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_card_pay_aggrement);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("会员卡售卖协议");
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		loadAgreement(getIntent().getStringExtra("stadiumid"));
	}

	private void loadAgreement(String stadiumid) {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("http://api.venue-booking.example/%s", "api/Article/GetArticleByType"
				+ "?articleTypeID=" + ARTICLE_TYPE_CARD_AGREEMENT + "&stadiumID=" + stadiumid);
		Log.d(TAG, "loadAgreement url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						JSONArray rows = response.optJSONArray("rows");
						// The views change only when result is true and rows holds at least one
						// item. Otherwise nothing is shown, and the default title and empty text
						// stay without any message.
						if (response.optBoolean("result") && rows != null && rows.length() > 0) {
							// Only the first row is used; any further rows are ignored.
							JSONObject article = rows.optJSONObject(0);
							tv_title.setText(article.optString("title"));
							tv_agreement.setText(article.optString("text"));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						Toast.makeText(mContext, getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
					}
				});
		// 5000 ms initial timeout with one retry, whose timeout Volley raises to 10000 ms under
		// multiplier 1.0.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	@Override
	protected void onDestroy() {
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}
}
