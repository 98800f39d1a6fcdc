/*
 * Lists the user's saved collection entries from local storage in reversed order and opens the
 * order detail screen for a tapped entry. The activity registers with the default EventBus in
 * onCreate, unregisters in onDestroy, and hands the same bus to UserCollectAdapter. While
 * registered, any EventAction tagged "sp_my_collection" reloads the list from storage. When
 * storage holds nothing, the list is hidden and an empty-state message is shown.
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
import com.privevel.mobile.hisports.adapter.UserCollectAdapter;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.engin.EventAction;
import com.ypy.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * 个人收藏
 */
public class UserCollectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView lv_collects;
	private EventBus eventBus;
	/**
	 * Shared by the adapter and onItemClick, so list positions and indices into this list match.
	 */
	List<BadMintonOrderDetailEntry> detailEntries;
	private RelativeLayout wangluotishi;
	private View connition_layout;
	private TextView textView1;
	private ImageView refresh_icon_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_collect);
		eventBus = EventBus.getDefault();
		// Registration is guarded because registering the same subscriber twice makes EventBus
		// throw.
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
		initTitle();
		initViews();
		loadCollections();
	}

	/**
	 * 初始化收藏页面
	 */
	private void loadCollections() {
		// Reads the stored list under the key "sp_my_collection"; only the raw List class is
		// given, so the element type is not checked here.
		detailEntries = sps.getObject("sp_my_collection", List.class);
		if (detailEntries != null && detailEntries.size() > 0) {
			// Reverses the list in place before binding, so the adapter shows entries in the
			// opposite of their stored order.
			Collections.reverse(detailEntries);
			lv_collects.setAdapter(new UserCollectAdapter(mContext,
					detailEntries, eventBus));
		} else {
			// 没有数据
			lv_collects.setVisibility(View.GONE);
			// connition_layout is shown with wangluotishi and the refresh icon hidden, leaving
			// only the message 抱歉！没有相关数据 (sorry, no related data).
			connition_layout.setVisibility(View.VISIBLE);
			wangluotishi.setVisibility(View.GONE);
			textView1.setText("抱歉！没有相关数据");
			refresh_icon_layout.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		lv_collects = (ListView) findViewById(R.id.lv_collects);
		lv_collects.setOnItemClickListener(this);

		connition_layout = findViewById(R.id.connition_layout);
		wangluotishi = (RelativeLayout) findViewById(R.id.wangluotishi);
		textView1 = (TextView) findViewById(R.id.textView1);
		refresh_icon_layout = (ImageView) findViewById(R.id.refresh_icon_layout);
	}

	/**
	 * 初始化导航栏
	 */
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_left_menu_user_collect));
		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setText("最近浏览");
		tv_right_item1.setVisibility(View.GONE);
		tv_right_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same reversed list the adapter shows; the entry must carry a
		// non-null courttypeDetail.
		BadMintonOrderDetailEntry detailEntry = detailEntries.get(position);
		Intent i = new Intent(mContext, BadMintonOrderDetailActivity.class);
		i.putExtra("stadiumid", detailEntry.stadiumid);
		i.putExtra("courttypeid", detailEntry.courttypeDetail.courttypeid);
		startActivity(i);
	}

	/**
	 * EventBus calls this on the main thread for each posted EventAction; only the
	 * "sp_my_collection" tag triggers a reload, and other tags are ignored.
	 */
	public void onEventMainThread(EventAction event) {
		if ("sp_my_collection".equals(event.getMessageTag())) {
			loadCollections();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (eventBus != null) {
			eventBus.unregister(this);
		}
	}

}
