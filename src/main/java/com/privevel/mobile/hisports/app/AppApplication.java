/*
 * Sets up app-wide services once at process start and exposes them through static fields and
 * getters. onCreate stores the instance, so getApp and applicationContext stay null until it runs.
 * It then prepares the contact tool, initializes the chat SDK helper, the event bus, the image
 * loader and the map SDK, and starts location polling. The polling's listener copies each fix into
 * the ConstantsYpy coordinates. The SQLHelper is built on first request and closed in onTerminate,
 * and logout and getContactList depend on the contact tool that onCreate assigned.
 */
package com.privevel.mobile.hisports.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.db.SQLHelper;
import com.privevel.mobile.hisports.engin.ContactTools;
import com.privevel.mobile.hisports.engin.ISHXSDKHelper;
import com.privevel.mobile.hisports.engin.easemob.HXSDKHelper;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppApplication extends Application {
	
	private EventBus eventbus;
    public final String PREF_USERNAME = "username";  
    /**
     * Assigned in onCreate and null until then; other classes read it in place of a passed-in
     * Context.
     */
    public static Context applicationContext;  
    /**
     * 当前定位地址
     */
    public static BDLocation currentLocation=null;
    //连接百度地图客户端
    private LocationClient mLocClient;
    //监听器
    public MyLocationListenner myListener =new MyLocationListenner();
    
    public static String currentUserNick = "";
    /**
     * Built when the class loads, before onCreate, so the helper object exists early but is only
     * initialized by the onInit call in onCreate.
     */
    public static HXSDKHelper hxSDKHelper = new ISHXSDKHelper();
    private  List<Activity> activitylist= new LinkedList<Activity>();
    /**
     * Backing field for getApp; set as the first step of onCreate.
     */
    private static AppApplication mAppApplication;
    @Override
    public void onCreate()
    {
        super.onCreate();
        // The static references are set before anything else so that the later initialization
        // steps, and any code they trigger, can already reach the context and getApp.
        applicationContext = this;
        mAppApplication=this;
        // The contact tool must be obtained and given the context here, because getContactList,
        // logout and getContactTools all use this field without creating it.
        contacttool= ContactTools.getContactToolsPojo();
        contacttool.setContexts(applicationContext,null);
        contacttool.getSigLruCache();
        hxSDKHelper.onInit(applicationContext);
        // getEventbus applies the same lazy check, so both paths end up holding
        // EventBus.getDefault().
        if(null==eventbus){
        	eventbus=EventBus.getDefault();
        }
        // Universal Image Loader must be initialized before any ImageLoader.getInstance() display
        // call, so this runs during application start.
        initImageLoader(getApplicationContext());
        //注册百度地图
        SDKInitializer.initialize(this);
        //我的位置
        initMyLocation();
    }
    // 我的位置
    private void initMyLocation() {	  	
    	// 实例化定位服务，LocationClient类必须在主线程中声明
		mLocClient = new LocationClient(this);
		// The listener is registered before start so the first fix is delivered to it.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll");//设置坐标类型
		// The value is in milliseconds: 60 × 60 × 1000 = 3,600,000.
		option.setScanSpan(3600000);//设置发起定位请求的间隔时间为每隔一个小时
		option.setIgnoreKillProcess(false);//杀死进程后停止定位
		option.SetIgnoreCacheException(true);
		mLocClient.setLocOption(option);
		// From here results arrive asynchronously through myListener.onReceiveLocation.
		mLocClient.start();
	}
    // 定位监听类
 	public class MyLocationListenner implements BDLocationListener {
 		/**
 		 * Holds the last non-null fix received; only this listener writes it.
 		 */
 		private BDLocation myLocation;
		@Override
		public void onReceiveLocation(BDLocation location) {

			// A null fix is dropped, so ConstantsYpy keeps the coordinates of the previous good
			// fix.
			if (location == null) {
				return;
			}
				myLocation = location;
				// Writes into static fields that other code reads as the current position; bd09ll
				// coordinates as set in the client options.
				ConstantsYpy.Longitude=location.getLongitude();
				ConstantsYpy.Latitude=location.getLatitude();
			 
		}

		public void onReceivePoi(BDLocation poiLocation) {
		
		}
	}
 	//getinstance
 	public static AppApplication getApp(){
 		// Returns null if called before onCreate has run.
 		return mAppApplication;
 	}
 	private SQLHelper sqlHelper;
 	public SQLHelper getSQLHelper(){
 		// Built on the first call with the application instance and reused for every later call.
 		if(null==sqlHelper){
 			sqlHelper=new SQLHelper(mAppApplication);
 		}
 		return sqlHelper;
 	}
 	/**
     * 获取消息推送类
     * @return
     */
    public EventBus getEventbus(){
    	if(null==eventbus){
    		eventbus=EventBus.getDefault();
    	}
    	return eventbus;
    }
    
	/**
	 * Builds a fresh map on each call: key 1 holds the cached group list and key 2 the cached
	 * contact list, read under the cache keys "groupkey" and "contactkey". For example,
	 * data.get(1) gives the groups. A value is whatever the cache returns for that key.
	 */
	public  Map<Integer, ArrayList<ContactInfoBase>> getContactList() {
    	Map<Integer, ArrayList<ContactInfoBase>> data=new HashMap<Integer, ArrayList<ContactInfoBase>>();
		ArrayList<ContactInfoBase> contactlist= contacttool.getContactCache("contactkey");
		ArrayList<ContactInfoBase> grouplist=  contacttool.getContactCache("groupkey");
		data.put(1, grouplist);
		data.put(2, contactlist);
		return data;
	}
	
    public void setContactList() {
    }

    /**
     * The SDK logout is started first and the contact cache is cleared right after, without
     * waiting for the callback.
     */
    public void logout(EMCallBack emCallBack) {
        hxSDKHelper.logout(emCallBack);
        if (contacttool != null) {
        	contacttool.clearContactCache();
        	System.out.println("清空数据了");
		}
        
    }

    /**
     * Assigned only in onCreate; the getter returns null before that.
     */
    private ContactTools contacttool;
    
    
    public ContactTools getContactTools() {
        return contacttool;
    } 
    
    @Override
    public void onTerminate() {
    	// The helper exists only if getSQLHelper was called, hence the check before closing.
    	if (sqlHelper != null) {
    		sqlHelper.close();
		}
		super.onTerminate();
    }

	/**
	 * Static so it can run with any Context. It builds the loader with these settings. Files are
	 * cached under the app's own cache directory at "hiSports/Cache", with MD5-named files and no
	 * size limit. Three loader threads run at priority NORM_PRIORITY − 2 = 5 − 2 = 3. LIFO
	 * ordering loads the most recently requested image first.
	 */
	public static void initImageLoader(Context context) {  
        // This configuration tuning is custom. You can tune every option, you may tune some of them,  
        // or you can create default configuration by  
        //  ImageLoaderConfiguration.createDefault(this); 
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,  
                "hiSports/Cache");
		Log.d("cacheDir", cacheDir.getPath());
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPoolSize(3)//线程池内加载的数量
        .threadPriority(Thread.NORM_PRIORITY -2) //当前线程的优先级
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileNameGenerator(new Md5FileNameGenerator())  //缓存文件名的加密  
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .discCache(new UnlimitedDiscCache(cacheDir))
        .writeDebugLogs() // Remove for release app
        .build();//开始构建
		// Initializing the singleton with this configuration makes it the one used by all later
		// ImageLoader.getInstance() calls.
		ImageLoader.getInstance().init(config);  
    }  

   
}
