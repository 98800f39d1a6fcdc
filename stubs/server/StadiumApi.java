/*
 * Part of the backend stand-in (see StubServer): stadium lists and search, reviews, articles, hot keywords.
 *
 * GetStadiumList filters the seed stadiums by keyword (name, address, district, business district),
 * courttypeid (0 = every sport), cid, did, bdid and distance (metres around longitude/latitude; used only
 * when a position is given and neither did nor bdid is), sorts them by orderby, the dictid of the local
 * kSortListTable (1 离我最近: distance, 2 价格最低: price, 3 评价最高: stars; asc "1" is the order the name
 * says, "0" the reverse) and answers the first pagesize rows. Every keyword searched is counted for
 * GetHotSearchKeyWords. Reviews are kept in memory; an uploaded review picture is kept by Store.saveImage.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StadiumApi {

	/** Reviews, newest last, each in the shape of a GetReviewList row plus stadiumid, courttypeid, userid. */
	static final List<JSONObject> reviews = new ArrayList<JSONObject>();
	/** Searches per keyword, the seed's hot keywords first. */
	static final Map<String, Integer> keywordCounts = new LinkedHashMap<String, Integer>();

	static void register() {
		for (Object k : Store.list("hotkeywords")) {
			keywordCounts.put((String) k, 0);
		}
		route("api/Dict/GetHotSearchKeyWords", StadiumApi::hotKeywords);
		route("api/Stadium/GetStadiumList", StadiumApi::stadiumList);
		route("api/Stadium/GetReviewList", StadiumApi::reviewList);
		route("api/Stadium/AddReview", StadiumApi::addReview);
		route("api/Stadium/AddReviewImg", StadiumApi::addReviewImg);
		route("api/Article/GetArticleByType", StadiumApi::articles);
	}

	static void route(String path, StubServer.Handler h) {
		StubServer.route(path, req -> {
			synchronized (Store.class) {
				return h.handle(req);
			}
		});
	}

	// ---- search

	/** The seed's hot keywords, most searched first. */
	private static Object hotKeywords(Req req) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int id = 0;
		for (Object k : Store.list("hotkeywords")) {
			JSONObject row = new JSONObject(true);
			row.put("id", ++id);
			row.put("keyword", k);
			row.put("ishot", 1);
			row.put("count", keywordCounts.get(k));
			rows.add(row);
		}
		rows.sort(Comparator.comparingInt((JSONObject r) -> -r.getIntValue("count")));
		return StubServer.rows(rows);
	}

	private static Object stadiumList(Req req) {
		String keyword = req.get("keyword", "").trim();
		int courttypeid = req.getInt("courttypeid", 0);
		int cid = req.getInt("cid", 0);
		int did = req.getInt("did", 0);
		int bdid = req.getInt("bdid", 0);
		int distance = req.getInt("distance", 0);
		double lon = req.getDouble("longitude", 0);
		double lat = req.getDouble("latitude", 0);
		boolean located = lon != 0 || lat != 0;
		if (keyword.length() > 0) {
			keywordCounts.merge(keyword, 1, Integer::sum);
		}

		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.list("stadiums")) {
			JSONObject s = (JSONObject) o;
			if (keyword.length() > 0 && !(contains(s, "name", keyword) || contains(s, "address", keyword)
					|| contains(s, "district", keyword) || contains(s, "bsnsdistrict", keyword))) {
				continue;
			}
			if (courttypeid > 0 && Courts.courtType(s, courttypeid) == null) {
				continue;
			}
			if (cid > 0 && s.getIntValue("cid") != cid || did > 0 && s.getIntValue("did") != did
					|| bdid > 0 && s.getIntValue("bdid") != bdid) {
				continue;
			}
			double km = located ? km(lon, lat, s.getDoubleValue("longitude"), s.getDoubleValue("latitude")) : 0;
			if (distance > 0 && located && did == 0 && bdid == 0 && km * 1000 > distance) {
				continue;
			}
			rows.add(row(s, courttypeid, km));
		}

		final String key;
		switch (req.getInt("orderby", 0)) {
		case 1:
			key = "km";
			break;
		case 2:
			key = "price";
			break;
		case 3:
			key = "stars";
			break;
		default:
			key = null;
		}
		if (key != null) {
			// stars: the best first; distance and price: the least first
			final int sign = ("stars".equals(key) ? -1 : 1) * ("0".equals(req.get("asc")) ? -1 : 1);
			rows.sort((a, b) -> sign * Double.compare(sortValue(a, key), sortValue(b, key)));
		}
		int total = rows.size();
		int pagesize = req.getInt("pagesize", 10);
		if (pagesize > 0 && rows.size() > pagesize) {
			rows = new ArrayList<JSONObject>(rows.subList(0, pagesize));
		}
		for (JSONObject r : rows) {
			r.remove("km");
		}
		JSONObject answer = StubServer.rows(rows);
		answer.put("total", total);
		return answer;
	}

	private static double sortValue(JSONObject row, String key) {
		if ("km".equals(key)) {
			return row.getDoubleValue("km");
		}
		if ("price".equals(key)) {
			return row.getDoubleValue("lowprice");
		}
		return row.getIntValue("star");
	}

	private static boolean contains(JSONObject s, String field, String keyword) {
		String v = s.getString(field);
		return v != null && v.contains(keyword);
	}

	/** A SearchStadium.Stadium row; lowprice is the asked sport's price, or the lowest of the stadium. */
	private static JSONObject row(JSONObject s, int courttypeid, double km) {
		StringBuilder ids = new StringBuilder();
		double low = Double.MAX_VALUE;
		for (Object o : s.getJSONArray("courttypes")) {
			JSONObject t = (JSONObject) o;
			ids.append(ids.length() > 0 ? "," : "").append(t.getIntValue("courttypeid"));
			if (courttypeid <= 0 || t.getIntValue("courttypeid") == courttypeid) {
				low = Math.min(low, t.getDoubleValue("price"));
			}
		}
		String lowprice = low == Double.MAX_VALUE ? "0" : price(low);
		double maxCard = 0;
		for (Object o : array(s, "groupcards")) {
			maxCard = Math.max(maxCard, ((JSONObject) o).getDoubleValue("cardprice"));
		}
		double lowSale = Double.MAX_VALUE;
		for (Object o : array(s, "grouptickets")) {
			lowSale = Math.min(lowSale, ((JSONObject) o).getDoubleValue("saleprice"));
		}

		JSONObject r = new JSONObject(true);
		r.put("stadiumid", s.getIntValue("stadiumid"));
		r.put("star", s.getIntValue("star"));
		r.put("name", s.getString("name"));
		r.put("logo", s.getString("logo"));
		r.put("province", s.getString("province"));
		r.put("city", s.getString("city"));
		r.put("district", s.getString("district"));
		r.put("bsnsdistrict", s.getString("bsnsdistrict"));
		r.put("partnerlevel", s.getIntValue("partnerlevel"));
		r.put("longitude", s.getString("longitude"));
		r.put("latitude", s.getString("latitude"));
		r.put("address", s.getString("address"));
		r.put("courttypeids", ids.toString());
		r.put("notice", s.getString("notice"));
		r.put("distance", String.format("%.2f", km));
		r.put("lowprice", lowprice);
		r.put("lelowprice", lowprice);
		r.put("maxcardprice", price(maxCard));
		r.put("lowsaleprice", lowSale == Double.MAX_VALUE ? "0" : price(lowSale));
		r.put("newlowprice", (int) Double.parseDouble(lowprice));
		r.put("originallowprice", (int) Double.parseDouble(lowprice));
		r.put("km", km);
		return r;
	}

	private static JSONArray array(JSONObject s, String key) {
		JSONArray a = s.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	private static String price(double p) {
		return p == Math.floor(p) ? String.valueOf((long) p) : String.valueOf(p);
	}

	/** Great-circle distance in km. */
	static double km(double lon1, double lat1, double lon2, double lat2) {
		double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((r2 - r1) / 2), 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 6371.0 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	// ---- reviews

	/** The stadium's reviews, newest first. */
	private static Object reviewList(Req req) {
		int stadiumid = req.getInt("stadiumID", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = reviews.size() - 1; i >= 0; i--) {
			if (reviews.get(i).getIntValue("stadiumid") == stadiumid) {
				rows.add(reviews.get(i));
			}
		}
		return StubServer.rows(rows);
	}

	private static final String[] STARS = { "qualitystar", "hardstar", "svcstar", "devicestar", "trafficstar", "coststar" };

	/** Answers the new review's id in data. Empty text is refused, as the client refuses it. */
	private static Object addReview(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		JSONObject stadium = Store.find("stadiums", "stadiumid", req.getInt("stadiumid", 0));
		if (stadium == null) {
			return StubServer.fail("场馆不存在");
		}
		String text = req.get("text", "").trim();
		if (text.length() == 0) {
			return StubServer.fail("请输入点评内容");
		}
		JSONObject review = new JSONObject(true);
		review.put("id", Store.nextId());
		review.put("stadiumid", stadium.getIntValue("stadiumid"));
		review.put("courttypeid", req.getInt("courttypeid", 0));
		review.put("userid", user.getIntValue("userid"));
		review.put("createtime", Store.now());
		review.put("head", user.getString("head"));
		review.put("nickname", user.getString("nickname"));
		int sum = 0;
		for (String s : STARS) {
			int star = Math.max(0, Math.min(5, req.getInt(s, 0)));
			review.put(s, star);
			sum += star;
		}
		review.put("star", String.valueOf(Math.round(sum / (float) STARS.length)));
		review.put("text", text);
		review.put("reviewimgs", new JSONArray());
		reviews.add(review);
		return StubServer.ok(String.valueOf(review.getIntValue("id")));
	}

	/** Multipart part "image" of the review reviewid, by its writer. */
	private static Object addReviewImg(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		JSONObject review = null;
		for (JSONObject r : reviews) {
			if (r.getIntValue("id") == req.getInt("reviewid", 0)) {
				review = r;
			}
		}
		if (review == null || review.getIntValue("userid") != user.getIntValue("userid")) {
			return StubServer.fail("点评不存在");
		}
		byte[] image = req.files.get("image");
		if (image == null || image.length == 0) {
			return StubServer.fail("请选择图片");
		}
		JSONObject img = new JSONObject(true);
		img.put("imgpath", Store.saveImage(image));
		review.getJSONArray("reviewimgs").add(img);
		return StubServer.ok(img.getString("imgpath"));
	}

	// ---- articles

	private static Object articles(Req req) {
		int type = req.getInt("articleTypeID", -1);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.list("articles")) {
			if (((JSONObject) o).getIntValue("articletypeid") == type) {
				rows.add((JSONObject) o);
			}
		}
		return StubServer.rows(rows);
	}
}
