/*
 * Lets the user pick a day and then free court slots from a court-by-time grid, and hands the
 * selection to the pay-detail screen. Day counts come either from the detail entry passed in or
 * from a count request; both paths fill idles, after which showDates draws the day strip and
 * loadCourtDetail fetches the grid for idles[dateIndex], which showCourts renders. Tapping a free
 * cell toggles it in selectedItems and updateSelected refreshes the count and total, and every
 * grid reload clears that selection. Submitting without a saved user opens login, and when
 * loadFlag is set onResume reloads the grid.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.Count;
import com.privevel.mobile.hisports.bean.CountInfo;
import com.privevel.mobile.hisports.bean.HomeInfo;
import com.privevel.mobile.hisports.bean.OrderCourtEntry;
import com.privevel.mobile.hisports.bean.OrderCourtItem;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.mani.volleydemo.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 场地筛选：选日期，在场地×时段表中选空闲场次
 */
public class BadMintonOrderScreeningActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used both as the log tag and as the Volley request tag that onDestroy cancels by.
	 */
	private static final String TAG = BadMintonOrderScreeningActivity.class.getSimpleName();
	/** 从本页去登录后由 LoginFragment 置为 true，回到本页时重新加载场地 */
	public static boolean loadFlag = false;

	/**
	 * Created in onCreate and stopped in onDestroy; every request of this screen goes through it.
	 */
	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	/**
	 * Holds the HUD of the latest load; that load's response and error listeners dismiss it.
	 */
	private ProgressHUD _pdPUD;

	/**
	 * Either the intent's entry or one built from the stadium extra; forwarded unchanged to the
	 * pay screen.
	 */
	private BadMintonOrderDetailEntry detailEntry;
	private int stadiumid;
	private int courttypeid;
	/**
	 * Index into idles of the chosen day; showDates resets it to 0 when it falls outside idles.
	 */
	private int dateIndex;
	/**
	 * Each element is {idle count, court date} as strings; [0] is shown on the day strip and [1]
	 * is sent as the date parameter.
	 */
	private List<String[]> idles = new ArrayList<String[]>();
	/**
	 * One entry per time-slot row, each holding one item per court; the grid header takes court
	 * names from the first entry only.
	 */
	private List<OrderCourtEntry> courtEntries = new ArrayList<OrderCourtEntry>();
	/**
	 * Free items picked on the current grid; emptied whenever a new grid arrives, so it never
	 * mixes days.
	 */
	private ArrayList<OrderCourtItem> selectedItems = new ArrayList<OrderCourtItem>();

	private LinearLayout ll_dates;
	private LinearLayout ll_court_grid;
	private TextView tv_empty;
	private TextView tv_selected;
	private TextView tv_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_badminton_order_screening);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		detailEntry = (BadMintonOrderDetailEntry) getIntent().getSerializableExtra("detailEntry");
		stadiumid = getIntent().getIntExtra("stadiumid", 0);
		// Missing extras fall back to court type 1 and stadium 0.
		courttypeid = getIntent().getIntExtra("courttypeid", 1);
		dateIndex = getIntent().getIntExtra("dateIndex", 0);
		if (detailEntry == null) {
			// 首页列表只带来场馆行
			HomeInfo.Stadium stadium = (HomeInfo.Stadium) getIntent().getSerializableExtra("stadium");
			// A minimal entry so the title and the pay screen still get the stadium fields; star
			// is stored as a String.
			detailEntry = new BadMintonOrderDetailEntry();
			detailEntry.stadiumid = stadiumid;
			if (stadium != null) {
				detailEntry.name = stadium.name;
				detailEntry.address = stadium.address;
				detailEntry.latitude = stadium.latitude;
				detailEntry.longitude = stadium.longitude;
				detailEntry.logo = stadium.logo;
				detailEntry.notice = stadium.notice;
				detailEntry.courttypeids = stadium.courttypeids;
				detailEntry.lowprice = stadium.lowprice;
				detailEntry.star = String.valueOf(stadium.star);
			}
		}
		initTitle();
		initViews();
		// With counts already in the entry the count request is skipped and the grid loads at
		// once; otherwise the grid loads only after counts arrive. idlecourtcount must be non-null
		// here, also on a freshly built entry.
		if (detailEntry.idlecourtcount.size() > 0) {
			idles = detailEntry.idlecourtcount;
			showDates();
			loadCourtDetail();
		} else {
			loadIdleCourtCount();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (loadFlag) {
			// Cleared before reloading so the reload happens once per return; the user is reread
			// because login saved it elsewhere.
			loadFlag = false;
			userInfo = sps.getObject("userinfo", UserInfo.class);
			loadCourtDetail();
		}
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
		// Falls back to the generic screening title when the stadium name is null or empty.
		tv_title.setText(android.text.TextUtils.isEmpty(detailEntry.name) ? getString(R.string.st_order_screening_title)
				: detailEntry.name);
	}

	private void initViews() {
		ll_dates = (LinearLayout) findViewById(R.id.ll_dates);
		ll_court_grid = (LinearLayout) findViewById(R.id.ll_court_grid);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_selected = (TextView) findViewById(R.id.tv_selected);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		Button bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		// Shows zero sessions and a zero amount before any grid loads; needs tv_selected and
		// tv_amount already found.
		updateSelected();
	}

	/**
	 * 无场馆详情时获取每日空闲场地数
	 */
	private void loadIdleCourtCount() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("http://webapi.example/%s",
				"api/Stadium/GetIdleCourtCount?stadiumID=" + stadiumid + "&courtType=" + courttypeid);
		Log.d(TAG, "loadIdleCourtCount url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						// A null or empty response returns silently, leaving no day strip and no
						// grid.
						if (response == null || android.text.TextUtils.isEmpty(response.toString())) {
							return;
						}
						CountInfo countInfo = DataLogic.getIdleCourtCountLogic(response.toString());
						idles = new ArrayList<String[]>();
						// The optional date extra picks the initial day: when the first ten
						// characters of a courtdate are a prefix of the extra, that index becomes
						// dateIndex. With several matches the last one wins, and courtdates
						// shorter than ten characters never match.
						String date = getIntent().getStringExtra("date");
						for (int i = 0; i < countInfo.countList.size(); i++) {
							Count count = countInfo.countList.get(i);
							idles.add(new String[] { String.valueOf(count.count), count.courtdate });
							if (date != null && count.courtdate != null && count.courtdate.length() >= 10
									&& date.startsWith(count.courtdate.substring(0, 10))) {
								dateIndex = i;
							}
						}
						// No counts at all means a toast, and neither the day strip nor the grid
						// is built.
						if (idles.size() <= 0) {
							Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
							return;
						}
						showDates();
						loadCourtDetail();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
					}
				});
		// 5-second timeout, with Volley's default retry count and backoff multiplier.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * 日期条
	 */
	private void showDates() {
		// For example an intent index of 7 with only 5 days resets to the first day.
		if (dateIndex < 0 || dateIndex >= idles.size()) {
			dateIndex = 0;
		}
		ll_dates.removeAllViews();
		for (int i = 0; i < idles.size(); i++) {
			String[] idle = idles.get(i);
			View view = getLayoutInflater().inflate(R.layout.item_idle_date, null);
			LinearLayout ll_idle_date = (LinearLayout) view.findViewById(R.id.ll_idle_date);
			TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
			// The first day is always labelled as today; the others get a weekday parsed from
			// idle[1].
			tv_week.setText(i == 0 ? "今天" : TextUtils.parseMainStadiumListWeek(idle[1]));
			tv_date.setText(TextUtils.parseMainStadiumListMonth(idle[1]));
			tv_count.setText("空闲" + idle[0]);
			ll_idle_date.setSelected(i == dateIndex);
			// The position in the tag lets one click handler know which day was tapped.
			ll_idle_date.setTag(i);
			ll_idle_date.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// Tapping the day already chosen does nothing; otherwise every child's
					// selected state is redrawn and the grid reloads, which drops the current
					// selection.
					if (index != dateIndex) {
						dateIndex = index;
						for (int j = 0; j < ll_dates.getChildCount(); j++) {
							ll_dates.getChildAt(j).findViewById(R.id.ll_idle_date).setSelected(j == dateIndex);
						}
						loadCourtDetail();
					}
				}
			});
			ll_dates.addView(view);
		}
	}

	/**
	 * 获取所选日期各时段的场地占用
	 */
	private void loadCourtDetail() {
		// Guards idles.get(dateIndex) while no day counts exist yet.
		if (idles.size() <= 0) {
			return;
		}
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("http://webapi.example/%s", "api/Stadium/GetCourtDetail?stadiumID=" + stadiumid
				+ "&courtType=" + courttypeid + "&date=" + idles.get(dateIndex)[1]);
		Log.d(TAG, "loadCourtDetail url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						if (response == null || android.text.TextUtils.isEmpty(response.toString())) {
							return;
						}
						// Replaces the whole grid model; the selection is cleared before redrawing
						// because its items belong to the old grid.
						courtEntries = DataLogic.parseCourtDetailLogic(response.toString());
						selectedItems.clear();
						updateSelected();
						showCourts();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * 场地×时段表：行为时段，列为场地；"0" 空闲可选，"1" 已预订
	 */
	private void showCourts() {
		ll_court_grid.removeAllViews();
		// Shows the empty view when there are no rows or the first row has no courts.
		if (courtEntries.size() <= 0 || courtEntries.get(0).courtItems.size() <= 0) {
			tv_empty.setVisibility(View.VISIBLE);
			return;
		}
		tv_empty.setVisibility(View.GONE);
		// Fixed 72x40 dp cells with a 1 dp margin, converted to pixels for this display.
		int width = DensityUtil.dip2px(mContext, 72);
		int height = DensityUtil.dip2px(mContext, 40);
		int margin = DensityUtil.dip2px(mContext, 1);

		LinearLayout header = new LinearLayout(mContext);
		// Blank corner cell above the time column so court names line up with their cells.
		header.addView(gridCell("", R.color.transparent), cellParams(width, height, margin));
		for (OrderCourtItem courtItem : courtEntries.get(0).courtItems) {
			TextView tv_court = gridCell(courtItem.courtname, R.color.transparent);
			header.addView(tv_court, cellParams(width, height, margin));
		}
		ll_court_grid.addView(header);

		for (OrderCourtEntry entry : courtEntries) {
			LinearLayout row = new LinearLayout(mContext);
			// The row label uses the first item's timefrom-timeto; a row without items gets an
			// empty label.
			String time = entry.courtItems.size() > 0
					? entry.courtItems.get(0).timefrom + "-" + entry.courtItems.get(0).timeto : "";
			row.addView(gridCell(time, R.color.transparent), cellParams(width, height, margin));
			for (final OrderCourtItem courtItem : entry.courtItems) {
				final TextView tv_cell;
				// Only state "0" cells get a click handler; any other state is drawn as booked.
				if ("0".equals(courtItem.state)) {
					tv_cell = gridCell("¥" + TextUtils.parseOrderPrice(courtItem.price), R.drawable.shape_screening_free);
					tv_cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Toggle relies on List.contains/remove, so it goes through
							// OrderCourtItem.equals; the cell's colours are switched to match.
							if (selectedItems.contains(courtItem)) {
								selectedItems.remove(courtItem);
								tv_cell.setBackgroundResource(R.drawable.shape_screening_free);
								tv_cell.setTextColor(getResources().getColor(R.color.title_text_black));
							} else {
								selectedItems.add(courtItem);
								tv_cell.setBackgroundResource(R.drawable.shape_screening_selected);
								tv_cell.setTextColor(Color.WHITE);
							}
							updateSelected();
						}
					});
				} else {
					tv_cell = gridCell("已预订", R.drawable.shape_screening_booked);
					tv_cell.setTextColor(getResources().getColor(R.color.gray));
				}
				row.addView(tv_cell, cellParams(width, height, margin));
			}
			ll_court_grid.addView(row);
		}
	}

	/**
	 * Centered 12sp cell in the default black text; background may be a colour or a drawable
	 * resource.
	 */
	private TextView gridCell(String text, int background) {
		TextView tv = new TextView(mContext);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(12);
		tv.setTextColor(getResources().getColor(R.color.title_text_black));
		tv.setBackgroundResource(background);
		tv.setText(text);
		return tv;
	}

	private LinearLayout.LayoutParams cellParams(int width, int height, int margin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		// Margin on all four sides, so adjacent cells end up 2 dp apart.
		params.setMargins(margin, margin, margin, margin);
		return params;
	}

	/**
	 * Sums the selected prices; a price that is not a number adds 0 without any message. For
	 * example "30" and "45.5" give 75.5.
	 */
	private double amountMoney() {
		double amount = 0;
		for (OrderCourtItem courtItem : selectedItems) {
			try {
				amount += Double.parseDouble(courtItem.price);
			} catch (NumberFormatException e) {
			}
		}
		return amount;
	}

	private void updateSelected() {
		tv_selected.setText("已选" + selectedItems.size() + "个场次");
		// The double is turned into a String before formatting, so 75.5 goes in as "75.5".
		tv_amount.setText("¥" + TextUtils.parseOrderPrice(String.valueOf(amountMoney())) + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			// At least one session must be picked before anything else is checked.
			if (selectedItems.size() <= 0) {
				Toast.makeText(mContext, "请选择场地", Toast.LENGTH_SHORT).show();
				break;
			}
			// Reread on every submit so a login finished elsewhere counts.
			userInfo = sps.getObject("userinfo", UserInfo.class);
			if (userInfo == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("fromActivity", BadMintonOrderScreeningActivity.class.getSimpleName());
				// 登录后回到本页而不是首页
				intent.putExtra("isAuth", true);
				startActivity(intent);
				break;
			}
			Intent intent = new Intent(mContext, BadMintonOrderPayDetailActivity.class);
			intent.putExtra("detailEntry", detailEntry);
			// Sends the chosen day's {count, date} pair along with the items.
			intent.putExtra("idles", idles.get(dateIndex));
			// A fresh ArrayList hands the next screen a snapshot of the selection rather than the
			// live list.
			intent.putExtra("courtItems", (Serializable) new ArrayList<OrderCourtItem>(selectedItems));
			intent.putExtra("courttypeid", courttypeid);
			intent.putExtra("stadiumid", stadiumid);
			// The amount is recomputed from the same selection at submit time.
			intent.putExtra("amountMoney", amountMoney());
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (mVolleyQueue != null) {
			// Cancelling tagged requests keeps their listeners from touching views after destroy;
			// the queue is then stopped.
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}
}
