/*
 * Shows a badminton court type's seven star ratings, passed in with the launching intent, and the
 * stadium's review list, fetched over HTTP. onCreate reads the intent extras, creates the Volley
 * queue and sets up the views; onResume then starts the request, so the list is fetched again each
 * time the screen comes back to the front, including after returning from the review-writing
 * screen. A successful response fills the ListView and stretches it to the full height of its
 * rows. The queue is created once per activity and its requests are cancelled by tag in onDestroy.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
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
import com.privevel.mobile.hisports.adapter.ReviewsAdapter;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.ReviewItem;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.logic.UserAuthLogic;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 羽毛球点评列表页
 */
public class BadMintonReviewListActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = BadMintonReviewListActivity.class.getSimpleName();
	private BadMintonOrderDetailEntry.CourttypeDetail courttypeDetail;
	
	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	
	private ListView lv_reviews;
	private int stadiumid;
	private int courttypeid;
	private ProgressHUD _pdPUD;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_minton_review);
		
		mVolleyQueue = Volley.newRequestQueue(mContext);
		// Missing extras fall back to stadium 0 and court type 1; both values are reused in the
		// request URL and in the intent for writing a review.
		stadiumid = getIntent().getIntExtra("stadiumid", 0);
		courttypeid = getIntent().getIntExtra("courttypeid", 1);
		courttypeDetail = (BadMintonOrderDetailEntry.CourttypeDetail) getIntent().getSerializableExtra("CourttypeDetail");
		initTitle();
		initViews();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		//加载用户评论内容
		loadOrderReviews();
	}

	private void initViews() {
		// The ratings block is filled only when the CourttypeDetail extra was sent; otherwise the
		// rating bars keep their layout defaults, while the list still loads.
		if(courttypeDetail != null){
			RatingBar rb_rate = (RatingBar) findViewById(R.id.rb_rate);
			rb_rate.setRating(courttypeDetail.star);
			RatingBar rb_fuwu = (RatingBar) findViewById(R.id.rb_fuwu);
			rb_fuwu.setRating(courttypeDetail.svcstar);
			RatingBar rb_pinzhi = (RatingBar) findViewById(R.id.rb_pinzhi);
			rb_pinzhi.setRating(courttypeDetail.qualitystar);
			RatingBar rb_jiaotong = (RatingBar) findViewById(R.id.rb_jiaotong);
			rb_jiaotong.setRating(courttypeDetail.trafficstar);
			RatingBar rb_nandu = (RatingBar) findViewById(R.id.rb_nandu);
			rb_nandu.setRating(courttypeDetail.hardstar);
			RatingBar rb_sheshi = (RatingBar) findViewById(R.id.rb_sheshi);
			rb_sheshi.setRating(courttypeDetail.devicestar);
			RatingBar rb_xingjiabi = (RatingBar) findViewById(R.id.rb_xingjiabi);
			rb_xingjiabi.setRating(courttypeDetail.coststar);
		}
		lv_reviews = (ListView) findViewById(R.id.lv_reviews);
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
		tv_title.setText(getString(R.string.st_order_pay_review_detail_title));
		
		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setText("我要点评");
		// The activity itself handles this click, so onClick must keep the case for this view's
		// id.
		tv_right_item1.setOnClickListener(this);
	}

	///加载用户评论内容
	private void loadOrderReviews() {
		
			// The HUD is shown before the request is queued and is dismissed by both the success
			// and the error listener.
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
			String url = String.format("http://api.example/%s",
					"api/Stadium/GetReviewList?stadiumID="+stadiumid
					);
	
			Log.d(TAG, "loadOrderReviews url:" + url);
	
			Uri.Builder builder = Uri.parse(url).buildUpon();
			
			jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
					new Response.Listener<JSONObject>() {
	
						@Override
						public void onResponse(JSONObject response) {
							
							if (_pdPUD != null) {
								_pdPUD.dismiss();
							}
							
							if (response != null && !TextUtils.isEmpty(response.toString())) {
								// 判断是不是其他终端登录的错误信息
								try {
									// A false result whose data is "relogin" means another device
									// has logged in; the conflict dialog is shown and the review
									// list is left untouched.
									if (!response.getBoolean("result")) {
										if ("relogin".equals(response.get("data"))) {
											HttpRequestDialogUtils.showConflictDialog(BadMintonReviewListActivity.this);
											return;
										}
									}
								} catch (JSONException e1) {
									// A response without a boolean result field lands here and
									// still goes on to be parsed below.
									e1.printStackTrace();
								}
								
								String json = response.toString();
								Log.d(TAG, "json:" + json);
								
								List<ReviewItem> reviewItems = DataLogic.parseOrderReviewLogic(json);
								// A null or empty parse result leaves any adapter set by an
								// earlier load in place, so old reviews stay on screen.
								if(reviewItems != null && reviewItems.size()>0){
									lv_reviews.setAdapter(new ReviewsAdapter(reviewItems, mContext));
									setListViewHeightBasedOnChildren(lv_reviews);	
								}
							}
						}
					}, new Response.ErrorListener() {
	
						@Override
						public void onErrorResponse(VolleyError arg0) {
							
							Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
							
							if (_pdPUD != null) {
								_pdPUD.dismiss();
							}
							
						}
					});

			// Timeout of 5000 ms, one retry, and a backoff multiplier of 1, so the retry also
			// waits 5000 ms.
			jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
			// The tag lets onDestroy cancel this request with cancelAll(TAG).
			jsonObjRequest.setTag(TAG);
			mVolleyQueue.add(jsonObjRequest);
	}
	
	
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 for both specs measures each row with an unspecified size, giving its
            // natural height at no fixed width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the row heights, plus one divider between each pair of rows, plus 3 px per
        // row; three rows of 100 px with 2 px dividers give 300 + 4 + 9 = 313.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+3*listAdapter.getCount();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_item1:
			// The review screen opens only when UserAuthLogic accepts the current userInfo;
			// otherwise the click does nothing here.
			if (UserAuthLogic.isUserArivable(mContext, userInfo)) {
				Intent intent = new Intent(mContext,
						BadMintonUserReviewActivity.class);
				intent.putExtra("courttypeid", courttypeid);
				intent.putExtra("stadiumid", stadiumid);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Pending tagged requests are cancelled and the queue stopped before super.onDestroy, so
		// no listener runs on a destroyed activity.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}
}
