/*
 * Part of the backend stand-in (see StubServer): member cards.
 * A user's cards are Store.cards records in the GetUserCard row shape, plus `cardbalance` (the money on
 * a stored-value card, consumetype "3"; hours ("1") and visits ("2") are in `count`) and `logs` (the
 * GetCardLog rows). Card types are the seed's "cardtypes" (GetCardType rows, plus Discount); the seed's
 * "usercards" are cards users already hold, each completed from its card type.
 * cardstate: "0" unpaid (CreateCard), "1" active, "5" expired (an active card past its enddate), "6"
 * pending audit (AddExistCardForAudit), "7" denied. A purchase or a renewal is paid only when WeChat
 * reports it paid, which the stand-in never does: the bought card stays unpaid, a renewal stays pending
 * and the card unchanged.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CardApi {

	/** Renewals waiting for their WeChat payment, each a CardRecharge `cardrecharge` with paystate "0". */
	static final List<JSONObject> recharges = new ArrayList<JSONObject>();

	static void register() {
		for (Object o : Store.list("usercards")) {
			JSONObject held = (JSONObject) o;
			JSONObject card = newCard(Store.userById(held.getIntValue("UserID")),
					Store.find("cardtypes", "CardTypeID", held.getString("cardtypeid")), null);
			card.putAll(held);
			for (Object l : card.getJSONArray("logs")) {
				((JSONObject) l).put("cardlog", String.valueOf(Store.nextId()));
				((JSONObject) l).put("cardid", card.getString("cardid"));
			}
			Store.cards.add(card);
		}
		route("api/Card/GetUserCard", CardApi::userCards);
		route("api/Card/DeleteNonPayCard", req -> delete(req, "0", "只能取消未支付的会员卡"));
		route("api/Card/DeleteDenyCard", req -> delete(req, "7", "只能删除审核未通过的会员卡"));
		route("api/Stadium/GetStadiumsWithCardType", CardApi::stadiumsWithCardType);
		route("api/Card/GetCardType", CardApi::cardTypes);
		route("api/Card/AddExistCardForAudit", CardApi::addForAudit);
		route("api/Card/UpdateCardPhoto", CardApi::updatePhoto);
		route("api/Card/CreateCard", CardApi::create);
		route("api/Card/GetCardLog", CardApi::cardLog);
		route("api/Card/GetRechargeCardInfo", CardApi::rechargeInfo);
		route("api/Card/CardRecharge", CardApi::recharge);
	}

	static void route(String path, StubServer.Handler h) {
		StubServer.route(path, req -> {
			synchronized (Store.class) {
				return h.handle(req);
			}
		});
	}

	// ---- the user's cards

	private static Object userCards(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		String today = Store.now().substring(0, 10);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = Store.cards.size() - 1; i >= 0; i--) {
			JSONObject card = Store.cards.get(i);
			if (!owner(card, user)) {
				continue;
			}
			String end = card.getString("enddate");
			if ("1".equals(card.getString("cardstate")) && end != null && end.length() >= 10
					&& end.substring(0, 10).compareTo(today) < 0) {
				card.put("cardstate", "5");
			}
			rows.add(row(card));
		}
		return StubServer.rows(rows);
	}

	/** Removes the caller's card when it is in the given state. */
	private static Object delete(Req req, String state, String refusal) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		JSONObject card = card(req.get("CardID"));
		if (card == null || !owner(card, user)) {
			return StubServer.fail("会员卡不存在");
		}
		if (!state.equals(card.getString("cardstate"))) {
			return StubServer.fail(refusal);
		}
		Store.cards.remove(card);
		return StubServer.ok("");
	}

	private static Object cardLog(Req req) {
		JSONObject user = req.user();
		JSONObject card = card(req.get("cardid"));
		if (user == null || card == null || !owner(card, user)) {
			return StubServer.fail("会员卡不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray logs = card.getJSONArray("logs");
		for (int i = logs.size() - 1; i >= 0; i--) {
			rows.add(logs.getJSONObject(i));
		}
		return StubServer.rows(rows);
	}

	// ---- card types

	private static Object cardTypes(Req req) {
		return StubServer.rows(typesOf(req.get("stadiumID", "")));
	}

	/** Stadiums whose name holds the words, with their card types (lower-case keys), for adding a held card. */
	private static Object stadiumsWithCardType(Req req) {
		String name = req.get("stadiumname", "").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.list("stadiums")) {
			JSONObject stadium = (JSONObject) o;
			List<JSONObject> types = typesOf(stadium.getString("stadiumid"));
			if (types.isEmpty() || !stadium.getString("name").contains(name)) {
				continue;
			}
			JSONArray list = new JSONArray();
			for (JSONObject type : types) {
				JSONObject t = new JSONObject(true);
				for (String key : type.keySet()) {
					t.put(key.toLowerCase(), type.get(key));
				}
				list.add(t);
			}
			JSONObject row = new JSONObject(true);
			row.put("stadiumid", stadium.getString("stadiumid"));
			row.put("stadiumname", stadium.getString("name"));
			row.put("cardtypelist", list);
			rows.add(row);
		}
		return StubServer.rows(rows);
	}

	// ---- adding a card the user already holds

	private static Object addForAudit(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		JSONObject stadium = Store.find("stadiums", "stadiumid", req.get("StadiumID", ""));
		if (stadium == null) {
			return StubServer.fail("请选择场馆");
		}
		JSONObject type = Store.find("cardtypes", "CardTypeID", req.get("CardTypeID", ""));
		if (type == null || !type.getString("StadiumID").equals(stadium.getString("stadiumid"))) {
			return StubServer.fail("请选择会员卡类型");
		}
		// the stadium checks the card and sets its balance and dates when it passes the audit
		JSONObject card = newCard(user, type, null);
		card.put("cardno", req.get("CardNo", ""));
		card.put("name", req.get("Name", ""));
		card.put("phone", req.get("Phone", user.getString("phone")));
		double balance = req.getDouble("accountbalance", 0);
		if ("3".equals(type.getString("ConsumeType"))) {
			card.put("cardbalance", WalletApi.money(balance));
		} else {
			card.put("count", num(balance));
		}
		card.put("cardstate", "6");
		Store.cards.add(card);
		JSONObject answer = StubServer.ok(card.getString("cardid"));
		answer.put("msg", "提交成功，请等待场馆审核");
		return answer;
	}

	/** A card's picture: phototype 1 the holder, 2 the card's front, 3 its back. */
	private static Object updatePhoto(Req req) {
		JSONObject card = card(req.get("CardID"));
		byte[] image = req.files.get("image");
		if (card == null) {
			return StubServer.fail("会员卡不存在");
		}
		if (image == null || image.length == 0) {
			return StubServer.fail("请选择图片");
		}
		String url = Store.saveImage(image);
		String type = req.get("phototype", "1");
		if ("2".equals(type)) {
			card.put("frontphotourl", url);
		} else if ("3".equals(type)) {
			card.put("backphotourl", url);
		} else {
			card.put("photo", url);
			card.put("photourl", url);
		}
		return StubServer.ok(url);
	}

	// ---- buying a card

	/**
	 * Creates the unpaid card (or takes up the caller's unpaid card of that type again) and hands out the
	 * WeChat pay package for its price.
	 */
	private static Object create(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		JSONObject type = Store.find("cardtypes", "CardTypeID", req.get("CardTypeID", ""));
		if (type == null) {
			return StubServer.fail("会员卡类型不存在");
		}
		if (!"true".equalsIgnoreCase(type.getString("SaleInApp"))) {
			return StubServer.fail("该会员卡不支持在线购买");
		}
		Date start = date(req.get("StartDate", ""));
		JSONObject card = null;
		for (JSONObject c : Store.cards) {
			if (owner(c, user) && "0".equals(c.getString("cardstate"))
					&& type.getString("CardTypeID").equals(c.getString("cardtypeid"))) {
				card = c;
			}
		}
		if (card == null) {
			card = newCard(user, type, start);
			card.put("cardno", String.format("%03d%07d", type.getIntValue("StadiumID"), card.getIntValue("cardid")));
			Store.cards.add(card);
		} else {
			card.put("startdate", day(start, 0));
			card.put("enddate", day(start, type.getIntValue("DurationDay")));
		}
		card.put("name", req.get("Name", ""));
		card.put("gender", req.get("Gender", ""));
		card.put("phone", req.get("Phone", user.getString("phone")));
		card.put("remark", req.get("Remark", ""));

		double price = type.getDoubleValue("SalePrice");
		JSONObject data = new JSONObject(true);
		data.put("amount", WalletApi.money(price));
		data.put("payamount", WalletApi.money(price));
		data.put("count", "1");
		data.put("hourcount", "0");
		data.put("discount", "10");
		data.put("paytype", "2");
		data.put("ispayable", "true");
		data.put("payablemsg", "");
		data.put("prepaymsg", "购买" + type.getString("Name"));
		data.put("usecouponpwd", "false");
		data.put("package", WalletApi.wxPackage("C" + card.getString("cardid"), price, "购买会员卡 " + type.getString("Name")));
		data.put("card", row(card));
		return StubServer.ok(data);
	}

	// ---- renewing a card

	private static Object rechargeInfo(Req req) {
		JSONObject user = req.user();
		JSONObject card = card(req.get("cardid"));
		if (user == null || card == null || !owner(card, user)) {
			return StubServer.fail("会员卡不存在");
		}
		JSONObject data = new JSONObject(true);
		data.put("cardid", card.getString("cardid"));
		data.put("cardno", card.getString("cardno"));
		data.put("cardbalance", balance(card));
		data.put("stadiumname", card.getString("stadiumname"));
		data.put("cardtypename", card.getString("cardtypename"));
		data.put("saleprice", WalletApi.money(type(card).getDoubleValue("SalePrice")));
		data.put("enddate", card.getString("enddate"));
		data.put("phone", card.getString("phone"));
		JSONObject answer = StubServer.ok(data);
		answer.put("total", 1);
		return answer;
	}

	/** A renewal adds the card type's hours, visits or money and its days; it waits for the WeChat payment. */
	private static Object recharge(Req req) {
		JSONObject user = req.user();
		JSONObject card = card(req.get("cardid"));
		if (user == null || card == null || !owner(card, user)) {
			return StubServer.fail("会员卡不存在");
		}
		JSONObject type = type(card);
		String state = card.getString("cardstate");
		JSONObject data = new JSONObject(true);
		if (!"true".equalsIgnoreCase(card.getString("recharge"))) {
			data.put("ispayable", "false");
			data.put("paymsg", "该会员卡不支持续费");
			return StubServer.ok(data);
		}
		if (!"1".equals(state) && !"5".equals(state)) {
			data.put("ispayable", "false");
			data.put("paymsg", "会员卡尚未生效，不能续费");
			return StubServer.ok(data);
		}
		String consumetype = type.getString("ConsumeType");
		double price = type.getDoubleValue("SalePrice");
		String today = Store.now().substring(0, 10);
		String end = card.getString("enddate");
		Date from = date(end != null && end.length() >= 10 && end.substring(0, 10).compareTo(today) > 0 ? end : "");

		JSONObject r = new JSONObject(true);
		r.put("id", String.valueOf(Store.nextId()));
		r.put("stadiumid", card.getString("stadiumid"));
		r.put("cardno", card.getString("cardno"));
		r.put("cardid", card.getString("cardid"));
		r.put("creatdate", Store.now());
		r.put("creator", user.getString("username"));
		r.put("remark", "会员卡续费：" + card.getString("cardtypename"));
		r.put("amount", WalletApi.money(price));
		r.put("EndDate", day(from, type.getIntValue("DurationDay")));
		r.put("CardTypeID", type.getString("CardTypeID"));
		r.put("CardPrice", type.getString("CardPrice"));
		String gain;
		if ("3".equals(consumetype)) {
			r.put("RechargeCount", "0");
			r.put("RechargeAmount", WalletApi.money(type.getDoubleValue("CardPrice")));
			r.put("Count", WalletApi.money(card.getDoubleValue("cardbalance") + type.getDoubleValue("CardPrice")));
			gain = WalletApi.money(type.getDoubleValue("CardPrice")) + "元";
		} else {
			r.put("RechargeCount", type.getString("Count"));
			r.put("RechargeAmount", "0.00");
			r.put("Count", num(card.getDoubleValue("count") + type.getDoubleValue("Count")));
			gain = type.getString("Count") + ("1".equals(consumetype) ? "小时" : "次");
		}
		r.put("paystate", "0");
		recharges.add(r);

		data.put("cardrecharge", r);
		data.put("ispayable", "true");
		data.put("payamount", WalletApi.money(price));
		data.put("amount", WalletApi.money(price));
		data.put("paybycard", "0");
		data.put("paybycash", "0");
		data.put("paytype", "2");
		data.put("paymsg", "支付完成后会员卡（编号：" + card.getString("cardno") + "）将获得" + gain + "，有效期延至"
				+ r.getString("EndDate").substring(0, 10));
		data.put("package", WalletApi.wxPackage("CR" + r.getString("id"), price, "会员卡续费 " + card.getString("cardtypename")));
		return StubServer.ok(data);
	}

	// ---- records

	/** A new card of the type for the user (not yet stored), unpaid, valid from start for the type's days. */
	private static JSONObject newCard(JSONObject user, JSONObject type, Date start) {
		JSONObject stadium = Store.find("stadiums", "stadiumid", type.getString("StadiumID"));
		String consumetype = type.getString("ConsumeType");
		StringBuilder courttypeids = new StringBuilder();
		for (Object ct : stadium.getJSONArray("courttypes")) {
			courttypeids.append(courttypeids.length() > 0 ? "," : "").append(((JSONObject) ct).getString("courttypeid"));
		}
		JSONObject c = new JSONObject(true);
		c.put("cardid", String.valueOf(Store.nextId()));
		c.put("cardno", "");
		c.put("cardtypeid", type.getString("CardTypeID"));
		c.put("stadiumid", type.getString("StadiumID"));
		c.put("stadiumname", stadium.getString("name"));
		c.put("stadiumlogo", stadium.getString("logo"));
		c.put("stadiumphone", stadium.getString("phone"));
		c.put("UserID", user.getString("userid"));
		c.put("phone", user.getString("phone"));
		c.put("name", "");
		c.put("gender", "");
		c.put("remark", "");
		c.put("count", "3".equals(consumetype) ? "0" : type.getString("Count"));
		c.put("totalcount", c.getString("count"));
		c.put("cardbalance", WalletApi.money("3".equals(consumetype) ? type.getDoubleValue("CardPrice") : 0));
		c.put("accountbalance", c.getString("cardbalance"));
		c.put("discount", type.getString("Discount"));
		c.put("cardprice", type.getString("CardPrice"));
		c.put("saleprice", type.getString("SalePrice"));
		c.put("consumetype", consumetype);
		c.put("cardstate", "0");
		c.put("recharge", type.getString("Recharge"));
		c.put("startdate", start == null ? "" : day(start, 0));
		c.put("enddate", start == null ? "" : day(start, type.getIntValue("DurationDay")));
		c.put("starttime", "");
		c.put("endtime", "");
		c.put("photo", "");
		c.put("photourl", "");
		c.put("cardbg", "");
		c.put("paytype", "2");
		c.put("integral", "0");
		c.put("creator", user.getString("username"));
		c.put("lastconsumptiondate", "");
		c.put("courttypeids", courttypeids.toString());
		c.put("cardtypename", type.getString("Name"));
		c.put("cardtypedetail", type.getString("Detail"));
		c.put("cardtypepriceintro", type.getString("PriceIntro"));
		c.put("NewCardNo", "");
		c.put("NewCardTypeID", "");
		c.put("NewSalePrice", "");
		c.put("logs", new JSONArray());
		return c;
	}

	/** The card as GetUserCard answers it: no logs; a stored-value card's balance as accountbalance. */
	private static JSONObject row(JSONObject card) {
		JSONObject row = (JSONObject) card.clone();
		row.remove("logs");
		if ("3".equals(card.getString("consumetype"))) {
			row.put("accountbalance", card.getString("cardbalance"));
		}
		return row;
	}

	private static String balance(JSONObject card) {
		return "3".equals(card.getString("consumetype")) ? card.getString("cardbalance") : card.getString("count");
	}

	private static boolean owner(JSONObject card, JSONObject user) {
		return user.getString("userid").equals(card.getString("UserID"));
	}

	private static JSONObject card(String cardid) {
		for (JSONObject card : Store.cards) {
			if (card.getString("cardid").equals(cardid)) {
				return card;
			}
		}
		return null;
	}

	private static JSONObject type(JSONObject card) {
		return Store.find("cardtypes", "CardTypeID", card.getString("cardtypeid"));
	}

	private static List<JSONObject> typesOf(String stadiumid) {
		List<JSONObject> types = new ArrayList<JSONObject>();
		for (Object o : Store.list("cardtypes")) {
			if (((JSONObject) o).getString("StadiumID").equals(stadiumid)) {
				types.add((JSONObject) o);
			}
		}
		return types;
	}

	/** The day the app sends ("2015年6月10日", "2015-06-10" or the server's own form); today when none. */
	private static Date date(String text) {
		String[] patterns = { "yyyy年M月d日", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(p);
				f.setLenient(false);
				return f.parse(text.trim());
			} catch (Exception e) {
				// next pattern
			}
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(Store.now().substring(0, 10));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The day so many days after d, as the app's dates read. */
	private static String day(Date d, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00").format(c.getTime());
	}

	private static String num(double v) {
		return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
	}
}
