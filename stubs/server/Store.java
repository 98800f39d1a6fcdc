/*
 * Part of the backend stand-in (see StubServer): the in-memory state every area shares, seeded
 * from seed.json. Users are kept here; each area keeps its own records in its *Api class.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

	public static JSONObject seed;
	public static final List<JSONObject> users = new ArrayList<JSONObject>();
	/** Court orders, each in the shape GetCOrderDetail answers (with its orderitems). */
	public static final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** Group-buy ticket and card orders, each in the shape GetGroupOrderDetail answers. */
	public static final List<JSONObject> groupOrders = new ArrayList<JSONObject>();
	/** Users' coupons, each in the shape of a GetCouponByUserID row (with its CouponType). */
	public static final List<JSONObject> coupons = new ArrayList<JSONObject>();
	/** Users' member cards, each in the shape of a GetUserCard row. */
	public static final List<JSONObject> cards = new ArrayList<JSONObject>();
	/** Wallet movements, each in the shape of a GetWalletLogList log row. */
	public static final List<JSONObject> walletLogs = new ArrayList<JSONObject>();
	private static final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private static final AtomicInteger ids = new AtomicInteger(1000);

	static synchronized void load() throws Exception {
		seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(
				System.getProperty("stub.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8));
		for (Object u : seed.getJSONArray("users")) {
			users.add((JSONObject) u);
		}
	}

	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();

	/** Keeps an uploaded picture; the answer is the URL the server shows it under. */
	public static synchronized String saveImage(byte[] data) {
		String name = nextId() + ".jpg";
		images.put(name, data);
		return "http://webapi.example/img/" + name;
	}

	static synchronized byte[] image(String name) {
		return images.get(name);
	}

	/** A fresh id, unique across every kind of record. */
	public static int nextId() {
		return ids.incrementAndGet();
	}

	public static JSONArray list(String seedKey) {
		return seed.getJSONArray(seedKey);
	}

	/** The seed record of the given list whose idKey equals id, or null. */
	public static JSONObject find(String seedKey, String idKey, Object id) {
		for (Object o : list(seedKey)) {
			if (String.valueOf(((JSONObject) o).get(idKey)).equals(String.valueOf(id))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	public static synchronized JSONObject userById(int userid) {
		for (JSONObject u : users) {
			if (u.getIntValue("userid") == userid) {
				return u;
			}
		}
		return null;
	}

	public static synchronized JSONObject userByPhone(String phone) {
		for (JSONObject u : users) {
			if (u.getString("phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public static synchronized JSONObject userByToken(String token) {
		Integer id = sessions.get(token);
		return id == null ? null : userById(id);
	}

	/** Opens a new session for the user; the user's earlier session dies (one device at a time). */
	public static synchronized String newSession(JSONObject user) {
		sessions.values().removeIf(id -> id == user.getIntValue("userid"));
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, user.getIntValue("userid"));
		return token;
	}

	/** Now as the app's dates read: yyyy-MM-dd'T'HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
}
