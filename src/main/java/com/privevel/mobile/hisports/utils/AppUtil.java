package com.privevel.mobile.hisports.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privevel.mobile.hisports.bean.PrePayOrderEntry;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Static helpers for distance, network checks, hiding the soft keyboard and starting a WeChat
 * payment, plus two static strings that the comments describe as request headers.
 */
public class AppUtil {

	/** 设备号，请求头 AndroidID */
	public static String androidId;

	/** 登录后的令牌，请求头 Authorization */
	public static String tokenid = "";

	/**
	 * Equatorial Earth radius in metres, used as the radius of a sphere.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/** 两点间的距离（米，取整），经纬度为度 */
	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		// Haversine central angle in radians; for example, points 1° of latitude apart on one
		// meridian give s ≈ 0.0174533, about 111319 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// Math.round returns a long that is widened back to double, so the result is whole metres.
		return Math.round(s * EARTH_RADIUS);
	}

	public static boolean isNetworkAvaiable(Context context) {
		return PhoneDeviceData.isConnNET(context);
	}

	/** 收起软键盘 */
	public static void colseKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 用服务器给的支付包向微信发起支付，微信未能接受时返回 false */
	public static boolean sendWXPay(Context context, PrePayOrderEntry.WXPackage wPackage) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, wPackage.appid);
		api.registerApp(wPackage.appid);
		PayReq req = new PayReq();
		req.appId = wPackage.appid;
		req.partnerId = wPackage.partnerid;
		req.prepayId = wPackage.prepayid;
		req.packageValue = wPackage.p_package;
		req.nonceStr = wPackage.noncestr;
		req.timeStamp = wPackage.timestamp;
		req.sign = wPackage.sign;
		// sendReq returns false when WeChat does not accept the request; that value is passed back
		// unchanged.
		return api.sendReq(req);
	}
}
