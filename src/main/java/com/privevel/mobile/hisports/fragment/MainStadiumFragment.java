/*
 * Runs the home screen that lists the stadiums tied to the signed-in user's phone, with a footer
 * of saved collections and an optional auto-advancing ad gallery. onCreateView wires the views,
 * then onActivityCreated sets the context, the gallery height and a Volley queue. lazyLoad, an
 * override from the base class, shows a progress HUD and checks the stored user. A logged-in user
 * triggers getStadiumList, whose response fills the XListView, rebuilds the collections footer and
 * chooses between the list and the no-card view; pull-to-refresh and the refresh icon rerun that
 * same request. The gallery is stepped by a Timer thread that hands each step to a main-thread
 * Handler through the shared index field.
 */
package com.privevel.mobile.hisports.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.BadMintonOrderDetailActivity;
import com.privevel.mobile.hisports.activity.ConnectionErrorActivity;
import com.privevel.mobile.hisports.activity.base.BaseFragment;
import com.privevel.mobile.hisports.adapter.CompanyIntranetGalleryAdapter;
import com.privevel.mobile.hisports.adapter.MainStadiumListAdapter;
import com.privevel.mobile.hisports.adapter.StadiumCollectAdapter;
import com.privevel.mobile.hisports.bean.AdsInfo;
import com.privevel.mobile.hisports.bean.AdsItem;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.KCityDicVersion;
import com.privevel.mobile.hisports.bean.StadiumListInfo;
import com.privevel.mobile.hisports.bean.TypeInfo;
import com.privevel.mobile.hisports.bean.UserCardItem;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.listener.ILeftMenuListener;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.utils.ConnectionManager;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.XListView;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.mani.volleydemo.util.DensityUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the list's pull-down gesture calls onRefresh; onLoadMore can
 * stay empty because setupView switches pull-up loading off.
 */
