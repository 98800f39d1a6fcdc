/*
 * Runs the app's main screen: three tab pages (home, stadium, messages) in a ViewPager kept in
 * step with a TabHost, a sliding drawer, and header controls whose visibility follows the login
 * state. onCreate reads cached update and user data from preferences, starts the location client,
 * registers two broadcast receivers and the EventBus subscriber, and starts the message polling
 * service. When a user is cached, it re-runs the server login in the background and then logs into
 * the chat server. Location fixes pick and save the current city, then fetch its hot districts.
 * The userInfo field is the shared login state: tab gating and header code read it, and broadcasts
 * and EventBus events rewrite it.
 */
package com.privevel.mobile.hisports.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.adapter.MyFragmentPagerAdapter;
import com.privevel.mobile.hisports.app.AppApplication;
import com.privevel.mobile.hisports.bean.HotDistrict;
import com.privevel.mobile.hisports.bean.KCityDicVersion;
import com.privevel.mobile.hisports.bean.UpdateInfo;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.bean.sportgroup.ContactSportAllPojo;
import com.privevel.mobile.hisports.bean.sportgroup.VerifyInfo;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.engin.ContactTools;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.engin.RequestNetQueue;
import com.privevel.mobile.hisports.fragment.HomeFragment;
import com.privevel.mobile.hisports.fragment.MainStadiumFragment;
import com.privevel.mobile.hisports.fragment.MessageFragment;
import com.privevel.mobile.hisports.listener.ILeftMenuListener;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.logic.DicVersionLogic;
import com.privevel.mobile.hisports.service.MessageUpdateService;
import com.privevel.mobile.hisports.tool.BaseTools;
import com.privevel.mobile.hisports.tool.Constants;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.utils.PhoneDeviceData;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.privevel.mobile.hisports.view.CustomViewPager;
import com.privevel.mobile.hisports.view.DialogTwobuts;
import com.privevel.mobile.hisports.view.DrawerView;
import com.privevel.mobile.hisports.widget.BadgeView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Also acts as the drawer menu listener: DrawerView calls goHome, goOrderList and goLogin on this
 * activity.
 */
public class MainActivity extends BaseActivity implements OnTabChangeListener, OnClickListener,ILeftMenuListener {
	
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Sliding menu built by DrawerView in initSlidingMenu. The back key, goHome and the header
	 * toggle dereference it, so it must exist before any of them run.
	 */
	protected SlidingMenu side_drawer;
	protected DrawerView drawerView;
	private Context mContext;
	private CustomViewPager mViewPager;
	private TextView top_right,tv_back;
	private RelativeLayout rl_head_order;
	private TextView sousuo2;
	/**
	 * Shows the current city name. Both the location listener and the city selection result write
	 * to it.
	 */
	public  TextView tv_head_city;
	/**
	 * Per-activity Volley queue used for the district, login and token requests, all tagged with
	 * TAG. getNetData and getSystemInfo use RequestNetQueue instead.
	 */
	private RequestQueue mVolleyQueue;
	private ContactTools contacttool;
	private Button top_head_but_add;
	private TextView tv_title;
	private String device_token;
	private UpdateInfo updateInfo;
    /**
     * True once the user has deferred an optional update. It is persisted under "chooseupdate" and
     * suppresses the optional update dialog on later launches; forced updates ignore it.
     */
    private boolean chooseupdate;
    private SharedPreferencesUtils spsutil;
    private EventBus eventbus;
    private BadgeView badgeview;
    private int columnSelectIndex = 0;// 当前选中的栏目
	//屏幕宽度
	private int mScreenWidth = 0;
	/**
	 * Set in onCreate to one seventh of the screen width, using integer division.
	 */
	private int mItemWidth = 0;//默认 栏目每项的 宽度
	private TabHost mTabHost;
	/**
	 * Order matters: index 0 is HomeFragment, 1 is MainStadiumFragment and 2 is MessageFragment.
	 * Tab indexes map to the same page indexes, and switchCityDatas casts by these positions.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	 private Thread.UncaughtExceptionHandler mDefaultHandler;
	 
	 //定义广播注销
	 private UserAuthReceiver  mainAuthReceiver;
	 private UserNotAuthReceiver mainNotAuthReceiver;
	 
	//意图请求与返回

	public static final int FORM_MAIN = 257;
	public static final int FORM_CIRCLE = 258;
	//城市编号
	public static final int REQUESTCODE_CITY = 1;
	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;
	private final String System_message = "fe01b40a5f02b451";
	private final String System_verify = "fe01b40a5f02b451";
	private final String System_ads = "4182c6c10b659399";
	private final String System_activity = "8377ae0a022b142c";
	/**
	 * Cached login. Null, a userid of 0 or a userid of -1 are all treated as logged out by the
	 * header and tab gating code.
	 */
	private UserInfo userInfo = null;
	/**
	 * Taken from the launching intent in onCreate and passed to MessageFragment as the "msg"
	 * argument. It must be read before getFragments runs.
	 */
	private String msg = "";
	/**
	 * Holds whichever request was built most recently by getDistrictListWithHotBD, login or
	 * UpdateTocken. Each of them queues its request immediately after building it.
	 */
	JsonObjectRequest jsonObjRequest;
	DialogTwobuts dialog;
	
