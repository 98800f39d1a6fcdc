/*
 * Part of the backend stand-in (see StubServer): start and home: update check, dictionaries, cities, districts, home page, home stadiums.
 * Dictionaries are seed "dicts" (one per local table of the app's localdatabase; "sporttypes": true adds every seed sport
 * type to the dictionary's own items). A user's home stadiums are the ids in the user record's `homestadiums`.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HomeApi {

	static void register() {
		StubServer.route("api/Sys/CheckUpdate", HomeApi::checkUpdate);
		StubServer.route("api/Dict/GetDictVersionList", HomeApi::dictVersions);
		StubServer.route("api/Dict/GetDictByParent", HomeApi::dictByParent);
		StubServer.route("api/dict/getcitylist", HomeApi::cities);
		StubServer.route("api/Dict/GetDistrictListWithHotBD", HomeApi::districts);
		StubServer.route("api/Stadium/GetHomePageInfo", HomeApi::homePage);
		StubServer.route("api/Stadium/GetHomeStadium", HomeApi::homeStadiums);
		StubServer.route("api/User/UpdateTocken", HomeApi::updateToken);
	}

	/** An update only when the client's version is older than the server's. */
	private static Object checkUpdate(Req req) {
		JSONObject app = Store.seed.getJSONObject("appversion");
		if (compareVersion(req.get("curversion", "0"), app.getString("version")) >= 0) {
			return StubServer.fail("已是最新版本");
		}
		JSONObject answer = StubServer.ok(app);
		answer.put("total", 1);
		return answer;
	}

	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? number(pa[i]) : 0;
			int y = i < pb.length ? number(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Object dictVersions(Req req) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.list("dicts")) {
			JSONObject dict = (JSONObject) o;
			rows.add(dictRow(dict.getIntValue("dictid"), dict.getString("name"), dict.getIntValue("sort"),
					dict.getIntValue("curversion"), dict.getString("value"), dict.getIntValue("courttypeid")));
		}
		return StubServer.rows(rows);
	}

	private static Object dictByParent(Req req) {
		JSONObject dict = Store.find("dicts", "dictid", req.getInt("parentID", -1));
		if (dict == null) {
			return StubServer.fail("字典不存在");
		}
		int version = dict.getIntValue("curversion");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (dict.getBooleanValue("sporttypes")) {
			for (Object o : Store.list("sporttypes")) {
				JSONObject sport = (JSONObject) o;
				int id = sport.getIntValue("dictid");
				rows.add(dictRow(id, sport.getString("name"), sport.getIntValue("sort"), version,
						"http://webapi.example/img/sport" + id + ".png", id));
			}
		}
		JSONArray items = dict.getJSONArray("items");
		for (int i = 0; items != null && i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			rows.add(dictRow(item.getIntValue("dictid"), item.getString("name"), item.getIntValue("sort"), version,
					item.getString("value"), item.getIntValue("courttypeid")));
		}
		return StubServer.rows(rows);
	}

	private static JSONObject dictRow(int dictid, String name, int sort, int curversion, String value, int courttypeid) {
		JSONObject row = new JSONObject(true);
		row.put("dictid", dictid);
		row.put("name", name);
		row.put("sort", sort);
		row.put("curversion", curversion);
		row.put("value", value);
		row.put("courttypeid", courttypeid);
		return row;
	}

	/** Cities, each with its districts as `regions` (one row of the app's city table each). */
	private static Object cities(Req req) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.list("cities")) {
			JSONObject city = (JSONObject) o;
			JSONObject row = cityRow(city);
			JSONArray regions = new JSONArray();
			for (Object d : city.getJSONArray("districts")) {
				JSONObject district = (JSONObject) d;
				JSONObject region = cityRow(city);
				region.put("did", district.getIntValue("did"));
				region.put("district", district.getString("name"));
				regions.add(region);
			}
			row.put("regions", regions);
			rows.add(row);
		}
		return StubServer.rows(rows);
	}

	private static JSONObject cityRow(JSONObject city) {
		JSONObject row = new JSONObject(true);
		row.put("cid", city.getIntValue("cid"));
		row.put("name", city.getString("name"));
		row.put("pid", city.getIntValue("pid"));
		row.put("sort", city.getIntValue("sort"));
		row.put("isopen", city.getBooleanValue("isopen"));
		return row;
	}

	private static Object districts(Req req) {
		JSONObject city = Store.find("cities", "cid", req.getInt("cid", -1));
		if (city == null) {
			return StubServer.fail("城市不存在");
		}
		JSONArray districts = new JSONArray();
		for (Object d : city.getJSONArray("districts")) {
			JSONObject district = (JSONObject) d;
			JSONObject row = new JSONObject(true);
			row.put("name", district.getString("name"));
			row.put("cid", city.getIntValue("cid"));
			row.put("did", district.getIntValue("did"));
			row.put("sort", district.getIntValue("sort"));
			JSONArray bsnsDistricts = new JSONArray();
			for (Object b : district.getJSONArray("bsnsDistricts")) {
				JSONObject bsns = (JSONObject) b;
				JSONObject bd = new JSONObject(true);
				bd.put("name", bsns.getString("name"));
				bd.put("did", district.getIntValue("did"));
				bd.put("bdid", bsns.getIntValue("bdid"));
				bd.put("ishot", bsns.getIntValue("ishot"));
				bd.put("sort", bsns.getIntValue("sort"));
				// no distance limit: the business district itself filters
				bd.put("district", 0);
				bsnsDistricts.add(bd);
			}
			row.put("bsnsDistricts", bsnsDistricts);
			districts.add(row);
		}
		JSONObject data = new JSONObject(true);
		data.put("districts", districts);
		JSONObject answer = StubServer.ok(data);
		answer.put("total", districts.size());
		return answer;
	}

	/** The ads, and the city's stadiums (nearest first when a position is given). */
	private static Object homePage(Req req) {
		final double lon = req.getDouble("lon", 0);
		final double lat = req.getDouble("lat", 0);
		int cid = req.getInt("cid", -1);
		List<JSONObject> stadiums = new ArrayList<JSONObject>();
		for (Object o : Store.list("stadiums")) {
			JSONObject stadium = (JSONObject) o;
			if (stadium.getIntValue("cid") == cid) {
				stadiums.add(stadium);
			}
		}
		if (lon != 0 || lat != 0) {
			stadiums.sort(Comparator.comparingDouble(s -> distance(lon, lat, s)));
		}
		JSONArray stadiumlist = new JSONArray();
		for (JSONObject stadium : stadiums) {
			JSONObject row = new JSONObject(true);
			row.put("stadiumid", stadium.getString("stadiumid"));
			for (String key : new String[] { "name", "logo", "star", "partnerlevel", "longitude", "latitude", "district",
					"bsnsdistrict", "city", "province", "address", "notice" }) {
				row.put(key, stadium.get(key));
			}
			row.put("lowprice", lowPrice(stadium));
			row.put("originallowprice", lowPrice(stadium));
			row.put("lelowprice", appLowPrice(stadium));
			row.put("newlowprice", appLowPrice(stadium));
			row.put("courttypeids", courtTypeIds(stadium));
			row.put("dailyidlecourt", Courts.idleCount(stadium, firstCourtType(stadium)));
			stadiumlist.add(row);
		}
		JSONObject ads = Store.seed.getJSONObject("ads");
		JSONObject data = new JSONObject(true);
		data.put("ad_panel1", ads.getJSONArray("ad_panel1"));
		data.put("ad_panel2", ads.getJSONArray("ad_panel2"));
		data.put("ad_panel3", ads.getJSONArray("ad_panel3"));
		data.put("stadiumlist", stadiumlist);
		return StubServer.ok(data);
	}

	/** Bare array: the home stadiums of the user with that phone. */
	private static Object homeStadiums(Req req) {
		JSONArray rows = new JSONArray();
		JSONObject user = Store.userByPhone(req.get("phone", ""));
		JSONArray ids = user == null ? null : user.getJSONArray("homestadiums");
		for (int i = 0; ids != null && i < ids.size(); i++) {
			JSONObject stadium = Store.find("stadiums", "stadiumid", ids.get(i));
			if (stadium == null) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("stadiumid", stadium.getIntValue("stadiumid"));
			for (String key : new String[] { "name", "introduce", "district", "bsnsdistrict", "address", "longitude",
					"latitude", "logo", "notice" }) {
				row.put(key, stadium.get(key));
			}
			row.put("courttypeids", courtTypeIds(stadium));
			row.put("dailyidlecourt", Courts.idleCount(stadium, firstCourtType(stadium)));
			rows.add(row);
		}
		return rows;
	}

	private static Object updateToken(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("用户不存在");
		}
		synchronized (Store.class) {
			user.put("tokentype", req.get("tokentype"));
			user.put("token", req.get("token"));
		}
		return StubServer.ok(null);
	}

	private static String courtTypeIds(JSONObject stadium) {
		StringBuilder ids = new StringBuilder();
		for (Object o : stadium.getJSONArray("courttypes")) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(((JSONObject) o).getIntValue("courttypeid"));
		}
		return ids.toString();
	}

	private static int firstCourtType(JSONObject stadium) {
		return stadium.getJSONArray("courttypes").getJSONObject(0).getIntValue("courttypeid");
	}

	/** The lowest court price. */
	private static String lowPrice(JSONObject stadium) {
		BigDecimal low = null;
		for (Object o : stadium.getJSONArray("courttypes")) {
			low = min(low, ((JSONObject) o).getBigDecimal("price"));
		}
		return low == null ? "" : low.stripTrailingZeros().toPlainString();
	}

	/** The lowest price to pay in the app: court prices and group-buy ticket prices. */
	private static String appLowPrice(JSONObject stadium) {
		BigDecimal low = null;
		for (Object o : stadium.getJSONArray("courttypes")) {
			low = min(low, ((JSONObject) o).getBigDecimal("price"));
		}
		JSONArray tickets = stadium.getJSONArray("grouptickets");
		for (int i = 0; tickets != null && i < tickets.size(); i++) {
			low = min(low, tickets.getJSONObject(i).getBigDecimal("saleprice"));
		}
		return low == null ? "" : low.stripTrailingZeros().toPlainString();
	}

	private static BigDecimal min(BigDecimal a, BigDecimal b) {
		return a == null || (b != null && b.compareTo(a) < 0) ? b : a;
	}

	/** Metres between the position and the stadium. */
	static double distance(double lon, double lat, JSONObject stadium) {
		double lat1 = Math.toRadians(lat);
		double lat2 = Math.toRadians(stadium.getDoubleValue("latitude"));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(stadium.getDoubleValue("longitude") - lon);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6378137 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
