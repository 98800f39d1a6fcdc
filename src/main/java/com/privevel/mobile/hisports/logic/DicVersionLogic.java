/*
 * Keeps the local dictionary tables in line with the server. checkDicVersion() fetches the version
 * list, where each row names a dictionary and gives its local table in value. When a row is
 * missing locally or its curversion differs, the matching download deletes and refills that table.
 * Only after that does saveVersion() record the new version, so a failed download keeps the old
 * version and is tried again on the next check. Requests use a private Volley queue, and parsing
 * uses opt* getters, so missing fields become 0, false or "".
 */
package com.privevel.mobile.hisports.logic;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.bean.KCityDicVersion;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.utils.Urls;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字典版本检查：kDicVersionListTable每行是一个字典（value为对应的本地表名），
 * 服务器版本与本地curversion不同时重新下载该字典并重写本地表
 */
public class DicVersionLogic {

	private static final String TAG = DicVersionLogic.class.getSimpleName();
	private static final String VERSION_TABLE = "kDicVersionListTable";
	private static final String CITY_TABLE = "kCityListTable";

	private RequestQueue mVolleyQueue;

	public DicVersionLogic(Context context) {
		// Creates a new queue for each instance, separate from the shared RequestNetQueue.
		mVolleyQueue = Volley.newRequestQueue(context);
	}

	public void checkDicVersion() {
		addRequest(Urls.HOST + Urls.GetDictVersionList, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray rows = response.optJSONArray("rows");
				// A false result or missing rows ends the check without touching local data.
				if (!response.optBoolean("result") || rows == null) {
					return;
				}
				for (int i = 0; i < rows.length(); i++) {
					KDicVersion serverDic = parseDic(rows.optJSONObject(i));
					// The local row is looked up from the server row; null means this dictionary
					// was never stored.
					KDicVersion localDic = AisportDao.getInstance().findDicVersionById(serverDic);
					// Any difference triggers a download, not only a newer version; for example,
					// local 5 and server 4 still reloads.
					if (localDic == null || localDic.curversion != serverDic.curversion) {
						Log.d(TAG, "dictionary changed:" + serverDic.toString());
						// The city table needs nested regions and its own endpoint; every other
						// dictionary is fetched by dictid.
						if (CITY_TABLE.equals(serverDic.value)) {
							// isNew decides whether the version row is inserted or updated once
							// the download succeeds.
							updateCityDic(serverDic, localDic == null);
						} else {
							updateDic(serverDic, localDic == null);
						}
					}
				}
			}
		});
	}

	/**
	 * 重新下载普通字典（GetDictByParent）并重写其本地表
	 */
	private void updateDic(final KDicVersion dic, final boolean isNew) {
		addRequest(Urls.HOST + String.format(Urls.GetDictByParent, dic.dictid), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray rows = response.optJSONArray("rows");
				if (!response.optBoolean("result") || rows == null) {
					return;
				}
				// Deleting before inserting makes the table an exact copy of the reply; an empty
				// rows array leaves it empty.
				AisportDao.getInstance().deleteDicByTable(dic.value);
				for (int i = 0; i < rows.length(); i++) {
					// Each row goes through the same KDicVersion mapping used for the version
					// list.
					AisportDao.getInstance().insertDicByTable(dic.value, parseDic(rows.optJSONObject(i)));
				}
				saveVersion(dic, isNew);
			}
		});
	}

	/**
	 * 重新下载城市列表（每个城市带regions区县）并重写城市表，每个城市×区县一行
	 */
	private void updateCityDic(final KDicVersion dic, final boolean isNew) {
		addRequest(Urls.HOST + Urls.GetCityList, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray rows = response.optJSONArray("rows");
				if (!response.optBoolean("result") || rows == null) {
					return;
				}
				// The constant equals dic.value here because checkDicVersion() only sends the city
				// table to this method.
				AisportDao.getInstance().deleteDicByTable(CITY_TABLE);
				for (int i = 0; i < rows.length(); i++) {
					JSONObject cityObj = rows.optJSONObject(i);
					KCityDicVersion city = parseCity(cityObj);
					JSONArray regions = cityObj.optJSONArray("regions");
					for (int j = 0; regions != null && j < regions.length(); j++) {
						city.regions.add(parseCity(regions.optJSONObject(j)));
					}
					// A city without regions is stored as its own row, while a city with regions
					// stores only the region rows; for example, a city with 3 regions yields 3
					// rows and no city row.
					if (city.regions.size() == 0) {
						AisportDao.getInstance().insertDicByCityTable(CITY_TABLE, city);
					}
					for (KCityDicVersion region : city.regions) {
						AisportDao.getInstance().insertDicByCityTable(CITY_TABLE, region);
					}
				}
				saveVersion(dic, isNew);
			}
		});
	}

	private void saveVersion(KDicVersion dic, boolean isNew) {
		if (isNew) {
			AisportDao.getInstance().insertDicByTable(VERSION_TABLE, dic);
		} else {
			AisportDao.getInstance().updateDicVersion(dic);
		}
	}

	private KDicVersion parseDic(JSONObject obj) {
		KDicVersion dic = new KDicVersion();
		dic.dictid = obj.optInt("dictid");
		dic.name = obj.optString("name");
		dic.sort = obj.optInt("sort");
		dic.curversion = obj.optInt("curversion");
		dic.value = obj.optString("value");
		dic.courttypeid = obj.optInt("courttypeid");
		return dic;
	}

	private KCityDicVersion parseCity(JSONObject obj) {
		KCityDicVersion city = new KCityDicVersion();
		city.cid = obj.optInt("cid");
		city.name = obj.optString("name");
		city.pid = obj.optInt("pid");
		city.sort = obj.optInt("sort");
		// Stored as 1 or 0, and a missing isopen becomes 0.
		city.isopen = obj.optBoolean("isopen") ? 1 : 0;
		city.did = obj.optInt("did");
		// A missing district stays null rather than "", unlike the other string fields.
		city.district = obj.optString("district", null);
		return city;
	}

	private void addRequest(String url, Response.Listener<JSONObject> listener) {
		Request<JSONObject> jsonObjRequest = new MyJsonRequest(Request.Method.GET, url, null, listener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "dictionary request failed:" + error);
					}
				});
		// 5000 ms first attempt and one retry at up to 10000 ms (5000 + 5000 × 1.0).
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
}
