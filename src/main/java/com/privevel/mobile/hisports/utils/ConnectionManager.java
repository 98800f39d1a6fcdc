/*
 * Static HTTP and connectivity helpers. The GET and form-POST helpers each build a new
 * DefaultHttpClient per call and add the Authorization header from AppUtil.tokenid; GET also sends
 * AndroidID. Each returns the response entity only for status 200, and otherwise returns null.
 * Exceptions are printed and swallowed, so callers get null for both network errors and bad
 * statuses. isNetworkAvailable checks connectivity separately through ConnectivityManager.
 */
package com.privevel.mobile.hisports.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 网络管理封装类 httpget方式获得connect httppost方式获得connect
 */
public class ConnectionManager {

	public static HttpEntity _httpGet(String _strUrl) {
		HttpEntity _entity = null;
		try {
			HttpClient _httpClient = new DefaultHttpClient();
			HttpGet _httpGet = new HttpGet(_strUrl);
			_httpGet.addHeader("Content-Type", "text/html;charset=UTF-8");
			_httpGet.addHeader("AndroidID", AppUtil.androidId);
			_httpGet.addHeader("Authorization", AppUtil.tokenid);


			HttpResponse _httpResponse = _httpClient.execute(_httpGet);
			// A 404 or 500 leaves _entity null, exactly as a thrown exception does, so callers
			// cannot tell the two cases apart.
			if (_httpResponse != null
					&& HttpStatus.SC_OK == _httpResponse.getStatusLine().getStatusCode()) {
				_entity = _httpResponse.getEntity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _entity;
	}

	public static HttpEntity _httpPost(String _strUrl,
			Map<String, String> _postData) {
		HttpEntity _entity = null;
		try {
			HttpClient _httpClient = new DefaultHttpClient();
			HttpPost _httpRequest = new HttpPost(_strUrl);
			_httpRequest.addHeader("Authorization", AppUtil.tokenid);
			List<NameValuePair> _paramList = new ArrayList<NameValuePair>();
			// Each map entry becomes one form pair in map iteration order, e.g. {"a":"1","b":"x
			// y"} is sent as a=1&b=x+y encoded in UTF-8; a null map throws NullPointerException,
			// which the catch turns into a null result.
			for (Iterator<Entry<String, String>> _element = _postData
					.entrySet().iterator(); _element.hasNext();) {
				Entry<String, String> _entry = (Entry<String, String>) _element
						.next();
				_paramList.add(new BasicNameValuePair(_entry.getKey(), _entry
						.getValue()));
			}
			HttpEntity _entitySend = new UrlEncodedFormEntity(_paramList,
					HTTP.UTF_8);
			_httpRequest.setEntity(_entitySend);
			HttpResponse _httpResponse = _httpClient.execute(_httpRequest);
			if (_httpResponse != null
					&& HttpStatus.SC_OK == _httpResponse.getStatusLine().getStatusCode()) {
				_entity = _httpResponse.getEntity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _entity;
	}
	
	/**
	 * Returns true as soon as any listed network reports CONNECTED. It returns false when the
	 * service is unavailable, when the list is null, or when no network is connected.
	 */
	public static boolean isNetworkAvailable(Activity activity)
    {
       Context context = activity.getApplicationContext();
       // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
       ConnectivityManager connectivity = (ConnectivityManager) context
             .getSystemService(Context.CONNECTIVITY_SERVICE);

       if (connectivity == null)
       {
          return false;
       }
       else
       {
           // 获取网络连接管理的对象
          NetworkInfo info[] = connectivity.getAllNetworkInfo();
          if (info != null) 
          {
	           for (int i = 0; i < info.length; i++)         
	           {
	        	   // Every network checked before a connected one is found has its state and type
	        	   // printed to standard output.
	        	   System.out.println(i + "===状态===" + info[i].getState());
	        	   System.out.println(i + "===类型===" + info[i].getTypeName());
	        	   if (info[i].getState() == NetworkInfo.State.CONNECTED) 
	               {
	        		   return true;
	               }
	           }
          }
       }
       return false;
    }
	 
}
