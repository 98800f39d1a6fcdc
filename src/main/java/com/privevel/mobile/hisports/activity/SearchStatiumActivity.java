/*
 * Venue search form that collects a keyword, a district of the current city, a price range, a play
 * date and a play time, and hands them back to the calling screen as Intent extras through
 * setResult. onCreate must run initData before initViews, because initViews reads areaStrs and
 * payMoneys to fill its default labels. The pickers and popups each write a visible label and, for
 * date and time, a hidden value in subdate or subtime. The search button sends the hidden value
 * unless the label still reads "不限", then saves every label to the "test" preferences, which
 * initViews reads back on the next open.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TimePicker;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.adapter.SquarePopListAdapter;
import com.privevel.mobile.hisports.bean.KCityDicVersion;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.view.ClearEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SearchStatiumActivity extends BaseActivity implements OnClickListener {

	private LinearLayout et_gjz_layout;
	private LinearLayout tv_play_time_layout;
	private LinearLayout tv_play_date_layout;
	private LinearLayout ll_city_container;
	private LinearLayout tv_money_area_layout;
	private LinearLayout ll_price_container;
	/**
	 * City whose districts are listed; its cid is sent back as the "cid" extra.
	 */
	private KCityDicVersion cityDic;
	private List<KCityDicVersion> cityDicVersions;
	private PopupWindow datePopupWindow;
	private int cityIndex = 0;
	private int moneyAreaIndex = 0;

	/**
	 * District id looked up from map by the chosen label when the search button is pressed; "不限"
	 * gives -1.
	 */
	int did;

	/**
	 * Two-digit hour only, for example "09"; minutes are never stored here. Stays empty until a
	 * time is picked, reset or restored.
	 */
	String subtime = "";
	String subdataString;
	/**
	 * Date as year/month/day with a 1-based month and no zero padding. Defaults to today in
	 * initViews, but it is only sent when the date label is not "不限".
	 */
	String subdate;
	private TextView tv_play_time;
	private TextView tv_play_date;
	private TextView tv_city_name;
	private TextView tv_money_area;
	private ClearEditText et_gjz;
	private TextView tv_head_text_right;
	private PopupWindow moneyAreaPopupWindow;
	private List<KDicVersion> payMoneys;
	/**
	 * Holds the last submitted form under the "test" file, written on search and read in
	 * initViews.
	 */
	SharedPreferences mySharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_statium);
		mySharedPreferences = getSharedPreferences("test",
				Activity.MODE_PRIVATE);
		initTitle();
		initData();
		initViews();
	}

	private void initData() {
		// sps is tried first; if it has no city, the city named "北京市" is looked up instead.
		cityDic = sps.getCityDic();
		if (cityDic == null) {
			cityDic = AisportDao.getInstance().findCityDicVersionByName("北京市");
		}
		cityDicVersions = AisportDao.getInstance().findCityAreaDicVersionByCid(
				String.valueOf(cityDic.cid));

		// first entry means "any district" and maps to did -1
		areaStrs = new String[cityDicVersions.size() + 1];
		// Index 0 of areaStrs and the -1 entry in map share one label, so picking the first popup
		// row resolves to did -1. If two districts share a name, the later did replaces the
		// earlier one in map.
		map.put("不限", -1);
		areaStrs[0] = "不限";
		for (int i = 0; i < cityDicVersions.size(); i++) {
			areaStrs[i + 1] = cityDicVersions.get(i).district;
			map.put(cityDicVersions.get(i).district, cityDicVersions.get(i).did);
		}

		payMoneys = AisportDao.getInstance()
				.findAllkYumaoPriceRangeDicVersion();
		// The placeholder is inserted at position 0 so that a popup row position indexes payMoneys
		// directly and so that get(0) supplies the default price label.
		KDicVersion kd = new KDicVersion();
		kd.name ="不限";
		kd.value="不限";
		payMoneys.add(0,kd);
	}

	private void initViews() {
		ImageButton ib_sarch_city = (ImageButton) findViewById(R.id.ib_sarch_city);
		ib_sarch_city.setOnClickListener(this);
		ImageButton ib_search_play_date = (ImageButton) findViewById(R.id.ib_search_play_date);
		ib_search_play_date.setOnClickListener(this);
		ImageButton ib_search_play_time = (ImageButton) findViewById(R.id.ib_search_play_time);
		ib_search_play_time.setOnClickListener(this);
		ImageButton ib_search_play_money = (ImageButton) findViewById(R.id.ib_search_play_money);
		ib_search_play_money.setOnClickListener(this);
		et_gjz = (ClearEditText) findViewById(R.id.et_gjz);
		final Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
		tv_head_text_right.setOnClickListener(this);
		tv_head_text_right.setVisibility(View.VISIBLE);
		tv_head_text_right.setText("重置");
		ll_city_container = (LinearLayout) findViewById(R.id.ll_city_container);
		ll_city_container.setOnClickListener(this);
		tv_money_area_layout = (LinearLayout) findViewById(R.id.tv_money_area_layout);
		tv_money_area_layout.setOnClickListener(this);
		tv_play_time_layout = (LinearLayout) findViewById(R.id.tv_play_time_layout);
		tv_play_time_layout.setOnClickListener(this);
		tv_play_date_layout = (LinearLayout) findViewById(R.id.tv_play_date_layout);
		tv_play_date_layout.setOnClickListener(this);
		et_gjz_layout = (LinearLayout) findViewById(R.id.et_gjz_layout);
		et_gjz_layout.setOnClickListener(this);
		ll_price_container = (LinearLayout) findViewById(R.id.ll_price_container);
		
		tv_city_name = (TextView) findViewById(R.id.tv_city_name);
		// Both labels start on slot 0, which is the "不限" entry of each list.
		tv_city_name.setText(areaStrs[0]);
		tv_money_area = (TextView) findViewById(R.id.tv_money_area);
		tv_money_area.setText(payMoneys.get(0).value);
		tv_play_date = (TextView) findViewById(R.id.tv_play_date);
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		tv_play_date.setText("不限");
		// subdate gets a real date here even though the label shows "不限", so a date restored below
		// or picked later replaces it.
		subdate = c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1)
				+ "/" + c.get(Calendar.DAY_OF_MONTH);
		tv_play_time = (TextView) findViewById(R.id.tv_play_time);
		tv_play_time.setText("不限");
		Calendar c_time = Calendar.getInstance();
		c_time.setTime(new Date());
		int tm1 = Integer.parseInt((c_time.get(Calendar.HOUR_OF_DAY) < 10 ? "0"
				+ c_time.get(Calendar.HOUR_OF_DAY) : c_time
				.get(Calendar.HOUR_OF_DAY)).toString());

		// Restoring happens after the defaults above, so any saved non-empty value wins over them
		// (a saved district label only when it belongs to the current city).
		et_gjz.setText(mySharedPreferences.getString("et_gjz", ""));
		tv_money_area.setText(mySharedPreferences.getString("tv_money_area", "不限"));
		// The saved district is applied only if it is a key of map, which holds only the current
		// city's districts. A label not in map would make map.get return null at search time, and
		// unboxing that into the int did would throw.
		if (map.containsKey(mySharedPreferences.getString("tv_city_name", ""))) {
			tv_city_name.setText(mySharedPreferences.getString(
					"tv_city_name", ""));
		}
		if (!mySharedPreferences.getString("tv_play_date", "").equals("")) {
			tv_play_date.setText(mySharedPreferences.getString(
					"tv_play_date", "不限"));
		}
		if (!mySharedPreferences.getString("tv_play_time", "").equals("")) {
			tv_play_time.setText(mySharedPreferences.getString(
					"tv_play_time", "不限"));
		}
		if (!mySharedPreferences.getString("time", "").equals("")) {
			subtime = mySharedPreferences.getString("time", "");
		}
		if (!mySharedPreferences.getString("date", "").equals("")) {
			subdate = mySharedPreferences.getString("date", "");
		}
	}

	/**
	 * Writes the time label as prefix, tab, two-digit hour, "时", unpadded minute, "分". For 9:05
	 * this gives "09时5分", and subtime becomes "09".
	 */
	private void SetTime(Calendar c_time, String dp) {
		tv_play_time.setText(dp
				+ "\t"
				+ (c_time.get(Calendar.HOUR_OF_DAY) < 10 ? "0"
						+ c_time.get(Calendar.HOUR_OF_DAY) : c_time
						.get(Calendar.HOUR_OF_DAY)).toString() + "时"
				+ c_time.get(Calendar.MINUTE) + "分");
		subtime = (c_time.get(Calendar.HOUR_OF_DAY) < 10 ? "0"
				+ c_time.get(Calendar.HOUR_OF_DAY) : c_time
				.get(Calendar.HOUR_OF_DAY)).toString();
	}

	/**
	 * Builds a focusable drop-down list as wide as dependView, shown 2 pixels below it. datas,
	 * pressedId and bool go straight to SquarePopListAdapter. The caller's item listener receives
	 * the row position, which matches the index in datas. The window is returned so that the
	 * caller can store it and dismiss it from that listener; this works because a click can only
	 * arrive after the assignment has finished.
	 */
	public PopupWindow showDatePopWindowList(Context mContext, String[] datas,
			View dependView, OnItemClickListener onitemClickListener,
			OnDismissListener onDismissListener, int pressedId, boolean bool) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		View menuView = inflater.inflate(R.layout.layout_pop_window_search,
				null, true);
		// 创建PopupWindow对象
		final PopupWindow pw = new PopupWindow(menuView, dependView.getWidth(),
				LayoutParams.WRAP_CONTENT, true);

		ListView lv_items = (ListView) menuView.findViewById(R.id.lv_items);
		SquarePopListAdapter adapter = new SquarePopListAdapter(mContext,
				datas, pressedId, bool);
		lv_items.setAdapter(adapter);
		lv_items.setOnItemClickListener(onitemClickListener);

		// A background drawable is set together with outside-touchable so that a touch outside the
		// list closes the popup.
		pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9f757575")));
		pw.setOnDismissListener(onDismissListener);
		pw.setOutsideTouchable(true);
		pw.showAsDropDown(dependView, 0, 2);

		return pw;
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reset label is hidden before leaving by the back button.
				tv_head_text_right.setVisibility(View.GONE);
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_search_statium_title));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_head_text_right:
			// Reset fills date and time with the current moment rather than "不限", so a search
			// right after a reset sends the real subdate and subtime.
			final Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			tv_play_date.setText((c.get(Calendar.MONTH) + 1) + "月"
					+ c.get(Calendar.DAY_OF_MONTH) + "日\t" + getWeek());
			subdate = c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1)
					+ "/" + c.get(Calendar.DAY_OF_MONTH);
			Calendar c_time = Calendar.getInstance();
			c_time.setTime(new Date());
			int t1 = Integer.parseInt((c_time.get(Calendar.HOUR_OF_DAY) < 10 ? "0"
					+ c_time.get(Calendar.HOUR_OF_DAY) : c_time
					.get(Calendar.HOUR_OF_DAY)).toString());
			// Hour bands: 0–5, 6–11, 12–17 and 18–23 each get their own prefix. For example, 14
			// falls in the third band. Every hour 0–23 matches exactly one branch.
			if (t1 >= 0 && t1 < 6) {
				SetTime(c_time, "凌晨");// 凌晨
			} else if (t1 < 12 && t1 >= 6) {
				SetTime(c_time, "上午");// 上午
			} else if (t1 >= 12 && t1 < 18) {
				SetTime(c_time, "下午");// 下午
			} else if (t1 >= 18 && t1 <= 23) {
				SetTime(c_time, "晚上");// 晚上
			}
			et_gjz.setText("");
			tv_city_name.setText(areaStrs[0]);
			tv_money_area.setText(payMoneys.get(0).value);
			break;
		case R.id.ll_city_container:
		case R.id.ib_sarch_city:
			// areaStrs is both the list shown and the array that the tapped position indexes, so
			// row n always shows label areaStrs[n].
			datePopupWindow = showDatePopWindowList(mContext, areaStrs,
					ll_city_container, new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (datePopupWindow != null
									&& datePopupWindow.isShowing()) {
								datePopupWindow.dismiss();
							}
							cityIndex = position;
							tv_city_name.setText(areaStrs[position]);
						}
					}, new OnDismissListener() {
						@Override
						public void onDismiss() {

						}
					}, -1, false);
			break;
		case R.id.tv_play_date_layout:
		case R.id.ib_search_play_date:
			showDateDialog();
			break;
		case R.id.tv_play_time_layout:
		case R.id.ib_search_play_time:
			showTimePickDialog();
			break;
		case R.id.tv_money_area_layout:
		case R.id.ib_search_play_money:
			// The popup rows show each entry's name, while the label and the "priceArea" extra use
			// its value. Both fields are "不限" for the placeholder at index 0.
			String[] payDatas = new String[payMoneys.size()];
			for (int i = 0; i < payMoneys.size(); i++) {
				payDatas[i] = payMoneys.get(i).name;
			}
			moneyAreaPopupWindow = showDatePopWindowList(mContext, payDatas,
					ll_price_container, new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (moneyAreaPopupWindow != null
									&& moneyAreaPopupWindow.isShowing()) {
								moneyAreaPopupWindow.dismiss();
							}
							moneyAreaIndex = position;
							tv_money_area.setText(payMoneys.get(position).value);
						}
					}, new OnDismissListener() {
						@Override
						public void onDismiss() {
						}
					}, -1, false);

			break;
		case R.id.btn_search:
			String gxj = et_gjz.getText().toString();
			// The label is always a key of map: it comes from areaStrs, or from a restored value
			// that was checked against map.
			did = map.get(tv_city_name.getText().toString());
			String priceArea = tv_money_area.getText().toString();
			String date = tv_play_date.getText().toString();
			String time = tv_play_time.getText().toString();
			tv_head_text_right.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.putExtra("gxj", gxj);
			intent.putExtra("city_name", tv_city_name.getText().toString());
			intent.putExtra("cid", cityDic.cid);
			intent.putExtra("did", did);
			// A "不限" label sends the literal text; any other label sends the hidden value in place
			// of its display text.
			if("不限".equals(date)){
				intent.putExtra("date", date);
			}else{
			intent.putExtra("date", subdate);
			}
			if("不限".equals(time)){
				intent.putExtra("time", time);
			}else{
			intent.putExtra("time", subtime);
			}
			intent.putExtra("priceArea", priceArea);
			setResult(Activity.RESULT_OK, intent);
			// Labels are saved as shown, so initViews can restore them word for word. commit
			// writes synchronously before finish closes the screen.
			SharedPreferences.Editor/* 使用Editor对象来实现对象数据增加 */editor = mySharedPreferences
					.edit();
			editor.putString("et_gjz", et_gjz.getText().toString());
			editor.putString("tv_money_area", tv_money_area.getText()
					.toString());
			editor.putString("tv_city_name", tv_city_name.getText().toString());
			editor.putString("tv_play_time", tv_play_time.getText().toString());
			editor.putString("tv_play_date", tv_play_date.getText().toString());
			editor.putString("date", subdate);
			editor.putString("time", subtime);
			editor.commit(); /* commit 提交修改内容 */
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择时间
	 */
	private void showTimePickDialog() {
		// The dialog opens on the current hour and minute in 24-hour mode.
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		TimePickerDialog timePickerDialog = new TimePickerDialog(mContext,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {

						// tm is just the hour as an int; padding it and parsing it again yields
						// the same number. It picks one of four label prefixes, using the same
						// bands as the reset case.
						int tm = Integer.parseInt((hour < 10 ? "0" + hour
								: hour).toString());
						if (tm >= 0 && tm < 6) {
							tv_play_time.setText("凌晨"
									+ "\t"
									+ (hour < 10 ? "0" + hour : hour)
									+ "时"
									+ (minute < 10 ? "0" + minute : minute)
									+ "分");// 凌晨
						} else if (tm < 12 && tm >= 6) {
							tv_play_time.setText("上午"
									+ "\t"
									+ (hour < 10 ? "0" + hour : hour)
									+ "时"
									+ (minute < 10 ? "0" + minute : minute)
									+ "分");// 上午
						} else if (tm >= 12 && tm < 18) {
							tv_play_time.setText("下午"
									+ "\t"
									+ (hour < 10 ? "0" + hour : hour)
									+ "时"
									+ (minute < 10 ? "0" + minute : minute)
									+ "分");// 下午
						} else if (tm >= 18 && tm <= 23) {
							tv_play_time.setText("晚上"
									+ "\t"
									+ (hour < 10 ? "0" + hour : hour)
									+ "时"
									+ (minute < 10 ? "0" + minute : minute)
									+ "分");// 晚上
						}

						// Only the padded hour is kept, so 7:45 gives subtime "07".
						subtime = (hour < 10 ? "0" + hour : hour).toString();
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		timePickerDialog.show();
	}

	/**
	 * Filled by initData: "不限" first, then the districts of the current city in DAO order.
	 */
	public String[] areaStrs = null;
	/**
	 * Maps each label in areaStrs to a district id; "不限" maps to -1.
	 */
	Map<String, Integer> map = new HashMap<String, Integer>();

	private String getWeek() {
		// Weekday of the current moment in GMT+8. Calendar counts 1 for Sunday through 7 for
		// Saturday, so 1 becomes "天" and gives "星期天".
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		return "星期" + mWay;
	}

	/**
	 * 弹出日期选择框
	 */
	private void showDateDialog() {
		// The dialog opens on today; its month argument is 0-based, like Calendar.MONTH.
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// daString has no zero padding, for example "2020-3-5". The "yyyy-MM-dd"
						// parser in getWeek(String) still reads single-digit fields.
						String daString = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						subdate = year + "/" + (monthOfYear + 1) + "/"
								+ dayOfMonth;
						// 显示日期
						tv_play_date.setText((monthOfYear + 1) + "月"
								+ dayOfMonth + "日\t" + getWeek(daString));
					}
				}, c.get(Calendar.YEAR), // 传入年份
				c.get(Calendar.MONTH), // 传入月份
				c.get(Calendar.DAY_OF_MONTH) // 传入天数
		);
		datePickerDialog.show();
	}

	/**
	 * Weekday of the given yyyy-MM-dd date in the device's default time zone. If parsing fails, c
	 * keeps the current moment, so today's weekday is returned. Exactly one of the seven checks
	 * matches, because DAY_OF_WEEK is always 1 to 7.
	 */
	private String getWeek(String pTime) {

		String Week = "";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return "星期" + Week;
	}
}
