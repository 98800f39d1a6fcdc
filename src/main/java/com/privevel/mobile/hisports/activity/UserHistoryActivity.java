/*
 * Shows the locally stored browse history of badminton order details as a list, and opens the
 * detail screen for a tapped entry. The history loads only when the network check passes;
 * otherwise the connection layout replaces the list. Loading and the clear action both read the
 * list stored under "sp_recent_browse" into detailEntries. The adapter is given that same list, so
 * tap positions index straight into it.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.adapter.UserHistoryAdapter;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.utils.ConnectionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView lv_histories;
	RelativeLayout wangluotishi;
	private TextView textView1;
	ImageView refresh_icon_layout;
	View connition_layout;
	/**
	 * This is the same list instance the adapter displays, and onItemClick looks up the tapped row
	 * by position in it, so it must always be replaced together with the adapter.
	 */
	List<BadMintonOrderDetailEntry> detailEntries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_history);

		// initTitle runs first, but its clear handler only touches the fields set in initViews
		// when it is clicked, and by then they are assigned.
		initTitle();
		initViews();
	}

	RelativeLayout wangluotishi_layout;

	private void loadHistory() {
		detailEntries = sps.getObject("sp_recent_browse", List.class);
		if (detailEntries != null && detailEntries.size() > 0) {
			// Reverses the list in place so the entry stored last appears at the top; the adapter
			// receives this same reordered list.
			Collections.reverse(detailEntries);
			lv_histories.setAdapter(new UserHistoryAdapter(mContext, detailEntries));
		} else {
			lv_histories.setVisibility(View.GONE);
			connition_layout.setVisibility(View.VISIBLE);
			wangluotishi.setVisibility(View.GONE);
			textView1.setText("抱歉！没有相关数据");
			refresh_icon_layout.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		connition_layout = findViewById(R.id.connition_layout);
		wangluotishi_layout = (RelativeLayout) findViewById(R.id.wangluotishi_layout);

		textView1 = (TextView) findViewById(R.id.textView1);
		wangluotishi = (RelativeLayout) findViewById(R.id.wangluotishi);
		refresh_icon_layout = (ImageView) findViewById(R.id.refresh_icon_layout);
		refresh_icon_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On retry, the list is shown again only if the network is now reachable.
				if (ConnectionManager.isNetworkAvailable(UserHistoryActivity.this)) {
					lv_histories.setVisibility(View.VISIBLE);
					connition_layout.setVisibility(View.GONE);
					loadHistory();
				} else {
					lv_histories.setVisibility(View.GONE);
					connition_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		wangluotishi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ConnectionErrorActivity.class);
				startActivity(intent);
			}
		});
		lv_histories = (ListView) findViewById(R.id.lv_histories);
		lv_histories.setOnItemClickListener(this);
		// This runs after lv_histories is assigned, because both branches and loadHistory
		// dereference it.
		if (ConnectionManager.isNetworkAvailable(this)) {
			lv_histories.setVisibility(View.VISIBLE);
			connition_layout.setVisibility(View.GONE);
			loadHistory();
		} else {
			lv_histories.setVisibility(View.GONE);
			connition_layout.setVisibility(View.VISIBLE);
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
		tv_title.setText(getString(R.string.st_left_menu_user_history));

		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setText("清空");
		tv_right_item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the stored list again. A non-empty list is emptied and saved back, while a
				// missing one becomes a new empty list, so the adapter and onItemClick never see
				// null.
				detailEntries = sps.getObject("sp_recent_browse", List.class);
				if (detailEntries != null && detailEntries.size() > 0) {
					detailEntries.clear();
					sps.setObject("sp_recent_browse", detailEntries);
				} else {
					detailEntries = new ArrayList<BadMintonOrderDetailEntry>();
				}
				// An empty adapter drops the old rows, and then the same empty state as in
				// loadHistory is shown.
				lv_histories.setAdapter(new UserHistoryAdapter(mContext, detailEntries));
				lv_histories.setVisibility(View.GONE);
				connition_layout.setVisibility(View.VISIBLE);
				wangluotishi.setVisibility(View.GONE);
				textView1.setText("抱歉！没有相关数据");
				refresh_icon_layout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position matches the index in detailEntries because the adapter was built on that list;
		// the extras carry the stadium id and the court type id from its nested detail.
		BadMintonOrderDetailEntry detailEntry = detailEntries.get(position);
		Intent intent = new Intent(mContext, BadMintonOrderDetailActivity.class);
		intent.putExtra("stadiumid", detailEntry.stadiumid);
		intent.putExtra("courttypeid", detailEntry.courttypeDetail.courttypeid);
		startActivity(intent);
	}

}
