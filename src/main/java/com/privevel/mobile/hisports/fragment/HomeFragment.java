/*
 * Builds the home screen: a pull-to-refresh list of stadiums under a header that holds a paged
 * grid of sport types and three advertisement panels. onCreateView wires the views, then
 * onActivityCreated creates the Volley queue and either requests the home data through commitData
 * and getHomeList or, offline, shows the HomeInfo cached under "HomeInfoData". A successful
 * response rebuilds the sport-type pager (initData), draws ads and stadiums (showData) and
 * refreshes that cache. onCreate registers a chat connection listener, which onDestroy removes. On
 * two disconnect codes that listener clears the stored user and then either logs in again with the
 * saved credentials or offers a dialog to do so.
 */
package com.privevel.mobile.hisports.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.google.gson.Gson;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.ConnectionErrorActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.activity.OrderActivity;
import com.privevel.mobile.hisports.activity.base.BaseFragment;
import com.privevel.mobile.hisports.adapter.AdsPagerAdapter;
import com.privevel.mobile.hisports.adapter.HomeListAdapter;
import com.privevel.mobile.hisports.app.AppApplication;
import com.privevel.mobile.hisports.bean.HomeInfo;
import com.privevel.mobile.hisports.bean.HomeInfo.AddPanel;
import com.privevel.mobile.hisports.bean.KCityDicVersion;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.tool.BaseTools;
import com.privevel.mobile.hisports.tool.Constants;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.utils.ConnectionManager;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.privevel.mobile.hisports.utils.ToastUtils;
import com.privevel.mobile.hisports.view.DialogTwobuts;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.TopToastView;
import com.privevel.mobile.hisports.view.XListView;
import com.privevel.mobile.hisports.view.XListView.IXListViewListener;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements IXListViewListener,
		OnClickListener {

	private static final String TAG = "HomeFragment";
	/**
	 * Index of the indicator dot that is currently enabled. It starts at 0 to match the first dot,
	 * which initData enables; onPageSelected disables it and stores the new page.
	 */
	int lastPosition;
	private Context mContext;
	private View mView;

	/**
	 * Window width in pixels, read once in onCreateView; every ad_panel3 image width is derived
	 * from it.
	 */
	private int mScreenWidth;

	/**
	 * Network hint, shown in place of ll_list; the two views are always toggled as a pair.
	 */
	RelativeLayout wangluotishi_layout;
	LinearLayout ll_list;
	private XListView lv_news_list;

	/**
	 * Created in onActivityCreated. Both getHomeList and login add requests to it, so neither may
	 * run before that callback.
	 */
	private RequestQueue mVolleyQueue;
	/**
	 * Holds only the most recent request; getHomeList and login each overwrite it.
	 */
	JsonObjectRequest jsonObjRequest;

	private ViewPager vp_home;
	/**
	 * Number of sport-type pages at eight types per page, computed in initData.
	 */
	private int pageNum;
	private LinearLayout point;
	private List<KDicVersion> typeList;
	DisplayImageOptions options;// 显示图片的配置

	private ImageView iv_ad1, iv_ad2;
	private LinearLayout ll_ad3;

	private ViewPager vp_ads;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Progress HUD. It is created by connectStadiumList or by the re-login button, and every
	 * request callback dismisses it only when it is non-null.
	 */
	private ProgressHUD _pdPUD;
	/**
	 * The same list instance is handed to HomeListAdapter, so showData refills it in place instead
	 * of replacing it.
	 */
	private List<HomeInfo.Stadium> stadiumlist = new ArrayList<HomeInfo.Stadium>();
	private HomeListAdapter homeListAdapter;
	// 城市id
	private KCityDicVersion cityDic;

	/**
	 * Gates the self-reposting handler loop; onDestroyView clears it so no further tick is
	 * scheduled.
	 */
	private boolean isRunning = false;

	Display display;
	/**
	 * Set by initDisplayParams from the screen-width bucket.
	 */
	int height = 0;
	/**
	 * Assigned only in clearUserinfo. The re-login paths read username and password from it, and
	 * they run after clearUserinfo has assigned it.
	 */
	private SharedPreferences sp;

	private EventBus eventbus;

	private DialogTwobuts dialog;

	private UserInfo userInfo;

	private SharedPreferencesUtils spsutil;

	private MyConnectionListener connectionListener;

	/**
	 * Each message moves vp_ads forward one page. While isRunning is true it queues the next
	 * message 4000 ms later, giving a repeating carousel tick.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			vp_ads.setCurrentItem(vp_ads.getCurrentItem() + 1);
			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, 4000);
			}
		}
	};
	RelativeLayout wangluotishi;
	ImageView refresh_icon_layout;

	/**
	 * Puts the text under the "bString" argument key before the fragment is attached.
	 */
	public static final HomeFragment newInstance(String sampleText) {
		HomeFragment f = new HomeFragment();
		Bundle b = new Bundle();
		b.putString("bString", sampleText);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only views are built here. Data loading waits for onActivityCreated, because that is
		// where the request queue is created.
		mView = inflater.inflate(R.layout.layout_fragment_home, container,
				false);
		mContext = getActivity();
		mScreenWidth = BaseTools.getWindowsWidth(getActivity());// 系统设置的宽度
		setupView(mView);

		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 初始化viewpager
	 */
	private void initData() {

		// Reads the sport types from the local DAO and sorts them by their sort field. This runs
		// on every successful home response, so the pager and its dots are rebuilt on each
		// refresh.
		typeList = AisportDao.getInstance().findSportTypeList();
		// 为typeList排序
		Collections.sort(typeList, new Comparator<KDicVersion>() {
			@Override
			public int compare(KDicVersion lhs, KDicVersion rhs) {
				// Any positive result places lhs after rhs, so the order is ascending by sort;
				// equal values return 0 and keep their order, since Collections.sort is stable.
				int result = lhs.sort > rhs.sort ? 10 : lhs.sort < rhs.sort ? -1
						: 0;
				return result;
			}

		});

		// Ceiling division by eight. For example, 17 types give 17 / 8 = 2 with remainder 1, so 3
		// pages; 16 types give exactly 2; an empty list gives 0.
		int num = typeList.size() % 8;
		pageNum = typeList.size() / 8;
		if (num > 0) {
			pageNum += 1;
		}
		PagerAdapter adapter = new HomeVPAdapter(pageNum, typeList);
		vp_home.setAdapter(adapter);
		// On down, move and up it asks the ancestor views not to intercept, so the list does not
		// take a horizontal swipe. It returns false so the ViewPager still handles the event
		// itself.
		vp_home.setOnTouchListener(new OnTouchListener() {
			PointF downP = new PointF();
			PointF curP = new PointF();

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				if (act == MotionEvent.ACTION_DOWN
						|| act == MotionEvent.ACTION_MOVE
						|| act == MotionEvent.ACTION_UP) {
					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
					if ((downP.x == curP.x) && (downP.y == curP.y)) { // 判断是否是单击事件
						return false;
					}
				}
				return false;
			}

		});

		// The dots are cleared first so a refresh does not append a second set. With a single page
		// the row is hidden; otherwise there is one dot per page.
		point.removeAllViews();
		if (pageNum == 1) {
			point.setVisibility(View.INVISIBLE);
		} else {

			for (int i = 0; i < pageNum; i++) {
				ImageView imageView = new ImageView(mContext);
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(layoutParams);
				// The margin is set after setLayoutParams, but on the same object, so it still
				// applies when the view is added.
				layoutParams.leftMargin = 15;
				imageView.setBackgroundResource(R.drawable.point_bg);
				point.addView(imageView);

				if (i == 0) {
					imageView.setEnabled(true);
				} else {
					imageView.setEnabled(false);
				}
			}

		}

		vp_home.setOnPageChangeListener(new OnPageChangeListener() {

			/**
			 * 当页面跳转时调用
			 */
			@Override
			public void onPageSelected(int position) {
				// Switches the highlight from the previously selected dot to the new page's dot,
				// then records the page for the next change.
				point.getChildAt(position).setEnabled(true);
				point.getChildAt(lastPosition).setEnabled(false);
				lastPosition = position;
			}

			/**
			 * 当页面滑动的时候调用
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setupView(View mView) {

		this.lv_news_list = (XListView) mView.findViewById(R.id.zListView);
		ll_list = (LinearLayout) mView.findViewById(R.id.ll_list);
		wangluotishi_layout = (RelativeLayout) mView
				.findViewById(R.id.wangluotishi_layout);
		wangluotishi = (RelativeLayout) mView
				.findViewById(R.id.wangluotishi);
		refresh_icon_layout = (ImageView) mView
				.findViewById(R.id.refresh_icon_layout);
		// The retry icon checks connectivity again. With a network it shows the list and reissues
		// the home request; without one it keeps the hint visible.
		refresh_icon_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断网络
				if (ConnectionManager.isNetworkAvailable(getActivity())) {
					ll_list.setVisibility(View.VISIBLE);
					wangluotishi_layout.setVisibility(View.GONE);
					onRefresh();
				}else{
					ll_list.setVisibility(View.GONE);
					wangluotishi_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Tapping the hint opens ConnectionErrorActivity.
		wangluotishi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ConnectionErrorActivity.class);
				startActivity(intent);
			}
		});
		// The header holds the sport-type pager and the ad views. initHeadView resolves those
		// fields before anything else uses them.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.layout_home_head, null);

		initHeadView(view);

		// The header is added before the adapter is set.
		lv_news_list.addHeaderView(view);

		lv_news_list.setXListViewListener(this);
		// Only pull-to-refresh is active, which leads to onRefresh; onLoadMore has nothing to do.
		lv_news_list.setPullLoadEnable(false);
		homeListAdapter = new HomeListAdapter(mContext, stadiumlist);
		lv_news_list.setAdapter(homeListAdapter);

	}

	@Override
	public void onDestroyView() {//将handleMessage中的刷新停止 
		super.onDestroyView();
		// Stops the ad carousel loop once the views are gone.
		isRunning = false;
	}

	/**
	 * 初始化头布局数据
	 * 
	 * @param view
	 */
	private void initHeadView(View view) {

		vp_home = (ViewPager) view.findViewById(R.id.vp_home);
		point = (LinearLayout) view.findViewById(R.id.point);
		iv_ad1 = (ImageView) view.findViewById(R.id.iv_ad1);
		// Only iv_ad1 uses the fragment-level onClick; the other ad views get their own listeners
		// when data arrives.
		iv_ad1.setOnClickListener(this);
		ll_ad3 = (LinearLayout) view.findViewById(R.id.ll_ad3);
		iv_ad2 = (ImageView) view.findViewById(R.id.ad2);
		vp_ads = (ViewPager) view.findViewById(R.id.vp_ads);

		// Same touch handling as the sport-type pager, so horizontal swipes on the ad carousel
		// stay with the pager.
		vp_ads.setOnTouchListener(new OnTouchListener() {
			PointF downP = new PointF();
			PointF curP = new PointF();

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				if (act == MotionEvent.ACTION_DOWN
						|| act == MotionEvent.ACTION_MOVE
						|| act == MotionEvent.ACTION_UP) {
					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
					if ((downP.x == curP.x) && (downP.y == curP.y)) { // 判断是否是单击事件
						return false;
					}
				}
				return false;
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// Sport-type image options, replaced later in showAd3 when a row overflows.
		options = Options.getSportTypeOptions();
		mVolleyQueue = Volley.newRequestQueue(mContext);
		
		//有网络的话请求网络数据
		if(ConnectionManager.isNetworkAvailable(getActivity())){
			ll_list.setVisibility(View.VISIBLE);
			wangluotishi_layout.setVisibility(View.GONE);
			commitData();
		}else{
			HomeInfo homeInfoData = sps.getObject("HomeInfoData", HomeInfo.class);
			if(homeInfoData!=null){
				showData(homeInfoData);
			}else{
				ll_list.setVisibility(View.GONE);
				wangluotishi_layout.setVisibility(View.VISIBLE);
			}
			
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void commitData() {
		// 获取城市ID
		cityDic = sps.getCityDic();

		// With no saved city, the DAO is asked for the city whose name is the string below.
		if (cityDic == null) {
			// 未设置，设置为北京
			cityDic = AisportDao.getInstance().findCityDicVersionByName("北京市");
		}

		// Requests the home page for the chosen city's cid.
		getHomeList("http://webapi.example/api/Stadium/GetHomePageInfo", cityDic.cid);
	}

	/**
	 * 网络请求数据,链接首页数据
	 * 
	 * @param string
	 * @param cid
	 */

	private void getHomeList(String string, int cid) {

		// Appends the city id and the coordinates held in ConstantsYpy's static fields. For cid 1
		// the query becomes ?cid=1&lon=<Longitude>&lat=<Latitude>.
		Uri.Builder builder = Uri.parse(
				string + "?cid=" + cid + "&lon=" + ConstantsYpy.Longitude
						+ "&lat=" + ConstantsYpy.Latitude).buildUpon();
		Log.i("urlpp", builder.toString());
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
                        // The refresh indicator stops on every outcome. The sport-type pager is
                        // rebuilt before parsing, so it updates even when the body fails to parse.
                        lv_news_list.stopRefresh();
						initData();
						
						if (response != null
								&& TextUtils.isEmpty(response.toString()) == false) {
							// Parse or display failures are only printed. Because setObject comes
							// after showData, a failed response never overwrites the cached copy,
							// and the previously shown list stays.
							try {
								// 通过gson将response封装到Bean类中
								Gson gson = new Gson();
								HomeInfo homeInfo = gson.fromJson(
										response.toString(), HomeInfo.class);
								showData(homeInfo);
								//将数据保存到缓存中
								sps.setObject("HomeInfoData",homeInfo);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
                        // The per-type branches take no action, so any failure just stops the
                        // refresh, dismisses the HUD and leaves the current content on screen.
                        lv_news_list.stopRefresh();
						if (error instanceof TimeoutError
								|| error instanceof NoConnectionError) {
						} else if (error instanceof AuthFailureError) {
						} else if (error instanceof ServerError) {
						} else if (error instanceof NetworkError) {
						} else if (error instanceof ParseError) {
						}
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
		// The first attempt times out after 5000 ms. There is one retry, and its timeout grows by
		// 5000 × 1.0 to 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// Tagging with TAG lets all of this fragment's requests be cancelled together through the
		// queue.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * 显示数据
	 * 
	 * @param homeInfo
	 */
	private void showData(final HomeInfo homeInfo) {

		// homeInfo.data is expected to be non-null. An empty or null panel list returns early in
		// its show method, leaving whatever that panel displayed before.
		final List<HomeInfo.AddPanel> ad1 = homeInfo.data.ad_panel1;
		List<HomeInfo.AddPanel> ad2 = homeInfo.data.ad_panel2;
		List<HomeInfo.AddPanel> ad3 = homeInfo.data.ad_panel3;

		showAd1(ad1);
		showAd2(ad2);
		showAd3(ad3);

		// Clears and refills the shared list, then notifies the adapter, which redraws from the
		// same instance.
		stadiumlist.clear();
		stadiumlist.addAll(homeInfo.data.stadiumlist);

		homeListAdapter.notifyDataSetChanged();

	}

	/**
	 * ad_panel3的显示
	 * 
	 * @param ad3
	 */
	private void showAd3(List<AddPanel> ad3) {
		// Packs ad_panel3 items into rows by adding their widthpct values. A row is emitted when
		// the running sum reaches exactly 1, when it passes 1, or when the last item makes it pass
		// 1.
		if (ad3 == null || ad3.size() <= 0) {
			return;
		}
		ll_ad3.removeAllViews();

		// begin is the index of the first item of the row being filled.
		int begin = 0;// 一行开始比较的 id
		float widthpctNum = 0;// 比较的
		for (int i = 0; i < ad3.size(); i++) {
			HomeInfo.AddPanel addPanel = ad3.get(i);
			widthpctNum += addPanel.widthpct;
			ImageView imageView;
			if (widthpctNum >= 1) {
				LinearLayout ad3Line = new LinearLayout(mContext);
				ad3Line.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ad3Line.setLayoutParams(lineParams);
				// When the sum is exactly 1, items begin through i form one full row. Example with
				// widths 0.5, 0.5, 0.6, 0.6: at i = 1 the sum is 1.0, so items 0 and 1 fill a row
				// and begin becomes 2.
				if (widthpctNum == 1) {

					for (int j = begin; j <= i; j++) {
						HomeInfo.AddPanel addPanel2 = ad3.get(j);
						ImageView imageView1 = new ImageView(mContext);
						// 减去分隔线的宽度
						int allWidth = mScreenWidth - (i - begin) * 2;
						LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
								(int) (allWidth * addPanel2.widthpct),
								LayoutParams.WRAP_CONTENT);

						imageParams.gravity = Gravity.CENTER_VERTICAL;
						if (addPanel2.img != null) {
							DisplayImageOptions options = DisplayImageOptions
									.createSimple();
							imageLoader.displayImage(addPanel2.img, imageView1,
									options);
						} else {
							imageView1.setBackgroundResource(R.drawable.pic_ad_default);
						}
						setImageOnClik(imageView1, addPanel2);
						imageView1.setAdjustViewBounds(true);
						ad3Line.addView(imageView1, imageParams);
						// A 2 px vertical separator follows only the first image of a row, and
						// only when the row has more than one item.
						if (j == begin && j < i) {
							View view2 = new View(mContext);
							view2.setBackgroundResource(R.color.bg_base);
							ad3Line.addView(view2,
									new LinearLayout.LayoutParams(2,
											LayoutParams.MATCH_PARENT));
						}

					}
					ll_ad3.addView(ad3Line);
					// A 2 px horizontal divider goes under each row except one that ends at the
					// last item.
					if (i != ad3.size() - 1) {
						View view = new View(mContext);
						view.setBackgroundResource(R.color.bg_base);
						ll_ad3.addView(view, new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, 2));
					}

					begin = i + 1;
				} else {
					for (int j = begin; j < i; j++) {
						HomeInfo.AddPanel addPanel2 = ad3.get(j);
						imageView = new ImageView(mContext);

						LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
								((int) (mScreenWidth * addPanel2.widthpct)),
								LayoutParams.WRAP_CONTENT);

						if (addPanel2.img != null) {
							options = new DisplayImageOptions.Builder()
									.cacheInMemory(true).cacheOnDisc(true)
									.build();
							imageLoader.displayImage(addPanel2.img, imageView,
									options);
						} else {
							imageView.setBackgroundResource(R.drawable.pic_ad_default);
						}
						setImageOnClik(imageView, addPanel2);
						ad3Line.addView(imageView, imageParams);
						if (j == begin && j < i) {
							View view2 = new View(mContext);
							view2.setBackgroundResource(R.color.bg_base);
							ad3Line.addView(view2,
									new LinearLayout.LayoutParams(2,
											LayoutParams.MATCH_PARENT));
						}
					}
					ll_ad3.addView(ad3Line);
					if (i != ad3.size() - 1) {
						View view = new View(mContext);
						view.setBackgroundResource(R.color.bg_base);
						ll_ad3.addView(view, new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, 2));
					}
					// The item that overflowed becomes the start of the next row.
					begin = i;
				}
			}
			// When the last item pushed the sum past 1, it gets a row of its own. In the example,
			// item 3 is drawn alone at mScreenWidth × 0.6.
			if (i == ad3.size() - 1 && widthpctNum > 1) {
				LinearLayout ad3Line = new LinearLayout(mContext);
				ad3Line.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ad3Line.setLayoutParams(lineParams);
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				HomeInfo.AddPanel addPanel2 = ad3.get(ad3.size() - 1);
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
						(int) (mScreenWidth * addPanel2.widthpct),
						LayoutParams.WRAP_CONTENT);
				if (addPanel2.img != null) {
					imageLoader.displayImage(addPanel2.img, imageView,
							Options.getHeadOptions());
				} else {
					imageView.setBackgroundResource(R.drawable.pic_ad_default);
				}
				setImageOnClik(imageView, addPanel2);
				ad3Line.addView(imageView, imageParams);
				ll_ad3.addView(ad3Line);
			}
			if (widthpctNum >= 1) {
				// Resets the running sum after a row is emitted. On overflow it carries the
				// current item's share into the next row (1.2 becomes 0.6); an exact 1 resets it
				// to 0.
				widthpctNum = widthpctNum > 1 ? addPanel.widthpct : 0;
			}
		}
	}

	/**
	 * 显示ad_panel2
	 * 
	 * @param ad2
	 */
	private void showAd2(List<AddPanel> ad2) {
		if (ad2 == null || ad2.size() <= 0) {
			return;
		}
		// Only the first ad_panel2 entry is shown. Its click opens OrderActivity with the ads
		// origin and its linktype.
		final HomeInfo.AddPanel addPanel = ad2.get(0);
		imageLoader.displayImage(addPanel.img, iv_ad2,
				Options.getHomeAdOptions());
		iv_ad2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int linktype = addPanel.linktype;
				Intent intent = new Intent(mContext, OrderActivity.class);
				intent.putExtra("comefrom", "comefrom_ads");
				intent.putExtra("linktype", addPanel.linktype);
				startActivity(intent);
			}
		});
	}

	private void showAd1(List<AddPanel> ad1) {
		if (ad1 == null || ad1.size() <= 0) {// 判断是否有广告图
			return;
		}
		// A new adapter is built for each response; the handler loop pages through this pager.
		AdsPagerAdapter adsPagerAdapter = new AdsPagerAdapter(mContext, ad1);
		vp_ads.setAdapter(adsPagerAdapter);
	}

	protected void setImageOnClik(ImageView imageView,
			final AddPanel addPanel2) {
		// A null panel leaves the view without a listener. The click passes linktype and bsnstype
		// without a "comefrom" extra, unlike the ad_panel2 and sport-type clicks.
		if (addPanel2 != null) {
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, OrderActivity.class);
					intent.putExtra("linktype", addPanel2.linktype);
					intent.putExtra("bsnstype", addPanel2.bsnstype);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventbus = EventBus.getDefault();
		// The isRegistered check avoids registering the same fragment twice on the default bus;
		// onEventMainThread is its subscriber method.
		if (!eventbus.isRegistered(this)) {
			eventbus.register(this);
		}

		// 设置一个listener，来监听连接断开事件
		connectionListener = new MyConnectionListener();
		// The chat SDK reports connection changes to this listener; onDestroy removes the same
		// instance.
		EMChatManager.getInstance().addConnectionListener(
				connectionListener);

		EMChat.getInstance().setAppInited();

	}

	@Override
	public void onDestroy() {
		// Removing the listener keeps the chat SDK from calling back into a destroyed fragment
		// whose getActivity() would be gone.
		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(
					connectionListener);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 判断手机的分辨率
	 */
	private void initDisplayParams() {
		display = getActivity().getWindowManager().getDefaultDisplay();
		// Buckets the display width: 800 or more gives 400, 481–799 gives 360, 321–480 gives 300,
		// and 320 or less gives 200. For example, a 720 px width gives 360.
		if (display.getWidth() >= 800) {
			height = 400;

		} else if (display.getWidth() > 480 && display.getWidth() < 800) {
			height = 360;

		} else if (display.getWidth() > 320 && display.getWidth() <= 480) {
			height = 300;

		} else if (display.getWidth() <= 320) {
			height = 200;
		}
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh and the retry icon both come here, which reissues the home request for
		// the current city.
		commitData();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 获取场馆列表
	 */
	public void connectStadiumList() {
		// Resolves the city the same way commitData does, but sends no request.
		cityDic = sps.getCityDic();

		if (cityDic == null) {
			// 未设置，设置为北京
			cityDic = AisportDao.getInstance().findCityDicVersionByName("北京市");
		}

		// The HUD is shown only once; it is dismissed only by a later callback that finds _pdPUD
		// non-null.
		if (_pdPUD == null) {
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

	}

	@Override
	protected void lazyLoad() {
	}

	/**
	 * EventBus subscriber method, called on the main thread for each posted EventAction; it reacts
	 * to none.
	 */
	public void onEventMainThread(EventAction actiontag) {
	}

	// 非法用户
	private void showAccountRemovedDialog() {
		// Single-button dialog whose button just dismisses it.
		dialog = DialogTwobuts.newDialogPojo();
		dialog.setViews3(getActivity(), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissmy();
			}
		}, "您的账号已失效，请重新登录注册！");
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		// Two-button dialog. One button posts "huanxing_outlogin" on the bus and closes; the other
		// shows a HUD and logs in again with the stored username and password.
		dialog = DialogTwobuts.newDialogPojo();
		dialog.setViews4(getActivity(), new OnClickListener() {

			@Override
			public void onClick(View v) {
				eventbus.post(new EventAction(null, "huanxing_outlogin"));
				dialog.dismissmy();
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				_pdPUD = ProgressHUD.show(mContext, "登录中...", true, true, null);
				String username = sp.getString("username", "");
				String password = sp.getString("password", "");
				login("https://webapi.example/api/user/login?", username, password);
				dialog.dismissmy();
			}
		}, "您的账号在其他设备上登录，请重新登录！");

	}

	/**
	 * 给监听器用的方法
	 */

	private void clearUserinfo() {
		// Nulls the stored "userinfo" object and the in-memory copy, then broadcasts
		// MAIN_USER_NOT_AUTH_ACTION. It also assigns sp, which both re-login paths read
		// afterwards.
		spsutil = new SharedPreferencesUtils(mContext, "hisports");
		userInfo = spsutil.getObject("userinfo", UserInfo.class);
		sp = getActivity().getSharedPreferences("hisports",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		spsutil.setObject("userinfo", null);// 将userinfo对象置空
		edit.commit();
		userInfo = null;

		getActivity().sendBroadcast(
				new Intent(Constants.MAIN_USER_NOT_AUTH_ACTION));

	}

	private void exitHxAndDb() {
		// Logs out of the chat through the application object. The callbacks are empty, so the
		// clearUserinfo that follows does not wait for the logout to finish.
		AppApplication.getApp().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}

	/**
	 * 账号在别处登录
	 */
	public class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			// Posts an empty task; a restored connection causes no change.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});

		}

		@Override
		public void onDisconnected(final int error) {
			// The SDK callback is moved onto the UI thread before any view or dialog work.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Code -1023: log out of the chat, clear the stored user, then log in again at
					// once, without asking, using the saved username and password.
					if (error == -1023) {
						exitHxAndDb();
						clearUserinfo();

						String username = sp.getString("username", "");
						String password = sp.getString("password", "");
						login("https://webapi.example/api/user/login?", username, password);
					} else if (error == -1014) {
						exitHxAndDb();
						clearUserinfo();
						showConflictDialog();
					} else {
						// For any other code, a toast appears only when the device has no network;
						// otherwise nothing happens.
						if (!NetUtils.hasNetwork(mContext)) {
							ToastUtils.getCenterDownToast(getActivity(),
									"网络异常！");
						}

					}
				}
			});
		}
	}

	/**
	 * http 登录， 环信登录
	 */
	private void login(String url, final String username, final String password) {

		// url is expected to end in "?". Both values are URL-encoded, so a password containing &
		// or + stays one parameter; "a b" becomes "a%20b".
		Uri.Builder builder = Uri.parse(
				url + "phone=" + Uri.encode(username) + "&pwd=" + Uri.encode(password)).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response != null
									&& TextUtils.isEmpty(response.toString()) == false) {
								final UserInfo result = DataLogic
										.loginLogic(response.toString());
								// Login counts as successful only when the parsed result has
								// errorCode equal to the string "true".
								if (result != null
										&& "true".equals(result.resultInfo.errorCode)) {
									// Stores the token and credentials first, then copies the
									// token into AppUtil.tokenid from the stored value.
									sps.saveStringPref(
											"dongaccesstoken",
											result.dongaccesstoken);
									sps.saveStringPref("username",
											username);
									sps.saveStringPref("password",
											password);
									AppUtil.tokenid = sps
											.getStringPref("dongaccesstoken");
									// The chat user id is the MD5 of "u" plus the user id, and the
									// chat password is the MD5 of that id. For user id 42 the id
									// is MD5("u42") and the password is MD5(MD5("u42")).
									String emuserid = "u" + result.userid;

									emuserid = StringUtil.getMD5(emuserid);
									String emuserpass = emuserid;
									emuserpass = StringUtil.getMD5(emuserpass);
									// 登录环信
									EMChatManager.getInstance().login(emuserid,
											emuserpass, new EMCallBack() {

												@Override
												public void onSuccess() {
													// Marks contact data for reload and loads
													// conversations. A failed nickname update is only
													// logged and does not stop the login.
													ConstantsYpy.IS_Contact_GetData = true;
													processContactsAndGroups();
													boolean updatenick = EMChatManager
															.getInstance()
															.updateCurrentUserNick(
																	AppApplication.currentUserNick
																			.trim());
													if (!updatenick) {
														Log.e("LoginActivity",
																"update current user nick fail");
													}

													// The SDK callback may arrive off the UI thread, so
													// the HUD is dismissed via runOnUiThread.
													getActivity().runOnUiThread(
															new Runnable() {
																@Override
																public void run() {
																	if (_pdPUD != null) {
																		_pdPUD.dismiss();
																	}
																}
															});
													// Saves the user, restarts MainActivity as a new
													// task, then broadcasts guide-close and both
													// user-authorized actions.
													sps.setObject(
															"userinfo",
															result);
													Intent _intent = new Intent(
															getActivity(),
															MainActivity.class);
													_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(_intent);
													Intent intent_guide = new Intent();
													intent_guide
															.setAction(Constants.GUIDE_CLOSE);
													getActivity()
															.sendBroadcast(
																	intent_guide);
													Intent intent_user = new Intent();
													intent_user
															.setAction(Constants.USER_AUTH_ACTION);
													getActivity()
															.sendBroadcast(
																	intent_user);
													getActivity()
															.sendBroadcast(
																	new Intent(
																			Constants.MAIN_USER_AUTH_ACTION));
												}

												@Override
												public void onProgress(
														int progress, String status) {
												}

												@Override
												public void onError(
														final int code,
														final String message) {
													// Chat login failure: the HTTP login already stored
													// the token and credentials, but the user object is
													// not saved; the HUD closes and a top toast reports
													// the IM failure.
													Log.e("LoginHX",
															"IM服务器连接失败");
													getActivity()
															.runOnUiThread(
																	new Runnable() {
																		@Override
																		public void run() {
																			if (_pdPUD != null) {
																				_pdPUD.dismiss();
																			}
																			TopToastView
																					.showToast(
																							getActivity(),
																							"IM服务器连接失败!");
																		}
																	});
												}
											});
								} else {
									// The server's errorMessge is shown when present; a null
									// result or an empty message falls back to a generic
									// login-failed toast.
									if (_pdPUD != null) {
										_pdPUD.dismiss();
									}
									if (result == null) {
										TopToastView
												.showToast(getActivity(), "登录失败");
									} else {
										if ("".equals(result.resultInfo.errorMessge)) {
											TopToastView.showToast(
													getActivity(), "登录失败");
										} else {
											TopToastView
													.showToast(
															getActivity(),
															result.resultInfo.errorMessge);
										}
									}
								}
							} else {
								// An empty body only closes the HUD, with no message.
								if (_pdPUD != null) {
									_pdPUD.dismiss();
								}
							}
						} catch (Exception e) {
							// Any exception while handling the response shows a request-failed
							// toast and closes the HUD.
							e.printStackTrace();
							TopToastView.showToast(getActivity(), "请求失败");
							if (_pdPUD != null) {
								_pdPUD.dismiss();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof TimeoutError
								|| error instanceof NoConnectionError) {
						} else if (error instanceof AuthFailureError) {
						} else if (error instanceof ServerError) {
						} else if (error instanceof NetworkError) {
						} else if (error instanceof ParseError) {
						}
						// Every network error closes the HUD and shows the error's message in a
						// top toast.
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						TopToastView.showToast(getActivity(),
								error.getMessage());
					}
				});
		// Same retry policy as the home request: 5000 ms, then one retry at 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * 环信的联系人设置
	 */
	private void processContactsAndGroups() {
		// Loads the chat conversations after a successful chat login.
		EMChatManager.getInstance().loadAllConversations();

	}

	@Override
	public void onClick(View v) {
		// Only iv_ad1 is registered with this listener, and it only shows a short toast.
		switch (v.getId()) {
		case R.id.iv_ad1:
			Toast.makeText(mContext, "广告页", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * viewpager 适配器
	 */
	class HomeVPAdapter extends PagerAdapter {

		private int pageNum;
		private List<KDicVersion> typeList = new ArrayList<KDicVersion>();

		/**
		 * Keeps the same list object that initData sorted, not a copy.
		 */
		public HomeVPAdapter(int pageNum, List<KDicVersion> typeList2) {
			this.pageNum = pageNum;// 页数
			this.typeList = typeList2;
		}

		@Override
		public int getCount() {
			return pageNum;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page inflates its own grid. The page view is returned as its key and is removed
			// again in destroyItem.
			View view = View.inflate(mContext, R.layout.item_head_sport_type,
					null);
			LinearLayout type_up = (LinearLayout) view
					.findViewById(R.id.type_up);
			LinearLayout type_down = (LinearLayout) view
					.findViewById(R.id.type_down);

			int flagNum = 0;
			// Page p covers indexes p × 8 through p × 8 + 7. With 10 types, page 1 shows indexes 8
			// and 9 and fills 10–15 with empty placeholders, so every page has eight cells.
			for (int i = position * 8; i < position * 8 + 8; i++) {
				final KDicVersion sportType;
				if (i <= typeList.size() - 1) {
					sportType = typeList.get(i);
				} else {
					// The placeholder keeps the grid aligned; it still gets a name, an image
					// request and a click listener from its default fields.
					sportType = new KDicVersion();
				}

				flagNum++;
				LinearLayout item_group_type = (LinearLayout) View.inflate(
						mContext, R.layout.item_group_type, null);
				TextView tv_name = (TextView) item_group_type
						.findViewById(R.id.tv_name);
				ImageView iv_type = (ImageView) item_group_type
						.findViewById(R.id.iv_type);
				// A width of 0 with weight 1 makes the four cells in a row share its width
				// equally.
				LayoutParams layoutParams = new LayoutParams(0,
						LayoutParams.MATCH_PARENT);
				layoutParams.weight = 1;

				tv_name.setText(sportType.name);
				DisplayImageOptions options = DisplayImageOptions
						.createSimple();
				imageLoader.displayImage(sportType.value, iv_type, options);

				item_group_type.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								OrderActivity.class);
						intent.putExtra("comefrom", "comefrom_SportType");
						// The click opens OrderActivity marked as coming from a sport type, along
						// with that type's dictid.
						intent.putExtra("dictid", sportType.dictid);// 根据运动类型的设置
						startActivity(intent);
					}
				});
				// 前四个放上排，后四个放下排
				if (flagNum < 5) {
					type_up.addView(item_group_type, layoutParams);
				} else {
					type_down.addView(item_group_type, layoutParams);

				}
			}

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Plain holder of a sport's name and icon URL.
	 */
	class SportType {
		public String name;
		public String iconUrl;

		public SportType(String name, String iconUrl) {
			this.name = name;
			this.iconUrl = iconUrl;
		}

	}

	/**
	 * Ascending order by sort, returning -1, 0 or 1.
	 */
	public class ComparatorImpl implements Comparator<KDicVersion> {

		@Override
		public int compare(KDicVersion v1, KDicVersion v2) {
			int sort1 = v1.sort;
			int sort2 = v2.sort;
			return sort1 > sort2 ? 1 : (sort1 < sort2) ? -1 : 0;
		}

	}

}
