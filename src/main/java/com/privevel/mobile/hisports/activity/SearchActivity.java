/*
 * Lets the user search venues. On every resume it requests hot keywords from the server and lays
 * them out three per row, and it keeps a typed-search history in the "hisports" preferences, shown
 * in a list. Tapping a hot keyword, a history entry or the search button all go through
 * startActivityForOrder, which opens the results screen and closes this one. The history list
 * object is shared by the activity and its adapter, so changes appear only after
 * notifyDataSetChanged and persist only after setObject. onCreate must build the views before
 * LoadData, because LoadData refreshes the adapter created in initView.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.HotSearchKeyWords;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索框
 * 
 */
public class SearchActivity extends BaseActivity implements android.view.View.OnClickListener {

	/**
	 * Set to this in onCreate; used for toasts, inflation, intents and the preferences helper.
	 */
	private Context mContext;
	private LinearLayout ll_hot_search;
	private EditText et_name_search;
	/**
	 * Tag on the hot-keyword request, so onDestroy can cancel it by the same value.
	 */
	private static final String TAG = SearchActivity.class.getSimpleName();
	// 请求队列
	private RequestQueue mVolleyQueue;
	/** jsonRequest请求对象，用来处理响应回来的json字符串转换成实体类 */
	private MyJsonRequest jsonObjRequest;
	/**
	 * Loading indicator shown for each hot-keyword request and dismissed in both the success and
	 * error callbacks.
	 */
	private ProgressHUD _pdPUD;
	private TextView tv_clear_history2;
	private ListView lv_search_history;
	private SharedPreferencesUtils spsutil;
	/**
	 * Search history; the adapter reads this same list instance, and it is written to preferences
	 * under "serarchKeyWords".
	 */
	private List<String> keyWordList = new ArrayList<String>();
	private ImageView iv_search;
	/** 搜索历史记录适配器 */
	private keyWordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext = this;
		mVolleyQueue = Volley.newRequestQueue(mContext);
		spsutil = new SharedPreferencesUtils(mContext, "hisports");
		initTitle();
		initView();
		// Runs after initView because it notifies the adapter created there.
		LoadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hot keywords are refetched on every resume; addHotSearch removes the old rows first so
		// they do not pile up.
		connectData();
	}

	@Override
	protected void onDestroy() {
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}

	private void connectData() {

		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);

		String url = "http://api.backend.example/api/Dict/GetHotSearchKeyWords";
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (_pdPUD != null) _pdPUD.dismiss();
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					Gson gson = new Gson();
					HotSearchKeyWords hotSearchKeyWords = gson.fromJson(response.toString(), HotSearchKeyWords.class);
					// An empty or missing rows list leaves any previously shown keywords in place.
					if (hotSearchKeyWords != null && hotSearchKeyWords.rows != null && hotSearchKeyWords.rows.size() > 0) {
						addHotSearch(hotSearchKeyWords.rows);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
				if (_pdPUD != null) _pdPUD.dismiss();
			}
		});

		// 5000 ms timeout, one retry and a backoff multiplier of 1.0, so there are at most two
		// attempts of 5 s each.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	protected void addHotSearch(List<HotSearchKeyWords.HotStadium> rows) {
		// 加载服务端返回的热门搜索的关键字，根据当前的热门搜索关键字的数量，动态加载布局
		ll_hot_search.removeAllViews();
		// 三个一行，比如当前关键字是10个，那么就要四行，最后一行多出的文本框隐藏
		int lineNum = rows.size() / 3;
		// The row count is rounded up: 10 keywords give 3 full rows plus one, so 4 rows, and the
		// last row shows index 9 with its other two cells hidden.
		int lastNum = rows.size() % 3;
		if (lastNum > 0) lineNum = lineNum + 1;
		LinearLayout.LayoutParams params;
		for (int i = 0; i < lineNum; i++) {
			final LinearLayout view_hot_search = (LinearLayout) View.inflate(mContext, R.layout.view_hot_search, null);
			// Each row is full width with wrapped height and an 8-pixel top margin.
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 8;
			TextView tv_kw1 = (TextView) view_hot_search.findViewById(R.id.tv_kw1);
			// Cells take indices i*3, i*3+1 and i*3+2. Text and tag are set before the listener
			// step because that step reads the tag.
			setKeyWordToTextView(tv_kw1, i * 3, rows);
			setKeyWordTextViewOnClikListen(tv_kw1);
			TextView tv_kw2 = (TextView) view_hot_search.findViewById(R.id.tv_kw2);
			setKeyWordToTextView(tv_kw2, i * 3 + 1, rows);
			setKeyWordTextViewOnClikListen(tv_kw2);
			TextView tv_kw3 = (TextView) view_hot_search.findViewById(R.id.tv_kw3);
			setKeyWordToTextView(tv_kw3, i * 3 + 2, rows);
			setKeyWordTextViewOnClikListen(tv_kw3);
			ll_hot_search.addView(view_hot_search, params);
		}
	}

	/**
	 * 给关键字文本框，添加点击事件
	 * 
	 * @param tv_kw
	 */
	private void setKeyWordTextViewOnClikListen(TextView tv_kw) {
		// Cells past the end of the list get empty text and no tag, so the null check below
		// attaches no listener to them.
		if (!"".equals(tv_kw.getText())) {
			final HotSearchKeyWords.HotStadium hotStadium = (HotSearchKeyWords.HotStadium) tv_kw.getTag();
			// 获取的时候，就要把该控件中的数据携带，到点击事件中，然后启动场馆搜索activity
			if (hotStadium != null) tv_kw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivityForOrder(hotStadium.keyword);
				}
			});
		}
	}

	private void setKeyWordToTextView(TextView tv_kw, int i, List<HotSearchKeyWords.HotStadium> rows) {
		// Out-of-range positions are blanked and made INVISIBLE, which keeps their space in the
		// row layout.
		if (i < rows.size()) {
			HotSearchKeyWords.HotStadium hotStadium = rows.get(i);
			tv_kw.setText(hotStadium.keyword);
			// The tag carries the keyword object to setKeyWordTextViewOnClikListen.
			tv_kw.setTag(hotStadium);
		} else {
			tv_kw.setText("");
			tv_kw.setVisibility(View.INVISIBLE);
		}
	}

	private void initTitle() {
		// 返回按钮
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 标题
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_search_statium_title));
	}

	private void initView() {
		et_name_search = (EditText) findViewById(R.id.et_name_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		ll_hot_search = (LinearLayout) findViewById(R.id.ll_hot_search);
		// 添加搜索历史
		lv_search_history = (ListView) findViewById(R.id.lv_search_history);
		tv_clear_history2 = (TextView) findViewById(R.id.tv_clear_history);
		tv_clear_history2.setOnClickListener(this);
		// The adapter gets the same list object, so edits to keyWordList show after
		// notifyDataSetChanged.
		adapter = new keyWordAdapter(mContext, keyWordList);
		lv_search_history.setAdapter(adapter);
		lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the shared list directly because the adapter has no other
				// data.
				String searchName = keyWordList.get(position);
				startActivityForOrder(searchName);
			}
		});

	}

	private void LoadData() {
		// Reads the saved history; nothing is added when it is missing or empty.
		List<String> keyWord = (List<String>) spsutil.getObject("serarchKeyWords", List.class);
		if (keyWord != null && keyWord.size() > 0) {
			this.keyWordList.addAll(keyWord);
			this.adapter.notifyDataSetChanged();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:// 点击搜索按钮，跳转到场馆搜索结果列表界面
			String searchName = et_name_search.getText().toString();
			// Empty input only shows a prompt, and nothing is saved or opened; whitespace-only
			// text still passes.
			if ("".equals(searchName)) {
				Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				break;
			}
			// 把输入的搜索内容添加到历史记录中，并保存到本地
			keyWordList.add(searchName);
			spsutil.setObject("serarchKeyWords", keyWordList);
			startActivityForOrder(searchName);
			break;
		case R.id.tv_clear_history:// 清空历史记录
			// Clears the list in memory, refreshes the view and saves the empty list, so the
			// history stays cleared on the next launch.
			keyWordList.clear();
			adapter.notifyDataSetChanged();
			spsutil.setObject("serarchKeyWords", keyWordList);
			break;

		default:
			break;
		}
	}

	private void startActivityForOrder(String searchName) {
		Intent intent = new Intent();
		intent.setClass(mContext, OrderActivity.class);
		// Extras the results screen receives: the origin marker and the chosen search text.
		intent.putExtra("comefrom", "comefrom_searchActivity");
		intent.putExtra("searchName", searchName);
		startActivity(intent);
		// 关闭当前的activity
		finish();
	}

	/**
	 * 搜索历史记录的适配器
	 * 
	 */
	class keyWordAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> keyWordList;

		public keyWordAdapter(Context mContext, List<String> keyWordList) {
			super();
			this.mContext = mContext;
			this.keyWordList = keyWordList;
		}

		@Override
		public int getCount() {
			return keyWordList.size();
		}

		@Override
		public Object getItem(int position) {
			return keyWordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled view is passed in, then rebinds the text on every
			// call.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_keyword, null);
			}
			TextView tv_keyword = (TextView) convertView.findViewById(R.id.tv_keyword);
			tv_keyword.setText(keyWordList.get(position));
			return convertView;
		}
	}
}