public class MainStadiumFragment extends BaseFragment implements
		XListView.IXListViewListener {
	private static final String TAG = MainStadiumFragment.class.getSimpleName();
	/**
	 * Assigned only in onActivityCreated, so it is still null while onCreateView and setupView
	 * run; the click handlers and network callbacks that use it run later.
	 */
	private Context mContext;

	/**
	 * Created in onActivityCreated; every request built in this class is added to this queue.
	 */
	private RequestQueue mVolleyQueue;

	/**
	 * Created only in lazyLoad, so every dismiss call is guarded by a null check; the no-user
	 * branch and both stadium-list callbacks close it.
	 */
	private ProgressHUD _pdPUD;

	private XListView lv_news_list;

	/**
	 * Next gallery position: written by MyTimerTask on the Timer thread, then read by
	 * pendingHandler on the main thread after message 1 is posted.
	 */
	private int index = 0;

	private FrameLayout fl_pics;

	private Gallery gallery_pics;// 幻灯片

	private TextView tv_pic_title;// 幻灯片图片的说明

	private LinearLayout ll_colletions_footer;// 我的收藏

	private LinearLayout ll_pager;// 圆点的容器

	private LinearLayout ll_user_not_login;// 用户没有登录时的界面

	private LinearLayout ll_user_has_no_card;// 用户没有场馆黄卡界面

	private LinearLayout ll_default;// 默認顯示界面

	private Button bt_search_order_list;// 查询订单列表

	/**
	 * Gallery height in pixels, picked from the screen width by initDisplayParams and applied in
	 * loadMainStatiumData.
	 */
	private int height;

	private ListView c_lists;

	/**
	 * Last stadium list parsed by getStadiumList; each response replaces it.
	 */
	private StadiumListInfo result;

	private MyTimerTask mTimerTask;// 定时器

	private Display display;

	private LinearLayout ll_list;

	View connition_layout;

	RelativeLayout wangluotishi;

	RelativeLayout wangluotishi_layout;

	ImageView refresh_icon_layout;

	private LinearLayout ll_my_collections;

	/**
	 * Puts b in the arguments bundle under "bString", so the value survives when the system
	 * re-creates the fragment.
	 */
	public static final MainStadiumFragment newInstance(String b) {
		MainStadiumFragment mf = new MainStadiumFragment();
		Bundle bundle = new Bundle();
		bundle.putString("bString", b);

		mf.setArguments(bundle);
		return mf;
	}

	/**
	 * A new Timer is created on every loadMainStatiumData call; only mTimerTask is cancelled on
	 * destroy.
	 */
	private Timer mTimer;

	/**
	 * Holds only the most recently built object request (ads or user cards), so onStop can cancel
	 * only that one.
	 */
	private Request<JSONObject> jsonObjRequest;

	private Request<JSONArray> jsonObjRequestList;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment,
	 * which lets timer steps reach the gallery on that thread.
	 */
	private Handler pendingHandler = new Handler() { // 当有消息发送出来的时候就执行Handler的这个方法
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Fades the gallery from half to full opacity over 1500 ms while it jumps to
				// index.
				AlphaAnimation start_anima = new AlphaAnimation(0.5f, 1.0f);
				start_anima.setDuration(1500); // 闪烁时间间隔
				gallery_pics.startAnimation(start_anima);
				gallery_pics.setSelection(index);
				break;
			}
		}
	};

	ILeftMenuListener listener;

	/**
	 * Only its name is written, set to the ad type of the last successful ad response.
	 */
	private TypeInfo currentItem = new TypeInfo();// 当前分类对象

	/**
	 * Loaded from the preference store in checkUserAuth; getStadiumList does nothing while it is
	 * null, and loadUserCardData dereferences it directly.
	 */
	private UserInfo userInfo = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Left null when the host activity does not implement ILeftMenuListener.
		if (activity instanceof ILeftMenuListener) {
			listener = (ILeftMenuListener) activity;
		}
	}

	private View mView;

	public List<AdsItem> picAdsList = new ArrayList<AdsItem>();

	/**
	 * Ad results keyed by the adtype passed to getAdlist; a later response for the same type
	 * replaces the earlier entry.
	 */
	private HashMap<String, AdsInfo> adsMap = new HashMap<String, AdsInfo>();

	private KCityDicVersion cityDic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.layout_fragment_mainstadium,
				container, false);
		setupView(mView);
		return mView;
	}

	private void setupView(View mView) {
		lv_news_list = (XListView) mView.findViewById(R.id.zListView);
		lv_news_list.setXListViewListener(this);
		// Pull-up loading is off, so the only list fetch the user can trigger is pull-down
		// refresh.
		lv_news_list.setPullLoadEnable(false);

		ll_list = (LinearLayout) mView.findViewById(R.id.ll_list);

		connition_layout = mView.findViewById(R.id.connition_layout);
		wangluotishi_layout = (RelativeLayout) mView
				.findViewById(R.id.wangluotishi_layout);

		wangluotishi = (RelativeLayout) mView.findViewById(R.id.wangluotishi);
		refresh_icon_layout = (ImageView) mView
				.findViewById(R.id.refresh_icon_layout);
		// Rechecks connectivity on each tap: online swaps the error panel for the list and
		// refetches, offline keeps the error panel.
		refresh_icon_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionManager
						.isNetworkAvailable(MainStadiumFragment.this
								.getActivity())) {
					ll_list.setVisibility(View.VISIBLE);
					connition_layout.setVisibility(View.GONE);
					onRefresh();
				} else {
					ll_list.setVisibility(View.GONE);
					connition_layout.setVisibility(View.VISIBLE);
				}
			}
		});

		// Opens ConnectionErrorActivity; mContext is set by the time a tap can happen.
		wangluotishi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ConnectionErrorActivity.class);
				startActivity(intent);

			}
		});

		// The footer holds the collections toggle and the container that loadCollections fills.
		View footView = this.getActivity().getLayoutInflater()
				.inflate(R.layout.layout_main_stadium_footer, null);
		final ImageView iv_arrow = (ImageView) footView
				.findViewById(R.id.iv_arrow);
		ll_my_collections = (LinearLayout) footView
				.findViewById(R.id.ll_my_collections);
		// Toggles the collections container and flips the arrow icon to match;
		// ll_colletions_footer is assigned below, before any tap can run this.
		ll_my_collections.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ll_colletions_footer.getVisibility() == View.VISIBLE) {
					ll_colletions_footer.setVisibility(View.GONE);
					iv_arrow.setBackgroundResource(R.drawable.arrow_down_gray);
				} else {
					ll_colletions_footer.setVisibility(View.VISIBLE);
					iv_arrow.setBackgroundResource(R.drawable.arrow_top_gray);
				}

			}
		});

		ll_colletions_footer = (LinearLayout) footView
				.findViewById(R.id.ll_footer);

		// Added before any adapter is set in getStadiumList, which older ListView versions require
		// for footers.
		lv_news_list.addFooterView(footView);

		/** 首页页面的nodata视图 */
		ll_default = (LinearLayout) mView.findViewById(R.id.ll_default);
		bt_search_order_list = (Button) mView
				.findViewById(R.id.bt_search_order_list);
		// Goes through the host listener only when one was attached.
		bt_search_order_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.goOrderList();
				}
			}
		});
		/** 首页页面的用户未登录视图 */
		ll_user_not_login = (LinearLayout) mView
				.findViewById(R.id.ll_user_not_login);

		Button bt_login = (Button) mView.findViewById(R.id.bt_login);
		// The login and register buttons both call goLogin.
		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.goLogin();
			}
		});

		Button bt_register = (Button) mView.findViewById(R.id.bt_register);
		bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.goLogin();
			}
		});

		/** 首页视图 */
		ll_user_has_no_card = (LinearLayout) mView
				.findViewById(R.id.ll_user_has_no_card);

		// Sets the first visible panel from connectivity at creation time; the refresh icon
		// repeats this check later.
		if (ConnectionManager.isNetworkAvailable(MainStadiumFragment.this
				.getActivity())) {
			ll_list.setVisibility(View.VISIBLE);
			connition_layout.setVisibility(View.GONE);
		} else {
			ll_list.setVisibility(View.GONE);
			connition_layout.setVisibility(View.VISIBLE);
		}

	}

	private void setupView2(View mView) {
	}

	/**
	 * Runs on the Timer's background thread, so it only computes the next position and posts a
	 * message.
	 */
	class MyTimerTask extends TimerTask

	{
		@Override
		public void run()

		{
			index = gallery_pics.getSelectedItemPosition();
			index = index + 1;
			// Wraps past the last ad: with 3 ads and position 2 selected, index becomes 3, equals
			// the size and resets to 0.
			if (index == picAdsList.size()) {
				index = 0;
			}

			// Views may only be touched on the main thread, so the actual selection happens in
			// pendingHandler.
			pendingHandler.sendEmptyMessage(1);

		}
	}

	/**
	 * Rebuilds the collections footer from the preference store; clearing it first keeps repeated
	 * refreshes from stacking duplicate rows.
	 */
	private void loadCollections() {
		/** 填充收藏 */
		ll_colletions_footer.removeAllViews();
		// Read as a raw List; the rows and click handlers assume each element is a
		// BadMintonOrderDetailEntry.
		final List<BadMintonOrderDetailEntry> detailEntries = sps.getObject(
				"sp_my_collection", List.class);

		if (detailEntries != null && detailEntries.size() > 0) {
			// Reverses the stored order in place before the rows and the click lookups use it, so
			// both see the same order.
			Collections.reverse(detailEntries);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = DensityUtil.dip2px(mContext, 0);
			StadiumCollectAdapter stadiumCollectAdapter = new StadiumCollectAdapter(
					this.getActivity(), detailEntries);
			for (int i = 0; i < detailEntries.size(); i++) {
				// The adapter serves only as a row factory: each row is built with no convertView
				// and no parent, then added to a LinearLayout rather than a ListView.
				View v = stadiumCollectAdapter.getView(i, null, null);
				v.setBackgroundResource(R.drawable.list_item_bg_selector);
				// The tag carries the row index so the shared click logic can find its entry in
				// detailEntries.
				v.setTag(i);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the booking detail screen for the tapped entry, passing its
						// stadium id and court-type id.
						int position = (Integer) v.getTag();
						BadMintonOrderDetailEntry detailEntry = detailEntries
								.get(position);
						Intent intent = new Intent(mContext,
								BadMintonOrderDetailActivity.class);
						intent.putExtra("stadiumid", detailEntry.stadiumid);
						intent.putExtra("courttypeid",
								detailEntry.courttypeDetail.courttypeid);
						startActivity(intent);
					}
				});
				ll_colletions_footer.addView(v, params);
			}
		}

	}

	/**
	 * Width buckets cover every value: at least 800 gives 500, 481 to 799 gives 360, 321 to 480
	 * gives 300, and 320 or less gives 200; a 720-pixel-wide screen therefore gets 360.
	 */
	private void initDisplayParams() {
		display = this.getActivity().getWindowManager().getDefaultDisplay();

		if (display.getWidth() >= 800)
			height = 500;
		else if (display.getWidth() > 480 && display.getWidth() < 800)
			height = 360;
		else if (display.getWidth() > 320 && display.getWidth() <= 480)
			height = 300;

		else if (display.getWidth() <= 320)
			height = 200;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs before mContext is set; it reads the display through getActivity directly.
		initDisplayParams();
		mContext = getActivity();
		mVolleyQueue = Volley.newRequestQueue(mContext);
	}

	/**
	 * With no stored user it closes the HUD and shows the login prompt; otherwise it hides the
	 * prompt and requests the stadium list.
	 */
	public void checkUserAuth() {

		/** 判断用户是否已登录 */
		userInfo = sps.getObject("userinfo", UserInfo.class);

		if (userInfo == null) {
			// 取消转轮
			if (_pdPUD != null)
				_pdPUD.dismiss();
			ll_user_not_login.setVisibility(View.VISIBLE);
		} else {
			ll_user_not_login.setVisibility(View.GONE);
			String homeStadiumUrl = "http://api.venue-booking.example/api/Stadium/GetHomeStadium?";
			getStadiumList(homeStadiumUrl);

		}

	}

	/**
	 * Sizes the gallery to the computed height, requests ads, keeps the dot indicator in step with
	 * the selection, fetches stadiums and restarts the auto-advance task.
	 */
	private void loadMainStatiumData() {

		gallery_pics.setHorizontalFadingEdgeEnabled(false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, height);
		gallery_pics.setLayoutParams(params);

		String adsUrl = "http://api.venue-booking.example/api/ad/getadlist?";
		// Requests ad type "1" with cid "11"; getAdlist sends the adtype argument, and the cid
		// sent comes from the city dictionary, not this argument.
		getAdlist(adsUrl, "1", "11");

		gallery_pics.setSelection(0);
		gallery_pics
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// Assumes ll_pager has one dot per ad, which holds after getAdlist
						// rebuilds the dots from the same list; dot i is highlighted when it
						// matches the selected position.
						if (picAdsList != null && picAdsList.size() > 0) {
							tv_pic_title.setText(picAdsList.get(arg2).name);
							for (int i = 0; i < picAdsList.size(); i++) {
								if (arg2 == i) // 选中的点
									ll_pager.getChildAt(i)
											.setBackgroundResource(
													R.drawable.point_select);
								else {
									ll_pager.getChildAt(i)
											.setBackgroundResource(
													R.drawable.point_normal);
								}
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		connectStadiumList();

		/** 开启定时器 */
		mTimer = new Timer();
		// Cancels the previous task so only one auto-advance task drives the gallery.
		if ((mTimer != null) && (mTimerTask != null)) {
			mTimerTask.cancel();
		}

		mTimerTask = new MyTimerTask();
		// First step after 5 seconds, then one step every 3 seconds.
		mTimer.schedule(mTimerTask, 5000L, 3000L);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling the tracked requests stops Volley from delivering their responses, so no
		// callback touches views after the fragment stops.
		if (jsonObjRequest != null) {
			jsonObjRequest.cancel();
		}
		if (jsonObjRequestList != null) {
			jsonObjRequestList.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops further gallery steps once the fragment is destroyed.
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Fetches the ad list for one ad type in the current city, then rebuilds the gallery and its
	 * dot indicator.
	 */
	private void getAdlist(final String url, final String adtype,
			final String cid) {
		cityDic = sps.getCityDic();
		// Without a saved city, the city id comes from the local city dictionary lookup.
		if (cityDic == null)
			cityDic = AisportDao.getInstance().findCityDicVersionByName(
					"北京市");

		// For the adsUrl ending in "?", this gives "...getadlist?adtype=1&cid=" followed by the
		// city id.
		Uri.Builder builder = Uri.parse(
				new StringBuilder().append(url).append("adtype=")
						.append(adtype).append("&cid=")
						.append(cityDic.cid).toString()).buildUpon();

		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response != null
									&& !TextUtils.isEmpty(response
											.toString())) {
								// A false result whose data equals "relogin" shows the conflict
								// dialog instead of parsing ads.
								if (!response.getBoolean("result")
										&& "relogin".equals(response
												.get("data"))) {
									HttpRequestDialogUtils
											.showConflictDialog(MainStadiumFragment.this
													.getActivity());
								} else {
									Log.d(TAG,
											"result:"
													+ response.toString());
									AdsInfo result = DataLogic
											.getAdlistLogic(response
													.toString());

									if (result != null) {
										// errorCode is compared with the string "true", not with a
										// boolean.
										if ("true"
												.equals(result.resultInfo.errorCode)) {
											currentItem.name = adtype;
											adsMap.put(adtype, result);
											picAdsList = result.adsList;
											if (picAdsList.size() > 0) {
												// Old dots are cleared first; the loop from 1 to
												// size then adds exactly one dot per ad, each with a
												// 3 dp left margin.
												ll_pager.removeAllViews();
												for (int i = 1; i <= picAdsList
														.size(); i++) {
													ImageView iv = new ImageView(
															MainStadiumFragment.this
																	.getActivity());
													LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
															LinearLayout.LayoutParams.WRAP_CONTENT,
															LinearLayout.LayoutParams.WRAP_CONTENT);
													params.setMargins(
															com.privevel.mobile.hisports.utils.TextUtils
																	.Dp2Px(MainStadiumFragment.this
																			.getActivity(),
																			3),
															0, 0, 0);
													iv.setLayoutParams(params);
													iv.setBackgroundResource(R.drawable.point_normal);
													ll_pager.addView(iv);
												}
												gallery_pics
														.setVisibility(View.VISIBLE);
												gallery_pics
														.setAdapter(new CompanyIntranetGalleryAdapter(
																MainStadiumFragment.this
																		.getActivity(),
																result.adsList));
											} else {
												// An empty ad list hides the gallery rather than
												// showing an empty strip.
												gallery_pics
														.setVisibility(View.GONE);
											}
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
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
					}
				});
		// 5000 ms timeout, one retry, and a multiplier of 1.0, so the retry also waits 5000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// The shared TAG lets the queue cancel every request from this fragment together.
		jsonObjRequest.setTag(TAG);// 为请求添加TAG
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Fetches the user's home stadiums by phone number; it does nothing when no user is loaded.
	 */
	private void getStadiumList(final String url) {

		if (userInfo != null) {
			// Appends "phone=" plus the stored phone to a URL that already ends in "?".
			jsonObjRequestList = new JsonArrayRequest(new StringBuilder()
					.append(url).append("phone=").append(userInfo.phone)
					.toString(), new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {

					try {
						if (response != null) {
							Log.d(TAG, "getStadiumList:" + response.toString());
							result = DataLogic
									.getHomeStadiumListLogic(response
											.toString());

							// Collections are rebuilt before the no-card check below, because that
							// check counts the footer's children.
							loadCollections();
							if (result != null && result.stadiumList != null
									&& result.stadiumList.size() > 0) {
								MainStadiumListAdapter adapter = new MainStadiumListAdapter(
										result.stadiumList,
										MainStadiumFragment.this.getActivity());
								lv_news_list.setAdapter(adapter);
								lv_news_list.stopRefresh();
							} else {
								// An empty adapter replaces any earlier list, so stale stadiums
								// disappear when the server returns none.
								MainStadiumListAdapter adapter = new MainStadiumListAdapter(
										new ArrayList<>(),
										MainStadiumFragment.this.getActivity());
								lv_news_list.setAdapter(adapter);
								lv_news_list.stopRefresh();
							}

							// The no-card view appears only when there are neither stadiums nor
							// saved collections.
							if (result.stadiumList.size() == 0
									&& ll_colletions_footer.getChildCount() == 0)
								ll_user_has_no_card
										.setVisibility(View.VISIBLE);
							else
								ll_user_has_no_card.setVisibility(View.GONE);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (_pdPUD != null)
						_pdPUD.dismiss();

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					// On failure, refresh stops and the HUD closes, but the current list stays as
					// it was.
					lv_news_list.stopRefresh();
					if (_pdPUD != null)
						_pdPUD.dismiss();

				}
			});

			jsonObjRequestList.setRetryPolicy(new DefaultRetryPolicy(5000, 1,
					1.0f));
			jsonObjRequestList.setTag(TAG);// 为请求添加TAG
			mVolleyQueue.add(jsonObjRequestList);

		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh and the refresh icon both go through the same stadium-list request.
		connectStadiumList();
	}

	@Override
	public void onLoadMore() {
	}

	public void connectStadiumList() {
		String homeStadiumUrl = "http://api.venue-booking.example/api/Stadium/GetHomeStadium?";
		getStadiumList(homeStadiumUrl);
	}

	/**
	 * Requires userInfo to be non-null, since it reads userid without a check.
	 */
	private void loadUserCardData() {

		String url = String.format("http://api.venue-booking.example/%s",
				"api/Card/GetUserCard?userID=" + userInfo.userid);
		Log.d(TAG, "loadUserCardData url:" + url);

		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						if (_pdPUD != null)
							_pdPUD.dismiss();

						if (response != null
								&& !TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							List<UserCardItem> cardItems = DataLogic
									.parseUserCardLogic(json);
							// At least one card hides the default view and loads stadiums; no
							// cards shows the no-card view instead.
							if (cardItems != null && cardItems.size() > 0) {

								ll_default.setVisibility(View.GONE);

								String homeStadiumUrl = "http://api.venue-booking.example/api/Stadium/GetHomeStadium?";
								getStadiumList(homeStadiumUrl);
							} else {
								ll_user_not_login.setVisibility(View.GONE);
								ll_user_has_no_card.setVisibility(View.VISIBLE);
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);// 为请求添加TAG
		mVolleyQueue.add(jsonObjRequest);

	}

	/**
	 * Needs mContext to be set already, since the HUD is shown on it.
	 */
	@Override
	protected void lazyLoad() {
		/** 显示 进度条 */
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);

		checkUserAuth();
	}
	
	// 自定义JsonArrayRequest
	class JsonArrayRequest extends JsonRequest<JSONArray>{
		/**
		 * A GET request with no body whose response is parsed as a JSON array instead of an
		 * object.
		 */
		public JsonArrayRequest(String url,
				Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
			super(Method.GET, url, null, listener, errorListener);
		}

		@Override
		protected Response<JSONArray> parseNetworkResponse(
				NetworkResponse response) {
			Response<JSONArray> res;
			try{
				// Decodes the body using the charset named in the response headers and keeps cache
				// headers for Volley's cache.
				String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers)); 
				res = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response)); 
			} catch(UnsupportedEncodingException e) { 
				// Encoding and JSON failures both become ParseError, so they reach the error
				// listener instead of escaping.
				res = Response.error(new ParseError(e)); 
			} catch (JSONException je){ 
				res = Response.error(new ParseError(je)); 
			}
			return res;
			
		}
	}
}
