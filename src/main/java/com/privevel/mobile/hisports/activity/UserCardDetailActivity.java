/*
 * Shows one membership card and its consumption log. The UserCardItem from the "cardItem" extra
 * fills a header view that is added to the ListView, so the card info scrolls with the records.
 * onCreate then GETs the card log for this card and the logged-in user's id. On success the parsed
 * records are set as the list's adapter. The request queue is cancelled and stopped in onDestroy.
 */
package com.privevel.mobile.hisports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.privevel.mobile.hisports.adapter.UserCardDetailAdapter;
import com.privevel.mobile.hisports.bean.UserCardItem;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import org.json.JSONObject;

/**
 * 会员卡详情及消费记录
 */
public class UserCardDetailActivity extends BaseActivity {
	private static final String TAG = UserCardDetailActivity.class.getSimpleName();
	private UserCardItem cardItem;
	private ListView lv_card_log;
	private RequestQueue mVolleyQueue;
	private MyJsonRequest jsonObjRequest;
	private ProgressHUD _pdPUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_card_detail);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		cardItem = (UserCardItem) getIntent().getSerializableExtra("cardItem");
		initTitle();
		initViews();
		loadCardLog();
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("会员卡详情");
	}

	private void initViews() {
		// 会员卡信息作为列表头，随消费记录一起滚动
		View head = getLayoutInflater().inflate(R.layout.layout_user_card_detail_head, null);
		TextView tv_stadium_name = (TextView) head.findViewById(R.id.tv_stadium_name);
		TextView tv_card_type_name = (TextView) head.findViewById(R.id.tv_card_type_name);
		TextView tv_card_no = (TextView) head.findViewById(R.id.tv_card_no);
		TextView tv_consume_type = (TextView) head.findViewById(R.id.tv_consume_type);
		TextView tv_balance = (TextView) head.findViewById(R.id.tv_balance);
		TextView tv_valid_time = (TextView) head.findViewById(R.id.tv_valid_time);
		lv_card_log = (ListView) findViewById(R.id.lv_card_log);
		// The header is added before any adapter is set, which older ListView versions require.
		// Passing false makes the header row not selectable.
		lv_card_log.addHeaderView(head, null, false);

		tv_stadium_name.setText(cardItem.stadiumname);
		tv_card_type_name.setText(cardItem.cardtypename);
		tv_card_no.setText(cardItem.cardno);
		// The balance unit follows the consume type. Type "1" shows count in hours, "2" in uses,
		// and "3" shows accountbalance as money. Other types leave both fields empty.
		if ("1".equals(cardItem.consumetype)) {
			tv_consume_type.setText("计时消费");
			tv_balance.setText(cardItem.count + "小时");
		} else if ("2".equals(cardItem.consumetype)) {
			tv_consume_type.setText("计次消费");
			tv_balance.setText(cardItem.count + "次");
		} else if ("3".equals(cardItem.consumetype)) {
			tv_consume_type.setText("计价消费");
			tv_balance.setText("¥" + TextUtils.parseOrderPrice(cardItem.accountbalance) + "元");
		}
		tv_valid_time.setText(TextUtils.parseUserCardDate(cardItem.startdate) + " 至 "
				+ TextUtils.parseUserCardDate(cardItem.enddate));
	}

	private void loadCardLog() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("http://webapi.cardshop.example/%s",
				"api/Card/GetCardLog?cardid=" + cardItem.cardid + "&userid=" + userInfo.userid);
		Log.d(TAG, "loadCardLog url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						// On result false only the server msg is shown, and the list keeps just
						// its header.
						if (!response.optBoolean("result")) {
							Toast.makeText(mContext, response.optString("msg"), Toast.LENGTH_SHORT).show();
							return;
						}
						// Setting the adapter once, after the header, is what makes the header
						// appear above the records.
						lv_card_log.setAdapter(new UserCardDetailAdapter(mContext,
								DataLogic.parseUserCardLogLogic(response.toString())));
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
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	@Override
	protected void onDestroy() {
		// Cancelling tagged requests before super.onDestroy keeps a late response from setting an
		// adapter on a destroyed screen.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}
}