	public LocationClient mLocClient;
	/**
	 * Last non-null fix, shared statically. The listener below also reads its address to choose
	 * the next scan interval.
	 */
	public static BDLocation MyLocation = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	//定位函数
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Called by the location client on each fix. It stores the coordinates in ConstantsYpy and
		 * resolves the city by name through the DAO. An unknown city falls back to 北京市 with a
		 * toast. In both cases the city is saved to preferences and its hot districts are
		 * requested.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.d(TAG, "current location:"+location);
			if (location == null)
				return;
			MyLocation = location;
			ConstantsYpy.Longitude = location.getLongitude(); 
			ConstantsYpy.Latitude  = location.getLatitude(); 
			Log.d(TAG, "current location:"+location.getCity());
			//开始根据当前城市，查询城市配置表，获取数据版本
			KCityDicVersion city = AisportDao.getInstance().findCityDicVersionByName(location.getCity());
			// The DAO has no row for the located city name, so the fallback city is loaded and
			// saved in its place.
			if(city==null){
				Toast.makeText(mContext, "提示,当前城市不在服务范围内,将默认使用北京", Toast.LENGTH_SHORT).show();
				tv_head_city.setText("北京市");
				city = AisportDao.getInstance().findCityDicVersionByName("北京市");
				sps.saveCityPref(city);
			}else{
				tv_head_city.setText(city.name);
				sps.saveCityPref(city);
			}
			//开始根据定位的地址相关内容，如果地址信息有值，一个小时定位一次，否则5秒定位一次，杜绝地址值空异常；
			if(MyLocation!=null&&MyLocation.getAddrStr()!=null&&!"".equals(MyLocation.getAddrStr())){
				mLocClient.getLocOption().setScanSpan(3600000);
			}else{
				mLocClient.getLocOption().setScanSpan(5000);
			}
			// Uses the cid of whichever city was chosen above, which is either the located city or
			// the fallback.
			getDistrictListWithHotBD(city.cid);
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.main);
		mVolleyQueue = Volley.newRequestQueue(this);
		mScreenWidth = BaseTools.getWindowsWidth(this);
		// For example, a 1080 px wide screen gives 1080 / 7 = 154 px.
		mItemWidth = mScreenWidth / 7;// 一个Item宽度为屏幕的1/7
		eventbus = EventBus.getDefault();
		eventbus.register(this);
		//设置消息轮训时间
		ConstantsYpy.LunxunServiceTime = 30;
		AisportDao.getInstance();
		updateInfo = sps.getObject("updateInfo", UpdateInfo.class);
		chooseupdate = sps.getBooleanPref("chooseupdate", false);
		 this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		 //开启推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
        // Stored here and sent to the server by UpdateTocken, but only when a user with a positive
        // id is cached.
        device_token = UmengRegistrar.getRegistrationId(this);
        //针对城市字典进行版本检查
        DicVersionLogic dl = new DicVersionLogic(this);
        dl.checkDicVersion();
        initView();
        initSlidingMenu();
		initialiseTabHost();
	    msg=getIntent().getStringExtra("msg");
	    badgeview = new BadgeView(this);
	    // Attaches the badge to child 2 of the tab widget, which is the message tab. It is one
	    // thirtieth of the screen width square and stays hidden until onResume sees an unread
	    // count above zero.
	    badgeview.setTargetView(mTabHost.getTabWidget(), 2);
	    badgeview.setText("");
	    badgeview.setWidth(mScreenWidth / 30);
	    badgeview.setHeight(mScreenWidth / 30);
	    // The right margin is the screen width converted to dp and then divided by 9.
	    badgeview.setBadgeMargin(0, 5, PhoneDeviceData.px2dip(this, mScreenWidth) / 9, 0);
	    badgeview.setBackgroundResource(R.drawable.msg_new_flag);
	    badgeview.setVisibility(View.INVISIBLE);
		fragments = getFragments();
		MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		// Keeps one page on each side of the current page alive.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
		//注册广播
		 IntentFilter intentFilter = new IntentFilter(Constants.MAIN_USER_AUTH_ACTION);
		 mainAuthReceiver =  new MainActivity.UserAuthReceiver();
		 registerReceiver(mainAuthReceiver, intentFilter);
		 mainNotAuthReceiver =new UserNotAuthReceiver();
		 IntentFilter intentFilter1 =new IntentFilter(Constants.MAIN_USER_NOT_AUTH_ACTION);
		 registerReceiver(mainNotAuthReceiver, intentFilter1);
		 
		 //定位
		 initMyLocation();
		 sps.saveUserLoginStatu();
		//启动轮训
		 startService(new Intent(this, MessageUpdateService.class));
		//开始初始化环信联系人数据
		new Thread(new Runnable() {
			public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					e.printStackTrace();
					} 
				eventbus.post(new EventAction(null,"huanxing_initHX"));
				}
			}).start();
		
		// userInfo is loaded only here, after initView has already run. The header therefore
		// starts in the logged-out layout until a broadcast or a tab change re-applies it.
		userInfo = sps.getObject("userinfo", UserInfo.class);
		// Only a positive userid fetches pending verify messages (ApplyType -1) and registers the
		// push token.
		if(userInfo!=null&&userInfo.userid>0){
				getSystemInfo(userInfo.userid,-1);
				UpdateTocken(device_token);
		}
		// Any cached user object, even one with id 0, triggers a silent re-login with the stored
		// credentials. The request is built on a worker thread, but Volley delivers its response
		// on the main thread.
		if(userInfo!=null){
			new Thread(new Runnable() {
				public void run() {
						String username = sps.getStringPref("username");
						String password = sps.getStringPref("password");
						String commUrl = String.format("https://%s%s","service.example", "/api/user/login?");
						login(commUrl,username,password);
					}
				}).start();
		}
		showUpdateDialog();
	}
	
	 

	@Override
	protected void onRestart() {
		super.onRestart();
		//当再次进入时
		if(this.drawerView!=null){
			this.drawerView.checkUserAuth();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(ConstantsYpy.IS_Contact_GetData){
			getContactData();
		}
		//处理消息计数
		ConstantsYpy.Msg_Unreadynum = getUnreadMsgCountTotal();
		if(badgeview != null){
			if(ConstantsYpy.Msg_Unreadynum > 0 ){
				badgeview.setVisibility(View.VISIBLE);
			}else{
				badgeview.setVisibility(View.INVISIBLE);
			}
		}else{
			badgeview= new BadgeView(this);
		    badgeview.setTargetView(mTabHost.getTabWidget(), 2);
		    badgeview.setText("");
		    badgeview.setWidth(mScreenWidth / 30);
		    badgeview.setHeight(mScreenWidth / 30);
		    badgeview.setBadgeMargin(0, 5, PhoneDeviceData.px2dip(this, mScreenWidth) / 9, 0);
		    badgeview.setBackgroundResource(R.drawable.msg_new_flag);
		    if(ConstantsYpy.Msg_Unreadynum > 0 ){
				badgeview.setVisibility(View.VISIBLE);
			}else{
				badgeview.setVisibility(View.INVISIBLE);
			}
		}
		//统计友盟
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * On a worker thread, binds the ContactTools singleton to this activity and loads its cache.
	 * When the network is up and a user is logged in, it fetches friend groups. contacttool is
	 * assigned here before getNetData's response writes into it.
	 */
	private void getContactData(){
		new Thread(new Runnable() {	
			@Override
			public void run() {
				contacttool =  ContactTools.getContactToolsPojo();
				contacttool.setContexts(MainActivity.this, null);
				contacttool.getSigLruCache();
				if(PhoneDeviceData.isConnNET(MainActivity.this)&&userInfo!=null&&userInfo.userid!=0){
					getNetData(userInfo.userid);
				}
			}
		}).start();
	}

	/**
	 * EventBus delivers to this method on the main thread. "msg_unread" refreshes the badge and
	 * the verify count, "huanxing_outlogin" returns to the home tab, and "group_del_contact"
	 * refreshes only the badge. Any other tag is ignored.
	 */
	public void onEventMainThread(EventAction actiontag){
		if(actiontag.getMessageTag().equals("msg_unread")){
			ConstantsYpy.Msg_Unreadynum = getUnreadMsgCountTotal();
			if(badgeview != null){
				if(ConstantsYpy.Msg_Unreadynum > 0 ){
					badgeview.setVisibility(View.VISIBLE);
				}else{
					badgeview.setVisibility(View.INVISIBLE);
				}
			}else{
				badgeview= new BadgeView(this);
			    badgeview.setTargetView(mTabHost.getTabWidget(), 2);
			    badgeview.setText("");
			    badgeview.setWidth(mScreenWidth / 30);
			    badgeview.setHeight(mScreenWidth / 30);
			    badgeview.setBadgeMargin(0, 5, PhoneDeviceData.px2dip(this, mScreenWidth) / 9, 0);
			    badgeview.setBackgroundResource(R.drawable.msg_new_flag);
			    if(ConstantsYpy.Msg_Unreadynum > 0 ){
					badgeview.setVisibility(View.VISIBLE);
				}else{
					badgeview.setVisibility(View.INVISIBLE);
				}
			}
			if(userInfo!=null&&userInfo.userid>0){
				getSystemInfo(userInfo.userid,-1);
			}
		}else if(actiontag.getMessageTag().equals("huanxing_outlogin")){
			//退出，进入未登录状态
			goHome();
		}else if(actiontag.getMessageTag().equals("group_del_contact")){
			ConstantsYpy.Msg_Unreadynum = getUnreadMsgCountTotal();
			if(badgeview != null){
				if(ConstantsYpy.Msg_Unreadynum > 0 ){
					badgeview.setVisibility(View.VISIBLE);
				}else{
					badgeview.setVisibility(View.INVISIBLE);
				}
			}else{
				badgeview= new BadgeView(this);
			    badgeview.setTargetView(mTabHost.getTabWidget(), 2);
			    badgeview.setText("");
			    badgeview.setWidth(mScreenWidth / 30);
			    badgeview.setHeight(mScreenWidth / 30);
			    badgeview.setBadgeMargin(0, 5, PhoneDeviceData.px2dip(this, mScreenWidth) / 9, 0);
			    badgeview.setBackgroundResource(R.drawable.msg_new_flag);
			    if(ConstantsYpy.Msg_Unreadynum > 0 ){
					badgeview.setVisibility(View.VISIBLE);
				}else{
					badgeview.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Configures high accuracy, full address data, GPS and bd09ll coordinates, with a one-hour
	 * scan interval to start. The listener later shortens the interval to five seconds while fixes
	 * arrive without an address.
	 */
	private  void initMyLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); //注册监听函数		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式
		//返回的定位结果包含地址信息
		option.setAddrType("all");
		//打开GPS
		option.setOpenGps(true);
		//返回的定位结果是百度经纬度
		option.setCoorType("bd09ll");
		//设置发起定位请求的间隔时间为一小时
		option.setScanSpan(60*60*1000);
		option.setIgnoreKillProcess(false);
		//可选，默认false，设置是否收集CRASH信息，默认收集
		option.SetIgnoreCacheException(true);
		mLocClient.setLocOption(option);
		// From here on, fixes are delivered to myListener.
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocClient.stop();
		if(mainAuthReceiver!=null){
			unregisterReceiver(mainAuthReceiver);
		}
		if(eventbus!=null){
			eventbus.unregister(this);
		}
		if(mainNotAuthReceiver!=null){
			unregisterReceiver(mainNotAuthReceiver);
		}
		
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
		System.exit(0);
		
	}

	/**
	 * Binds the header views and their click handlers. The city and search labels, the location
	 * icon and the search icon all share this activity's onClick.
	 */
	private void initView() {
		mViewPager = (CustomViewPager)findViewById(R.id.mViewPager);
		tv_back = (TextView)findViewById(R.id.tv_back);
		top_right = (TextView)findViewById(R.id.tv_head_text_right);
		tv_head_city = (TextView)findViewById(R.id.tv_head_city);
		sousuo2 = (TextView)findViewById(R.id.sousuo2);
		sousuo2.setVisibility(View.VISIBLE);
		tv_head_city.setVisibility(View.VISIBLE);
		top_head_but_add = (Button)findViewById(R.id.top_head_but_add);
		tv_head_city.setOnClickListener(this);
		sousuo2.setOnClickListener(this);
		tv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The header back button toggles the drawer open or closed.
				if(side_drawer.isMenuShowing()){
					side_drawer.showContent();
				}else{
					side_drawer.showMenu();
				}
			}
		});
		// When onCreate calls this, userInfo is still null, so this branch always shows the login
		// entry at that point.
		if(userInfo!=null&&userInfo.userid!=0&&userInfo.userid!=-1){
			top_right.setVisibility(View.GONE);
			tv_back.setVisibility(View.VISIBLE);
		}else{
			top_right.setVisibility(View.VISIBLE);
			tv_back.setVisibility(View.GONE);
		}
		top_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
		});
		// Posts "start_addcantacts" for the circle page. onTabChanged makes this button visible
		// only on tab 2.
		top_head_but_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				eventbus.post(new EventAction(null,"start_addcantacts"));
			}
		});
		rl_head_order = (RelativeLayout)findViewById(R.id.rl_head_order);
		ImageView top_head_location = (ImageView)findViewById(R.id.top_head_location);
		top_head_location.setOnClickListener(this);	
		ImageView iv_top_head_search = (ImageView)findViewById(R.id.iv_top_head_search);
		iv_top_head_search.setOnClickListener(this);
	}
	
	/**
	 * Creates three tabs, tagged home, advantage and circle, in the same order as the fragments
	 * list. Their content is empty because the pages live in the ViewPager. Only tab 0's top line
	 * is highlighted at start.
	 */
	private void initialiseTabHost() {
        mTabHost = (TabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup();
        MainActivity.addTab(this,mTabHost ,mTabHost.newTabSpec("home").setIndicator(genTabNavView(getString(R.string.tab_title_home),
       		 R.drawable.tab_widget_default_selector))); 
        MainActivity.addTab(this,mTabHost,mTabHost.newTabSpec("advantage").setIndicator(genTabNavView(getString(R.string.tab_title_advantage),
          		 R.drawable.tab_widget_advantage_selector)));
        MainActivity.addTab(this,mTabHost,mTabHost.newTabSpec("circle").setIndicator(genTabNavView(getString(R.string.tab_title_circle),
            R.drawable.tab_widget_notice_selector)));
        mTabHost.setOnTabChangedListener(this);
        FrameLayout fram_content=(FrameLayout)mTabHost.getTabWidget().getChildAt(0);
        View view_line = (View)fram_content.findViewById(R.id.tab_widget_top_line);
        view_line.setBackgroundColor(getResources().getColor(R.color.title_text));
    }

    /**
     * Each tab spec needs content, so every spec gets an empty view from MyTabFactory.
     */
    private static void addTab(MainActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new MyTabFactory(activity));
        tabHost.addTab(tabSpec);
    }

     /**
      * Supplies zero-size empty views as tab content, because the real pages are shown by the
      * ViewPager.
      */
     static class MyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        public MyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    /**
     * Inflates the tab indicator layout and fills in its title text and its selector icon.
     */
    protected View genTabNavView(String title, int image) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.layout_item_tab_widget,null);
        TextView tv_badge_text = (TextView)tabView.findViewById(R.id.tv_badge_text);
        tv_badge_text.setText(title);
        if("".equals(title)){
        }
        ImageView tabIcon = (ImageView)tabView.findViewById(R.id.iv_tab_image);
        tabIcon.setImageResource(image);
        return tabView;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Builds the drawer and shows its update dot when the cached update result equals "true",
	 * ignoring case here. showUpdateDialog compares case-sensitively.
	 */
	protected void initSlidingMenu(){
		drawerView = new DrawerView(this,this);
		side_drawer = drawerView.initSlidingMenu();
		UpdateInfo updateInfo = sps.getObject("updateInfo", UpdateInfo.class);
			if(updateInfo != null &&  "true".equalsIgnoreCase(updateInfo.result)){
				drawerView.showUpdatePointMessage();
			}
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if(keyCode == KeyEvent.KEYCODE_MENU){
			//菜单键不做处理
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			if(side_drawer.isMenuShowing()||side_drawer.isSecondaryMenuShowing()){
				side_drawer.showContent();
			}else{
				if((System.currentTimeMillis()-mExitTime)>2000){
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				}else{
					finish();
				}	
			}
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * Starts at 0, so the first back press is always more than 2000 ms later and shows the toast.
	 */
	private long mExitTime;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case REQUESTCODE_CITY:
				if(data!=null){
					//关闭定位信息
					mLocClient.stop();
					tv_head_city.setText(data.getStringExtra("city"));
					getDistrictListWithHotBD(sps.getCityDic().cid);
					switchCityDatas();
				}
				break;
			case FORM_MAIN:
				initTitle("主场");
				tv_head_city.setVisibility(View.GONE);
				top_head_but_add.setVisibility(View.GONE);
				top_right.setVisibility(View.GONE);
				tv_back.setVisibility(View.VISIBLE);
				sousuo2.setVisibility(View.GONE);
				// setCurrentTab fires onTabChanged, which repeats the userInfo gating for that
				// tab.
				mTabHost.setCurrentTab(1);
				mViewPager.setCurrentItem(1, false);
				break;
			case FORM_CIRCLE:
				initTitle("运动圈");
				tv_head_city.setVisibility(View.GONE);
				top_right.setVisibility(View.GONE);
				tv_back.setVisibility(View.VISIBLE);
				sousuo2.setVisibility(View.GONE);
				top_head_but_add.setVisibility(View.VISIBLE);
				mTabHost.setCurrentTab(2);
				mViewPager.setCurrentItem(2, false);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Relies on the fragment order: it refreshes the home page and makes the stadium page re-check
	 * the login state.
	 */
	private void switchCityDatas() {
		if(fragments!=null&&fragments.size()>0){
			HomeFragment  homefrag= (HomeFragment)fragments.get(0);
			if(homefrag!=null){
				homefrag.onRefresh();
			}
			MainStadiumFragment  stadiumfrag= (MainStadiumFragment)fragments.get(1);
			if(stadiumfrag!=null){
				stadiumfrag.checkUserAuth();
			}
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		int pos = mTabHost.getCurrentTab();
		boolean isHome = false;
		switch (pos) {
		case 0:
	        initTitle("");
			tv_head_city.setVisibility(View.VISIBLE);
			top_head_but_add.setVisibility(View.GONE);
			sousuo2.setVisibility(View.VISIBLE);
			if(userInfo!=null&&userInfo.userid!=0&&userInfo.userid!=-1){
				top_right.setVisibility(View.GONE);
				tv_back.setVisibility(View.VISIBLE);
			}else{
				tv_back.setVisibility(View.GONE);
				top_right.setVisibility(View.VISIBLE);
			}
			mViewPager.setCurrentItem(pos, false);
			break;
		case 1:
			if(userInfo!=null&&userInfo.userid!=0&&-1!=userInfo.userid){
				initTitle("主场");
				tv_head_city.setVisibility(View.GONE);
				top_head_but_add.setVisibility(View.GONE);
				top_right.setVisibility(View.GONE);
				sousuo2.setVisibility(View.GONE);
				mTabHost.setCurrentTab(1);
				mViewPager.setCurrentItem(pos, false);
			}else{
				Intent intent=new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivityForResult(intent, FORM_MAIN);
				// Switching back to tab 0 from inside this listener triggers onTabChanged again
				// for tab 0, which resets the header.
				mTabHost.setCurrentTab(0);
				isHome = true;
			}
			break;
		case 2:
			if(userInfo!=null&&userInfo.userid!=0&&-1!=userInfo.userid){
				initTitle("运动圈");
				tv_head_city.setVisibility(View.GONE);
				top_right.setVisibility(View.GONE);
				sousuo2.setVisibility(View.GONE);
				top_head_but_add.setVisibility(View.VISIBLE);
				mTabHost.setCurrentTab(2);
				mViewPager.setCurrentItem(pos, false);
			}else{
				top_head_but_add.setVisibility(View.GONE);
				Intent intent=new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivityForResult(intent, FORM_CIRCLE);
				mTabHost.setCurrentTab(0);
				isHome = true;
			}
			break;
		default:
			break;
		}
		//初始化所有图标的顶部线条
		if(isHome){
			for (int i = 0; i < fragments.size(); i++) {
				FrameLayout fram_content=(FrameLayout)mTabHost.getTabWidget().getChildAt(i);
				View view_line = (View)fram_content.findViewById(R.id.tab_widget_top_line);
				if(i==0){
					view_line.setBackgroundColor(getResources().getColor(R.color.title_text));
				}else{
					view_line.setBackgroundColor(getResources().getColor(R.color.tab_text_dark));
				}
			}
		}else{
			for (int i = 0; i < fragments.size(); i++) {
				FrameLayout fram_content=(FrameLayout)mTabHost.getTabWidget().getChildAt(i);
				View view_line = (View)fram_content.findViewById(R.id.tab_widget_top_line);
				if(pos==i){
					view_line.setBackgroundColor(getResources().getColor(R.color.title_text));
				}else{
					view_line.setBackgroundColor(getResources().getColor(R.color.tab_text_dark));
				}
			}
		}
		System.out.println("onTabChanged:" + pos);
	}
	
	/**
	 * onPageSelected re-selects the page without animation unless the index is 3. With the three
	 * pages here, the index never reaches 3. This listener does not update the TabHost.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {  
        
        @Override  
        public void onPageSelected(int arg0) {  
        	System.out.println("onPageSelected  arg0:" + arg0);
    		 if(3!=arg0){
    			 mViewPager.setCurrentItem(arg0, false);
    		 }
        }  
          
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        	 System.out.println("onPageScrolled  arg0:" + arg0+"  "+arg2);
        }  
          
        @Override  
        public void onPageScrollStateChanged(int arg0) {
            System.out.println("onPageScrollStateChanged  arg0:" + arg0);  
        }  
    };
	
	/**
	 * The list order defines the page indexes. Only MessageFragment receives the msg argument.
	 */
	private ArrayList<Fragment> getFragments(){
		ArrayList<Fragment> fList = new ArrayList<Fragment>();
		HomeFragment f1 = HomeFragment.newInstance("HomeFragment");
		MainStadiumFragment f2 = MainStadiumFragment.newInstance("MainStadiumFragment");
		MessageFragment f4 = MessageFragment.newInstance("MessageFragment");
		Bundle args=new Bundle();
		args.putString("msg", msg);
		f4.setArguments(args);
		fList.add(f1);
		fList.add(f2);
		fList.add(f4);
		return fList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_city:
			Intent intent=new Intent();
			intent.putExtra("city", tv_head_city.getText().toString().trim());
			intent.setClass(mContext, SelectActivity.class);
			startActivityForResult(intent, REQUESTCODE_CITY);
			break;	
		case R.id.sousuo2:
			startActivity(new Intent(mContext,SearchActivity.class));
			break;
		}
	}

	@Override
	public void goHome() {
		side_drawer.showContent();
		mTabHost.setCurrentTab(0);
	}
	
	@Override
	public void goOrderList() {
		startActivity(new Intent(mContext, MyOrderActivity.class));
	}
	
	/**
	 * Fetches the hot districts for a city id, parses them with Gson into HotDistrict and stores
	 * the result under "HotDistrict" in the "hisports" preferences. Errors are ignored, so any
	 * earlier stored value remains.
	 */
	public void getDistrictListWithHotBD(final int cid) {
		String commUrl = String.format("http://%s%s",
				"service.example", "/api/Dict/GetDistrictListWithHotBD?cid="+cid);
		
		final Builder builder = Uri.parse(commUrl).buildUpon(); 
		jsonObjRequest = new MyJsonRequest(Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if(response!=null&&!TextUtils.isEmpty(response.toString())){
					String json = response.toString();
					Gson gson = new Gson();
					HotDistrict bean = gson.fromJson(json, HotDistrict.class);
					spsutil = new SharedPreferencesUtils(mContext, "hisports");
					spsutil.setObject("HotDistrict", bean);
				}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
	    // Retry policy: the first attempt times out after 5000 ms and one retry is allowed. With a
	    // 1.0 multiplier, Volley raises the retry timeout to 5000 + 5000 = 10000 ms.
	    jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	
	@Override
	public void goLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}
	
    @Override   
  protected void onNewIntent(Intent intent) { 
		super.onNewIntent(intent);
  }   
	
    /**
     * Looks up the title view on each call and sets its text.
     */
    private void initTitle(String title) {
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(title);

	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/*	
	* 1.载入好友分组列表数据
	*/
	private void getNetData(int userid){
		ConstantsYpy.IS_Contact_GetData =false;
		String commURL = String.format("http://%s%s", "service.example","/api/User/GetFriendGroupList?userid="+userid);
		Uri.Builder builder = Uri.parse(commURL).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				//解析联系列表data
				if(response!=null){
					boolean result = false;
					String rows = "";
					try {
						result = response.getBoolean("result");
						String msg = response.getString("msg");
						rows = response.getString("rows");
					} catch (Exception e) {}
					if(result){
						 ArrayList<ContactSportAllPojo>contactlist = (ArrayList<ContactSportAllPojo>) JSON.parseArray(rows, ContactSportAllPojo.class);
						 if(contactlist!=null&&contactlist.size()>0){
						 	for (int i = 0; i < contactlist.size(); i++) {
								if(1==contactlist.get(i).getGrouptype()){
									//总共有多少群组
									int groupsize = contactlist.get(i).getFriendlist().size();
									contacttool.setSigLruCache("groupkey", contactlist.get(i).getFriendlist());
								}else if(2==contactlist.get(i).getGrouptype()){
									//获取好友数据
									for (int j = 0; j < contactlist.get(i).getFriendlist().size(); j++) {
										contactlist.get(i).getFriendlist().get(j).setHxuserid(StringUtil.getMD5("u"+contactlist.get(i).getFriendlist().get(j).getID()));
									}
									contacttool.setSigLruCache("contactkey", contactlist.get(i).getFriendlist());
								}
							}
						 }
					}
				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		JsonObjectRequest jsonobj = new MyJsonRequest(Method.GET, builder.toString(), null,requestlisten, errorlisten);
		RequestNetQueue.getQueenInstance().addTask(this, jsonobj);
	}
	
	/**
	 * Counts pending verify messages. Non-empty rows set Verify_Num to the list size, so three
	 * rows give 3. An empty, failed or unparsable response leaves the previous count unchanged.
	 */
	private void getSystemInfo(int userid,int ApplyType){
		String commURL = String.format("http://%s%s", "service.example","/api/User/GetApplyMsg?userid="+userid+"&ApplyType="+ApplyType);
		Uri.Builder builder = Uri.parse(commURL).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				//解析验证消息列表
				if(response!=null){
					boolean result = false;
					String rows = "";
					try {
						result = response.getBoolean("result");
					    rows = response.getString("rows");
					} catch (Exception e) {}
					if(result&&rows!=null&&!"".equals(rows)){
						 ArrayList<VerifyInfo>verifylist = (ArrayList<VerifyInfo>) JSON.parseArray(rows, VerifyInfo.class);
						 if(verifylist!=null&&verifylist.size()>0){
						 	  ConstantsYpy.Verify_Num=verifylist.size();
						 }
					}
				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		JsonObjectRequest jsonobj = new MyJsonRequest(Method.GET, builder.toString(), null,requestlisten, errorlisten);
		RequestNetQueue.getQueenInstance().addTask(this, jsonobj);
	}
	
	/**
	 * Total unread count across all chat conversations, as reported by the chat manager.
	 */
	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}
	

	/**
	 * Appends the URL-encoded phone and password to a base URL that already ends in "?". On
	 * success, it saves the access token and logs into chat with id MD5("u" + userid) and password
	 * MD5 of that id. For userid 7, that is MD5("u7") and then its MD5. Every other outcome,
	 * including exceptions, shows the conflict dialog, except the "relogin" case, which uses
	 * HttpRequestDialogUtils.
	 */
	private void login(String commUrl,final String username, final String password) {
		//request url
		Builder builder = Uri.parse(commUrl+"phone="+Uri.encode(username)+"&pwd="+Uri.encode(password)).buildUpon(); 
		jsonObjRequest = new MyJsonRequest(Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	
            	try {
            		if(response==null          //json数据为空
    						 || TextUtils.isEmpty(response.toString())){
    					showLoginConflictDialog();
    					return;
    				}
            		 // result false together with data "relogin" takes a separate conflict dialog
            		 // path and skips parsing entirely.
            		 if(!response.getBoolean("result") && "relogin".equals(response.get("data"))){
     					//显示用户重新登陆对话框
     					HttpRequestDialogUtils.showConflictDialog(MainActivity.this);
     				}else{
     					final UserInfo result = DataLogic.loginLogic(response.toString());
     					if(result!=null&&"true".equals(result.resultInfo.errorCode)){
     						//增加accesstoken属性
     						sps.saveStringPref("dongaccesstoken", result.dongaccesstoken);
     						// AppUtil.tokenid is read back from preferences, so it matches exactly
     						// what was just saved.
     						AppUtil.tokenid = sps.getStringPref("dongaccesstoken");
     						final String emuserid = StringUtil.getMD5("u"+result.userid);
     						final String emuserpass = StringUtil.getMD5(emuserid);
     						System.out.println(emuserid);
     						EMChatManager.getInstance().login(emuserid, emuserpass, new EMCallBack() {//回调
     							@Override
     							public void onSuccess() {
     								// The flag makes the next onResume reload contacts. The
     								// MAIN_USER_AUTH_ACTION broadcast below reaches
     								// UserAuthReceiver here and refreshes the header.
     								ConstantsYpy.IS_Contact_GetData = true;
     								processContactsAndGroups();
     								// 更新当前用户的nickname
     								boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(AppApplication.currentUserNick.trim());
     								if (!updatenick) {
     									Log.e("LoginActivity", "update current user nick fail");
     								}
     								sps.setObject("userinfo", result);
     								Intent intent_user = new Intent();
     								intent_user.setAction(Constants.USER_AUTH_ACTION);
     								sendBroadcast(intent_user);
     								sendBroadcast(new Intent(Constants.MAIN_USER_AUTH_ACTION));
     							}
     							@Override
     							public void onProgress(int progress, String status) {
     							}
     							@Override
     							public void onError(final int code, final String message) {
     								Log.e("LoginHX", "IM服务器连接失败");
     								showLoginConflictDialog();
     							}
     						});
     					}else{
     						//没有拿到用户信息，返回失败，需要重新登陆
     						showLoginConflictDialog();
     				}
     			}
			} catch (Exception e) {
				e.printStackTrace();
				//没有拿到用户信息，返回失败，需要重新登陆
				showLoginConflictDialog();
			}
				
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// Every VolleyError type ends in the same dialog; the type checks do not change
            	// the outcome.
            	if (error instanceof NetworkError){


                } else if (error instanceof ClientError) {


                } else if (error instanceof ServerError) {


                } else if (error instanceof AuthFailureError) {


                } else if (error instanceof ParseError) {


                } else if (error instanceof NoConnectionError) {


                } else if (error instanceof TimeoutError) {


                }

				showLoginConflictDialog();
            }
        });
	    jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
		
	/**
	 * Loads all chat conversations into memory once the chat login succeeds.
	 */
	private void processContactsAndGroups() {
	//加载所有会话
	EMChatManager.getInstance().loadAllConversations();
	}			
	
	/**
	 * Both buttons log out of chat and clear the stored user. The first posts "huanxing_outlogin",
	 * which returns to the home tab; the second opens LoginActivity.
	 */
	private void showLoginConflictDialog(){
		dialog = DialogTwobuts.newDialogPojo();
		dialog.setViews4(MainActivity.this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitHxAndDb();
				clearUserinfo();
				eventbus.post(new EventAction(null,"huanxing_outlogin"));
				dialog.dismissmy();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitHxAndDb();
				clearUserinfo();
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);		
				dialog.dismissmy();
			}
		}, "登录失败，请重新登录！");
	}
	
	/*
	* 清除用户信息
	*/
	private void clearUserinfo(){
		spsutil = new SharedPreferencesUtils(mContext, "hisports");
		
		userInfo = spsutil.getObject("userinfo", UserInfo.class);
		//update user info in sharepreferences
		SharedPreferences sp = getSharedPreferences("hisports", Context.MODE_PRIVATE);
		Editor editor = sp .edit();
		spsutil.setObject("userinfo", null);
		editor.commit();
		userInfo = null;
		sendBroadcast( new Intent(Constants.MAIN_USER_NOT_AUTH_ACTION));
		
	}
	
	/**
	 * Logs out through the application object. The callback results are ignored.
	 */
	private void exitHxAndDb(){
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
	 * Reloads userInfo from preferences. A logged-in user hides the login entry and shows the
	 * drawer toggle; otherwise the reverse. The drawer re-checks the login state in both cases.
	 */
	private class UserAuthReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			userInfo = sps.getObject("userinfo", UserInfo.class);
			if(userInfo!=null&&userInfo.userid!=0&&userInfo.userid!=-1){
				top_right.setVisibility(View.GONE);
				tv_back.setVisibility(View.VISIBLE);
				if(drawerView!=null){
					drawerView.checkUserAuth();
				}
			}else{
				if(drawerView!=null){
					drawerView.checkUserAuth();
				}
				top_right.setVisibility(View.VISIBLE);
				tv_back.setVisibility(View.GONE);
				
			}
			top_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}
			});
		}
	}
	
	/**
	 * An "operater" extra of showOrderPoint or hideOrderPoint, matched ignoring case, only toggles
	 * the drawer's order dot. Any other value, or no extra, switches the screen to the logged-out
	 * state. The login entry then opens LoginActivity with isAuth set to true.
	 */
	private class UserNotAuthReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			//如果是查询订单状态提醒的话
			String operater = intent.getStringExtra("operater" );
			if("showOrderPoint".equalsIgnoreCase(operater)){
				if(drawerView!=null){
					drawerView.showOrderPointMessage();
				}
			}else if("hideOrderPoint".equalsIgnoreCase(operater)){
				if(drawerView!=null){
					drawerView.hideOrderPointMessage();
				}
				
			}else{
				//清空用户信息
				userInfo = null;
				if(drawerView!=null){
					drawerView.checkUserAuth();
				}
				//显示登录入口
				top_right.setVisibility(View.VISIBLE);
				tv_back.setVisibility(View.GONE);
				top_right.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent =new Intent(MainActivity.this,LoginActivity.class);
						intent.putExtra("isAuth", true);
						startActivity(intent);
					}
				});
			
			}
		}
	}
	
	
	/**
	 * 检查新版本
	 */
	public void showUpdateDialog() {
		if(updateInfo != null && "true".equals(updateInfo.result)) {
			if(updateInfo.data!=null&&"true".equals(updateInfo.data.mustupdate)) {
				showMustDialog();
			}else {
				if(!chooseupdate) {
					if(updateInfo.data!=null&&"false".equals(updateInfo.data.mustupdate)) {
						showChooseDialog();
					}
				}
			}
		}
	}
	
	/**
	 * 弹出选择更新窗口
	 */
	private void showChooseDialog() {
		
		dialog = DialogTwobuts.newDialogPojo();
		dialog.setViews1(this, new OnClickListener() {
			@Override
			public void onClick(View v) {				
				sps.saveBooleanPref("chooseupdate", true);
				dialog.dismissmy();
			}
		},new OnClickListener() {
			@Override
			public void onClick(View v) {				
				//直接更新
				installUpdate(updateInfo.data.updatelocation);
				dialog.dismissmy();
			}
		},"已有新版本，是否立即更新？", updateInfo.data.detail);
	}
	
	/**
	 * 弹出强制更新窗口
	 */
	private void showMustDialog() {
		
		dialog = DialogTwobuts.newDialogPojo();
		dialog.setViewsMustUpdate(this, new OnClickListener() {
			@Override
			public void onClick(View v) {				
				//直接更新
				installUpdate(updateInfo.data.updatelocation);
				dialog.dismissmy();
				System.exit(32768);
			}
		}, "已有新版本，需要更新后使用！", updateInfo.data.detail);
	}
	
	/**
	 * A null or empty URL only shows a toast. The file name is the last path segment: "a/b/c.apk"
	 * gives "c.apk", and "a/b/" gives "b" because split drops trailing empty strings. The download
	 * id is saved under "downId" in the "hisports" preferences so it can be looked up later.
	 */
	@SuppressLint("NewApi") private void installUpdate(String url) {
		if (url != null && !"".equals(url)) {
			DownloadManager downloadManager;  
			long downloadId;  
			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);  
			Uri uri = Uri.parse(url);
			Request request = new Request(uri);  
			request.setAllowedNetworkTypes(Request.NETWORK_WIFI|Request.NETWORK_MOBILE);  
			request.setVisibleInDownloadsUi(false);  
			String[] split = url.split("/");
			String tagFielName = split[(split.length-1)];
			
			// With external storage mounted, the file goes to the public download directory.
			// Otherwise it goes under the app's external files directory, using the cache path as
			// the subfolder.
			boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
			if(sdCardExist){
				 File saveFile = new File(Environment.getExternalStorageDirectory(), "download");  
		          if (!saveFile.exists()) {//判断保存路径是否存在
		              saveFile.mkdirs();
		          }
		          request.setDestinationInExternalPublicDir("/download/", tagFielName); 
		    }else{
		    	String path = this.getCacheDir().getAbsolutePath();
		    	request.setDestinationInExternalFilesDir(mContext, path , tagFielName);    
		    }
			
			downloadId = downloadManager.enqueue(request);
			SharedPreferences sp = getSharedPreferences("hisports", Context.MODE_PRIVATE);
			sp.edit().putLong("downId", downloadId).commit();
		} else {
			Toast.makeText(mContext, "网络异常下载失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Dereferences userInfo, so it may only run after onCreate's positive-userid check. It sends
	 * the push token with tokentype android, and the response is only logged.
	 */
	private void UpdateTocken(String device_token){
		String commUrl = String.format("http://%s%s", "service.example","/api/User/UpdateTocken?userid="+userInfo.userid+"&tokentype=android"+"&token="+device_token);
		//http://{域名}/api/User/UpdateTocken?userid={用户ID}&tokentype={token类型}&token={token值} 
		final Builder builder = Uri.parse(commUrl).buildUpon(); 
		jsonObjRequest = new MyJsonRequest(Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if(response!=null&&!TextUtils.isEmpty(response.toString())){
					String json = response.toString();
					Log.d(TAG, "json:" +  json);
				}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
	    jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
   
}
