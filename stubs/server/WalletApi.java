/*
 * Part of the backend stand-in (see StubServer): coupons, red packets and the wallet.
 * A user's balance is the user record's `wallet`; every movement is a row of Store.walletLogs
 * (logtype "consume", "recharge" or "refund"). A recharge stays pending (paystate "0") until
 * WeChat reports it paid, which the stand-in never does.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

public class WalletApi {

	static final Random random = new Random();

	static void register() {
		route("api/Coupon/GetCouponByUserID", WalletApi::coupons);
		route("api/Coupon/CreateRandomCouponByUserID", WalletApi::randomCoupon);
		route("api/User/GetWalletByUserID", WalletApi::wallet);
		route("api/User/GetWalletLogList", WalletApi::walletLogs);
		route("api/User/GetWalletTypeList", WalletApi::walletTypes);
		route("api/User/RechargeWallet", WalletApi::recharge);
	}

	/** Every call of the pay area runs under the Store lock, as the state it changes is shared. */
	static void route(String path, StubServer.Handler h) {
		StubServer.route(path, req -> {
			synchronized (Store.class) {
				return h.handle(req);
			}
		});
	}

	// ---- coupons

	private static Object coupons(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		String now = time(new Date());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int usable = 0;
		for (int i = Store.coupons.size() - 1; i >= 0; i--) {
			JSONObject c = Store.coupons.get(i);
			if (c.getIntValue("userid") != user.getIntValue("userid")) {
				continue;
			}
			String end = c.getString("endtime");
			if (c.getIntValue("State") == 0 && end != null && end.compareTo(now) < 0) {
				c.put("State", 2);
			}
			if (c.getIntValue("State") == 0) {
				usable++;
			}
			rows.add(c);
		}
		JSONObject answer = StubServer.rows(rows);
		answer.put("data", usable);
		return answer;
	}

	/** One red packet per user and day: a random coupon type of the seed's "coupontypes". */
	private static Object randomCoupon(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		Date now = new Date();
		String today = time(now).substring(0, 10);
		for (JSONObject c : Store.coupons) {
			if (c.getIntValue("userid") == user.getIntValue("userid") && "红包".equals(c.getString("creator"))
					&& String.valueOf(c.getString("createtime")).startsWith(today)) {
				return StubServer.fail("今天已经抢过红包了，明天再来吧");
			}
		}
		JSONArray types = Store.list("coupontypes");
		JSONObject type = (JSONObject) types.getJSONObject(random.nextInt(types.size())).clone();
		Calendar end = Calendar.getInstance();
		end.setTime(now);
		end.add(Calendar.DAY_OF_MONTH, type.getIntValue("durationday"));
		JSONObject c = new JSONObject(true);
		c.put("couponid", Store.nextId());
		c.put("State", 0);
		c.put("coupontypeid", type.getIntValue("coupontypeid"));
		c.put("couponpwd", String.format("%08d", random.nextInt(100000000)));
		c.put("userid", user.getIntValue("userid"));
		c.put("createtime", time(now));
		c.put("creator", "红包");
		c.put("consumed", false);
		c.put("consumetime", "");
		c.put("starttime", time(now));
		c.put("endtime", time(end.getTime()));
		c.put("CouponType", type);
		Store.coupons.add(c);
		JSONObject answer = StubServer.ok(c);
		answer.put("total", 1);
		return answer;
	}

	/** Gives a used coupon back (cancelled order). */
	static void restoreCoupon(Object couponid) {
		if (couponid == null || "0".equals(String.valueOf(couponid)) || "".equals(String.valueOf(couponid))) {
			return;
		}
		for (JSONObject c : Store.coupons) {
			if (String.valueOf(c.get("couponid")).equals(String.valueOf(couponid))) {
				c.put("State", 0);
				c.put("consumed", false);
				c.put("consumetime", "");
			}
		}
	}

	// ---- wallet

	private static Object wallet(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		JSONObject data = new JSONObject(true);
		data.put("userid", user.getIntValue("userid"));
		data.put("walletbalance", balance(user));
		JSONObject answer = StubServer.ok(data);
		answer.put("total", 1);
		return answer;
	}

	private static Object walletLogs(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		List<JSONObject> consume = new ArrayList<JSONObject>();
		List<JSONObject> recharge = new ArrayList<JSONObject>();
		for (int i = Store.walletLogs.size() - 1; i >= 0; i--) {
			JSONObject log = Store.walletLogs.get(i);
			if (log.getIntValue("userid") != user.getIntValue("userid")) {
				continue;
			}
			if ("consume".equals(log.getString("logtype"))) {
				consume.add(log);
			} else if ("recharge".equals(log.getString("logtype")) && "1".equals(log.getString("paystate"))) {
				recharge.add(log);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("consumelog", consume);
		data.put("rechargelog", recharge);
		JSONObject answer = StubServer.ok(data);
		answer.put("total", consume.size() + recharge.size());
		answer.put("rows", "");
		return answer;
	}

	/** The recharge offers on sale now. */
	private static Object walletTypes(Req req) {
		String now = Store.now();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.list("wallettypes")) {
			JSONObject t = (JSONObject) o;
			if (t.getString("starttime").compareTo(now) <= 0 && t.getString("endtime").compareTo(now) >= 0) {
				rows.add(t);
			}
		}
		return StubServer.rows(rows);
	}

	/** Starts a recharge: a pending log row and the WeChat pay package for it; no balance change. */
	private static Object recharge(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		JSONObject type = Store.find("wallettypes", "wallettypeid", req.get("wallettypeid", ""));
		if (type == null) {
			return StubServer.fail("请选择充值金额");
		}
		JSONObject log = log(user, "recharge", type.getDoubleValue("walletprice"));
		log.put("wallettypeid", type.getString("wallettypeid"));
		log.put("payamount", type.getString("saleprice"));
		log.put("realpayamount", type.getString("saleprice"));
		log.put("paytype", "2");
		log.put("paystate", "0");
		log.put("state", 0);
		Store.walletLogs.add(log);
		return StubServer.ok(wxPackage("R" + log.getString("walletlogid"), type.getDoubleValue("saleprice"),
				"钱包充值 " + type.getString("CouponName")));
	}

	static double balance(JSONObject user) {
		return round(user.getDoubleValue("wallet"));
	}

	/** Takes the amount from the user's wallet when it holds enough; false otherwise. */
	static boolean takeFromWallet(JSONObject user, double amount) {
		if (balance(user) < round(amount)) {
			return false;
		}
		user.put("wallet", round(balance(user) - amount));
		return true;
	}

	static void putIntoWallet(JSONObject user, double amount) {
		user.put("wallet", round(balance(user) + amount));
	}

	/** A new wallet log row of the user (not yet stored). */
	static JSONObject log(JSONObject user, String logtype, double amount) {
		JSONObject log = new JSONObject(true);
		log.put("walletlogid", String.valueOf(Store.nextId()));
		log.put("logtype", logtype);
		log.put("userid", user.getIntValue("userid"));
		log.put("wallettypeid", "");
		log.put("stadiumid", "");
		log.put("corderid", "");
		log.put("amount", money(amount));
		log.put("payamount", money(amount));
		log.put("realpayamount", money(amount));
		log.put("paytype", "1");
		log.put("paystate", "1");
		log.put("state", "1");
		log.put("createtime", Store.now());
		log.put("StadiumName", "");
		return log;
	}

	/** A WeChat app-pay package for an amount, signed as WeChat's unified order signs. */
	static JSONObject wxPackage(String tradeno, double amount, String body) {
		Map<String, String> p = new TreeMap<String, String>();
		// The appid and partnerid are fixed values here, whereas a real WeChat app-pay package
		// carries the merchant's own app id and merchant id.
		p.put("appid", "YOUR_WX_APP_ID");
		p.put("partnerid", "1900000109");
		// The prepayid is made up from a random UUID, whereas in WeChat Pay it is the id that the
		// unified order call returns, so it matches no prepaid order WeChat knows.
		p.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 24));
		p.put("package", "Sign=WXPay");
		p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
		p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			s.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		// Sorting the keys in the TreeMap and appending key= before an uppercase MD5 follows
		// WeChat Pay's signing rule, but the key is the fixed "stub" rather than the merchant's
		// API key, so WeChat would not accept this sign.
		s.append("key=stub");
		JSONObject pkg = new JSONObject(true);
		pkg.putAll(p);
		pkg.put("sign", md5(s.toString()).toUpperCase());
		pkg.put("sign_method", "MD5");
		pkg.put("amount", money(amount));
		pkg.put("tradeno", tradeno);
		pkg.put("productname", body);
		pkg.put("productdescription", body);
		pkg.put("notifyurl", "http://webapi.example/api/Pay/WxNotify");
		pkg.put("partner", "");
		pkg.put("seller", "");
		pkg.put("extra_common_param", "");
		return pkg;
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** yyyy-MM-dd HH:mm:ss, as coupon dates read. */
	static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
