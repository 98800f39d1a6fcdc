/*
 * Part of the backend stand-in (see StubServer): paying orders and the order lists.
 * Court orders (Store.orders, created by CreateCOrder) go 1 unpaid -> 3 paid (wallet or member
 * card) or 2 cancelled, and 3 -> 5 refunded. Group-buy ticket orders (Store.groupOrders) can be
 * paid or cancelled while `paystate` is 0; paid they are state 1 (unused), cancelled state 0 with
 * `cancelled`, refunded state 4.
 * A WeChat payment only hands out a pay package: the order stays unpaid until WeChat reports it
 * paid, which the stand-in never does.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderApi {

	static void register() {
		WalletApi.route("api/COrder/GetCOrderList", OrderApi::list);
		WalletApi.route("api/COrder/GetCOrderDetail", OrderApi::detail);
		WalletApi.route("api/COrder/CancelOrder", OrderApi::cancel);
		WalletApi.route("api/COrder/ReturnOrder", OrderApi::returnOrder);
		WalletApi.route("api/COrder/PrePayOrder", OrderApi::prePay);
		WalletApi.route("api/COrder/PayOrderByWallet", OrderApi::payByWallet);
		WalletApi.route("api/COrder/PayOrderByMemberCard", OrderApi::payByCard);
		WalletApi.route("api/Stadium/GetGroupOrderList", OrderApi::groupList);
		WalletApi.route("api/Stadium/GetGroupOrderDetail", OrderApi::groupDetail);
		WalletApi.route("api/Stadium/ReturnGroupOrder", OrderApi::returnGroup);
		WalletApi.route("api/Stadium/PrePayGroupTicket", OrderApi::prePayGroup);
		WalletApi.route("api/Stadium/PayGroupOrder", OrderApi::payGroup);
		WalletApi.route("api/Stadium/CancelGroupOrder", OrderApi::cancelGroup);
	}

	// ---- court orders

	private static Object list(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		String state = req.get("state", "");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = Store.orders.size() - 1; i >= 0; i--) {
			JSONObject o = Store.orders.get(i);
			String s = state(o);
			if (o.getIntValue("userid") == user.getIntValue("userid")
					&& (s.equals(state) || "2".equals(state) && "5".equals(s))) {
				rows.add(view(o));
			}
		}
		boolean cardPayable = false;
		for (JSONObject card : Store.cards) {
			cardPayable |= owner(card, user.getIntValue("userid")) && "1".equals(card.getString("cardstate"));
		}
		JSONObject data = new JSONObject(true);
		data.put("IsCardPayable", cardPayable);
		data.put("OrderID", "");
		data.put("PayableMsg", cardPayable ? "" : "您还没有可用的会员卡");
		data.put("OrderItems", new JSONArray());
		data.put("orderid", "");
		data.put("ispaidcomplete", false);
		data.put("payamount", "");
		data.put("walletmes", "");
		data.put("iscardpayable", cardPayable);
		data.put("orderitemsgroupbycourt", new JSONArray());
		data.put("walletbalance", WalletApi.money(WalletApi.balance(user)));
		data.put("cardbalance", "");
		data.put("cardaccountbalance", "");
		data.put("cardcount", "");
		JSONObject answer = StubServer.rows(rows);
		answer.put("data", data);
		return answer;
	}

	private static Object detail(Req req) {
		JSONObject o = order(req, "corderid");
		return o == null ? StubServer.fail("订单不存在") : view(o);
	}

	private static Object cancel(Req req) {
		JSONObject o = order(req, "corderid");
		if (o == null || !"1".equals(state(o))) {
			return StubServer.fail("该订单不能取消");
		}
		o.put("state", "2");
		o.put("StateStr", "已取消");
		freeSlots(o);
		WalletApi.restoreCoupon(o.get("couponid"));
		JSONObject answer = StubServer.ok(null);
		answer.put("msg", "取消订单成功");
		return answer;
	}

	/** Refund of a paid order: the money goes back where it came from and the courts are free again. */
	private static Object returnOrder(Req req) {
		JSONObject o = order(req, "orderid");
		if (o == null || !refundable(o)) {
			return StubServer.fail("该订单不能退单");
		}
		JSONObject pay = o.getJSONObject("PayOrder");
		JSONObject user = Store.userById(o.getIntValue("userid"));
		if ("1".equals(pay.getString("paytype"))) {
			double amount = pay.getDoubleValue("realpayamount");
			WalletApi.putIntoWallet(user, amount);
			JSONObject log = WalletApi.log(user, "refund", amount);
			log.put("corderid", o.getString("corderid"));
			log.put("stadiumid", o.getString("stadiumid"));
			log.put("StadiumName", o.getString("stadiumname"));
			Store.walletLogs.add(log);
		} else if ("5".equals(pay.getString("paytype"))) {
			JSONObject card = card(pay.getString("cardid"));
			if (card != null) {
				changeCard(card, pay.getDoubleValue("hourcount"), pay.getDoubleValue("count"),
						pay.getDoubleValue("realpayamount"), "场地退单 订单号" + o.getString("corderid"));
			}
		}
		o.put("state", "5");
		o.put("StateStr", "已退单");
		freeSlots(o);
		JSONObject answer = StubServer.ok(null);
		answer.put("msg", "退单成功，款项已原路退回");
		return answer;
	}

	/**
	 * What paying an unpaid order takes: by member card (paytype 5) the user's card at the stadium
	 * and what it would deduct; by WeChat (paytype 2) the pay package. Bare, as PrePayOrderEntry reads.
	 */
	private static Object prePay(Req req) {
		JSONObject o = order(req, "orderid");
		JSONObject answer = new JSONObject(true);
		if (o == null || !"1".equals(state(o))) {
			answer.put("result", false);
			answer.put("msg", "该订单不能支付");
			answer.put("ispayable", "false");
			answer.put("payablemsg", "该订单不能支付");
			return answer;
		}
		double payamount = o.getDoubleValue("payamount");
		JSONArray items = items(o);
		JSONObject order = new JSONObject(true);
		order.put("orderitemsgroupbycourt", groupByCourt(items));
		answer.put("result", true);
		answer.put("msg", "");
		answer.put("amount", WalletApi.money(o.getDoubleValue("amount")));
		answer.put("payamount", WalletApi.money(payamount));
		answer.put("usecouponpwd", "0");
		answer.put("iscouponpaied", payamount == 0);
		answer.put("isVailableCoupon", !"0".equals(view(o).getString("couponid")));
		answer.put("order", order);
		if ("5".equals(req.get("paytype", "2"))) {
			answer.put("paytype", "5");
			JSONObject card = activeCard(o.getIntValue("userid"), o.getString("stadiumid"));
			if (card == null) {
				answer.put("ispayable", "false");
				answer.put("payablemsg", "您在该场馆没有可用的会员卡");
				return answer;
			}
			double[] need = need(items, o, card);
			boolean enough = enough(card, need);
			JSONObject c = (JSONObject) card.clone();
			c.remove("logs");
			answer.put("card", c);
			answer.put("hourcount", num(need[0]));
			answer.put("count", num(need[1]));
			answer.put("discount", String.valueOf(card.get("discount")));
			answer.put("payamount", WalletApi.money(need[2]));
			answer.put("ispayable", String.valueOf(enough));
			answer.put("payablemsg", enough ? "" : "会员卡余额不足");
			answer.put("prepaymsg", "将从会员卡扣除" + cardText(card, need));
		} else {
			answer.put("paytype", "2");
			answer.put("ispayable", "true");
			answer.put("payablemsg", "");
			answer.put("prepaymsg", "");
			answer.put("package", WalletApi.wxPackage("C" + o.getString("corderid"), payamount,
					"场地预订 " + o.getString("stadiumname")));
		}
		return answer;
	}

	private static Object payByWallet(Req req) {
		JSONObject o = order(req, "orderid");
		if (o == null || !"1".equals(state(o))) {
			return StubServer.fail("该订单不能支付");
		}
		JSONObject user = Store.userById(o.getIntValue("userid"));
		double amount = o.getDoubleValue("payamount");
		if (!WalletApi.takeFromWallet(user, amount)) {
			return StubServer.fail("钱包余额不足");
		}
		JSONObject log = WalletApi.log(user, "consume", amount);
		log.put("corderid", o.getString("corderid"));
		log.put("stadiumid", o.getString("stadiumid"));
		log.put("StadiumName", o.getString("stadiumname"));
		Store.walletLogs.add(log);
		JSONObject pay = payOrder(o, "1", "钱包支付", amount);
		return paid(o, pay);
	}

	/** Pays by the user's active card at the order's stadium, as the card's consumetype counts. */
	private static Object payByCard(Req req) {
		JSONObject o = order(req, "orderid");
		if (o == null || !"1".equals(state(o))) {
			return StubServer.fail("该订单不能支付");
		}
		JSONObject card = activeCard(o.getIntValue("userid"), o.getString("stadiumid"));
		if (card == null) {
			return StubServer.fail("您在该场馆没有可用的会员卡");
		}
		double[] need = need(items(o), o, card);
		if (!enough(card, need)) {
			return StubServer.fail("会员卡余额不足");
		}
		String type = card.getString("consumetype");
		changeCard(card, -need[0], -need[1], -need[2], "场地预订 订单号" + o.getString("corderid"));
		JSONObject pay = payOrder(o, "5", "3".equals(type) ? WalletApi.money(need[2]) : cardText(card, need),
				"3".equals(type) ? need[2] : 0);
		pay.put("cardid", card.getString("cardid"));
		pay.put("CardNo", card.getString("cardno"));
		pay.put("discount", String.valueOf(card.get("discount")));
		pay.put("carddiscount", String.valueOf(card.get("discount")));
		pay.put("hourcount", "1".equals(type) ? num(need[0]) : "0");
		pay.put("count", "2".equals(type) ? num(need[1]) : "0");
		pay.put("realpayhourcount", pay.getString("hourcount"));
		pay.put("realpaycount", pay.getString("count"));
		return paid(o, pay);
	}

	private static JSONObject payOrder(JSONObject o, String paytype, String msg, double realpay) {
		JSONObject pay = new JSONObject(true);
		pay.put("payorderid", String.valueOf(Store.nextId()));
		pay.put("corderid", o.getString("corderid"));
		pay.put("paytype", paytype);
		pay.put("payordertype", "1");
		pay.put("state", "1");
		pay.put("StateFmt", "已支付");
		pay.put("amount", WalletApi.money(o.getDoubleValue("amount")));
		pay.put("payamount", WalletApi.money(o.getDoubleValue("payamount")));
		pay.put("realpayamount", WalletApi.money(realpay));
		pay.put("couponpayamount", WalletApi.money(o.getDoubleValue("amount") - o.getDoubleValue("payamount")));
		pay.put("cashpayamount", "0.00");
		pay.put("bankcardpayamount", "0.00");
		pay.put("PayMsg", msg);
		pay.put("creator", String.valueOf(o.get("userid")));
		pay.put("createtime", Store.now());
		return pay;
	}

	/** Marks the order paid and answers the share text the success dialog can send. */
	private static Object paid(JSONObject o, JSONObject pay) {
		o.put("PayOrder", pay);
		o.put("paytype", pay.getString("paytype"));
		o.put("state", "3");
		o.put("StateStr", "已付款");
		o.put("paiedcode", code());
		o.put("paytime", Store.now());
		o.put("isconsumed", "0");
		JSONObject answer = StubServer.ok(null);
		answer.put("msg", "我在" + o.getString("stadiumname") + "预订了"
				+ String.valueOf(o.getString("starttime")).split("T")[0] + "的场地，一起来运动吧！");
		return answer;
	}

	/** The order with the id in the given parameter, if the caller (when known) owns it. */
	private static JSONObject order(Req req, String param) {
		String id = req.get(param, "");
		for (JSONObject o : Store.orders) {
			if (String.valueOf(o.get("corderid")).equals(id)) {
				JSONObject caller = req.user();
				return caller == null || caller.getIntValue("userid") == o.getIntValue("userid") ? o : null;
			}
		}
		return null;
	}

	private static String state(JSONObject o) {
		return String.valueOf(o.get("state"));
	}

	/** A paid, unconsumed order can be handed back until 24 hours before it starts. */
	private static boolean refundable(JSONObject o) {
		if (!"3".equals(state(o)) || "1".equals(o.getString("isconsumed")) || o.getJSONObject("PayOrder") == null) {
			return false;
		}
		try {
			Date start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(o.getString("starttime"));
			return start.getTime() - System.currentTimeMillis() >= 24 * 3600 * 1000L;
		} catch (Exception e) {
			return false;
		}
	}

	/** The order as GetCOrderDetail answers it: items with numeric hours, grouped by court. */
	private static JSONObject view(JSONObject o) {
		JSONObject v = new JSONObject(true);
		v.putAll(o);
		for (String key : new String[] { "couponid", "couponhourcount", "couponprice" }) {
			if (v.get(key) == null || "".equals(v.getString(key))) {
				v.put(key, "0");
			}
		}
		if (v.get("isconsumed") == null) {
			v.put("isconsumed", "0");
		}
		if (v.get("paiedcode") == null) {
			v.put("paiedcode", "");
		}
		if (v.get("ReturnOrderInfo") == null) {
			v.put("ReturnOrderInfo", "开场前24小时以上可申请退单，款项原路退回；开场前24小时内不可退单。");
		}
		String[] states = { "", "未付款", "已取消", "已付款", "", "已退单" };
		int s = o.getIntValue("state");
		v.put("StateStr", s > 0 && s < states.length ? states[s] : "");
		v.put("appenablereturnorder", String.valueOf(refundable(o)));
		JSONArray items = items(o);
		v.put("orderitems", items);
		v.put("orderitemsgroupbycourt", groupByCourt(items));
		return v;
	}

	/** Copies of the order's items with timefrom/timeto as hour numbers and their clock texts. */
	private static JSONArray items(JSONObject o) {
		JSONArray items = new JSONArray();
		JSONArray src = o.getJSONArray("orderitems");
		for (int i = 0; src != null && i < src.size(); i++) {
			JSONObject it = (JSONObject) src.getJSONObject(i).clone();
			double from = hour(it.get("timefrom"));
			double to = hour(it.get("timeto"));
			it.put("timefrom", num(from));
			it.put("timeto", num(to));
			it.put("timefromstr", clock(from));
			it.put("timetostr", clock(to));
			if (it.get("couponid") == null || "".equals(it.getString("couponid"))) {
				it.put("couponid", "0");
			}
			if (it.get("subtotal") == null) {
				JSONObject slot = Courts.slot(it.getIntValue("dailycourtid"));
				it.put("subtotal", it.get("price") != null ? it.get("price") : slot != null ? slot.get("price") : "0");
			}
			if (it.get("payamount") == null) {
				it.put("payamount", it.get("subtotal"));
			}
			it.put("price", it.get("subtotal"));
			if (it.get("corderid") == null) {
				it.put("corderid", o.get("corderid"));
			}
			items.add(it);
		}
		return items;
	}

	/** The items by court; copies, as the answer's JSON would carry a repeated object as a "$ref". */
	private static JSONArray groupByCourt(JSONArray items) {
		Map<String, JSONObject> courts = new LinkedHashMap<String, JSONObject>();
		for (int i = 0; i < items.size(); i++) {
			JSONObject it = items.getJSONObject(i);
			String key = String.valueOf(it.get("courtid")) + "/" + it.getString("courtname");
			JSONObject court = courts.get(key);
			if (court == null) {
				court = new JSONObject(true);
				court.put("CourtID", String.valueOf(it.get("courtid")));
				court.put("CourtName", it.getString("courtname"));
				court.put("items", new JSONArray());
				courts.put(key, court);
			}
			court.getJSONArray("items").add(it.clone());
		}
		return new JSONArray(new ArrayList<Object>(courts.values()));
	}

	private static void freeSlots(JSONObject o) {
		JSONArray src = o.getJSONArray("orderitems");
		for (int i = 0; src != null && i < src.size(); i++) {
			JSONObject slot = Courts.slot(src.getJSONObject(i).getIntValue("dailycourtid"));
			if (slot != null) {
				synchronized (Courts.class) {
					slot.put("state", "0");
				}
			}
		}
	}

	// ---- member cards (Store.cards, in the GetUserCard row shape; card logs in each card's `logs`)

	private static boolean owner(JSONObject card, int userid) {
		Object id = card.get("UserID") != null ? card.get("UserID") : card.get("userid");
		return String.valueOf(userid).equals(String.valueOf(id));
	}

	private static JSONObject card(String cardid) {
		for (JSONObject card : Store.cards) {
			if (String.valueOf(card.get("cardid")).equals(cardid)) {
				return card;
			}
		}
		return null;
	}

	/** The user's active, unexpired card at the stadium, or null. */
	private static JSONObject activeCard(int userid, String stadiumid) {
		String today = Store.now().substring(0, 10);
		for (JSONObject card : Store.cards) {
			String end = card.getString("enddate");
			if (owner(card, userid) && String.valueOf(card.get("stadiumid")).equals(stadiumid)
					&& "1".equals(card.getString("cardstate")) && (end == null || end.length() < 10
							|| end.substring(0, 10).compareTo(today) >= 0)) {
				return card;
			}
		}
		return null;
	}

	/** {hours, visits, money} the order takes from a card: coupon-free slots cost nothing. */
	private static double[] need(JSONArray items, JSONObject o, JSONObject card) {
		double hours = 0;
		int visits = 0;
		for (int i = 0; i < items.size(); i++) {
			JSONObject it = items.getJSONObject(i);
			boolean free = it.getDoubleValue("payamount") == 0 && !"0".equals(it.getString("couponid"));
			if (!free) {
				hours += it.getDoubleValue("timeto") - it.getDoubleValue("timefrom");
				visits++;
			}
		}
		return new double[] { hours, visits, byCard(card, o.getDoubleValue("payamount")) };
	}

	/** What the card's discount leaves of the amount. */
	static double byCard(JSONObject card, double amount) {
		double discount = card.getDoubleValue("discount");
		if (discount <= 0 || discount > 10) {
			discount = 10;
		}
		return WalletApi.round(amount * discount / 10);
	}

	private static boolean enough(JSONObject card, double[] need) {
		String type = card.getString("consumetype");
		if ("1".equals(type)) {
			return card.getDoubleValue("count") >= need[0];
		} else if ("2".equals(type)) {
			return card.getDoubleValue("count") >= need[1];
		} else if ("3".equals(type)) {
			return card.getDoubleValue("cardbalance") >= need[2];
		}
		return false;
	}

	private static String cardText(JSONObject card, double[] need) {
		String type = card.getString("consumetype");
		return "1".equals(type) ? num(need[0]) + "小时" : "2".equals(type) ? num(need[1]) + "次"
				: WalletApi.money(need[2]) + "元";
	}

	/** Adds hours, visits or money (negative: takes them) as the card counts, with a card log row. */
	private static void changeCard(JSONObject card, double hours, double visits, double money, String text) {
		String type = card.getString("consumetype");
		String value;
		if ("1".equals(type)) {
			card.put("count", num(card.getDoubleValue("count") + hours));
			value = (hours >= 0 ? "+" : "-") + num(Math.abs(hours)) + "小时";
		} else if ("2".equals(type)) {
			card.put("count", num(card.getDoubleValue("count") + visits));
			value = (visits >= 0 ? "+" : "-") + num(Math.abs(visits)) + "次";
		} else {
			card.put("cardbalance", WalletApi.money(card.getDoubleValue("cardbalance") + money));
			value = (money >= 0 ? "+" : "-") + WalletApi.money(Math.abs(money));
		}
		if (hours < 0 || visits < 0 || money < 0) {
			card.put("lastconsumptiondate", Store.now());
		}
		JSONArray logs = card.getJSONArray("logs");
		if (logs == null) {
			logs = new JSONArray();
			card.put("logs", logs);
		}
		JSONObject log = new JSONObject(true);
		log.put("cardlog", String.valueOf(Store.nextId()));
		log.put("cardid", String.valueOf(card.get("cardid")));
		log.put("createtime", Store.now());
		log.put("consumevalue", value);
		log.put("consumetext", text);
		logs.add(log);
	}

	// ---- group-buy ticket orders

	private static Object groupList(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = Store.groupOrders.size() - 1; i >= 0; i--) {
			if (Store.groupOrders.get(i).getIntValue("userid") == user.getIntValue("userid")) {
				mine.add(groupView(Store.groupOrders.get(i)));
			}
		}
		int from = Math.min(Math.max(req.getInt("offset", 0), 0), mine.size());
		int to = Math.min(from + Math.max(req.getInt("pagesize", 10), 0), mine.size());
		JSONObject answer = StubServer.rows(mine.subList(from, to));
		answer.put("total", mine.size());
		return answer;
	}

	private static Object groupDetail(Req req) {
		JSONObject g = groupOrder(req);
		return g == null ? StubServer.fail("订单不存在") : groupView(g);
	}

	private static Object returnGroup(Req req) {
		JSONObject g = groupOrder(req);
		if (g == null || !groupView(g).getBooleanValue("appenablereturnorder")) {
			return StubServer.fail("该订单不能退单");
		}
		if (g.getIntValue("paytype") == 1) {
			JSONObject user = Store.userById(g.getIntValue("userid"));
			WalletApi.putIntoWallet(user, g.getDoubleValue("payamount"));
			JSONObject log = WalletApi.log(user, "refund", g.getDoubleValue("payamount"));
			log.put("corderid", String.valueOf(g.get("groupcardorderid")));
			log.put("stadiumid", String.valueOf(g.get("stadiumid")));
			log.put("StadiumName", g.getString("StadiumName"));
			Store.walletLogs.add(log);
		}
		g.put("state", 4);
		g.put("statestr", "已退单");
		JSONObject answer = StubServer.ok(null);
		answer.put("msg", "退单成功，款项已原路退回");
		return answer;
	}

	private static Object prePayGroup(Req req) {
		JSONObject g = groupOrder(req);
		if (g == null || !payable(g)) {
			return StubServer.fail("该订单不能支付");
		}
		return StubServer.ok(WalletApi.wxPackage("G" + g.get("groupcardorderid"), g.getDoubleValue("payamount"),
				"团购 " + g.getString("GroupCardName")));
	}

	/** Pays a ticket order from the wallet. */
	private static Object payGroup(Req req) {
		JSONObject g = groupOrder(req);
		if (g == null || !payable(g)) {
			return StubServer.fail("该订单不能支付");
		}
		JSONObject user = Store.userById(g.getIntValue("userid"));
		double amount = g.getDoubleValue("payamount");
		if (!WalletApi.takeFromWallet(user, amount)) {
			return StubServer.fail("钱包余额不足");
		}
		JSONObject log = WalletApi.log(user, "consume", amount);
		log.put("corderid", String.valueOf(g.get("groupcardorderid")));
		log.put("stadiumid", String.valueOf(g.get("stadiumid")));
		log.put("StadiumName", g.getString("StadiumName"));
		Store.walletLogs.add(log);
		g.put("paystate", 1);
		g.put("state", 1);
		g.put("statestr", "未消费");
		g.put("paytype", 1);
		g.put("paytypestr", "钱包支付");
		g.put("paiedcode", code());
		g.put("paytime", WalletApi.time(new Date()));
		JSONObject answer = StubServer.ok(null);
		answer.put("msg", "我在" + g.getString("StadiumName") + "买了" + g.getString("GroupCardName") + "，一起来运动吧！");
		return answer;
	}

	private static Object cancelGroup(Req req) {
		JSONObject g = groupOrder(req);
		if (g == null || !payable(g)) {
			return StubServer.fail("该订单不能取消");
		}
		g.put("cancelled", true);
		g.put("state", 0);
		g.put("statestr", "已取消");
		WalletApi.restoreCoupon(g.get("couponid"));
		JSONObject answer = StubServer.ok(null);
		answer.put("msg", "订单已取消");
		return answer;
	}

	private static JSONObject groupOrder(Req req) {
		String id = req.get("grouporderid", "");
		for (JSONObject g : Store.groupOrders) {
			if (String.valueOf(g.get("groupcardorderid")).equals(id)) {
				JSONObject caller = req.user();
				return caller == null || caller.getIntValue("userid") == g.getIntValue("userid") ? g : null;
			}
		}
		return null;
	}

	private static boolean payable(JSONObject g) {
		return g.getIntValue("paystate") == 0 && !g.getBooleanValue("cancelled");
	}

	private static JSONObject groupView(JSONObject g) {
		JSONObject v = new JSONObject(true);
		v.putAll(g);
		for (String key : new String[] { "couponhourcount", "couponamount" }) {
			if (v.get(key) == null || "".equals(v.getString(key))) {
				v.put(key, "0");
			}
		}
		String end = g.getString("enddate");
		v.put("appenablereturnorder", g.getIntValue("state") == 1 && g.getIntValue("paystate") == 1
				&& (end == null || end.compareTo(WalletApi.time(new Date())) > 0));
		return v;
	}

	// ---- small helpers

	/** Hours from "8", "8.5" or "08:30". */
	private static double hour(Object v) {
		String s = String.valueOf(v).trim();
		try {
			if (s.contains(":")) {
				String[] p = s.split(":");
				return Integer.parseInt(p[0]) + Integer.parseInt(p[1]) / 60.0;
			}
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String num(double v) {
		return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	private static String clock(double h) {
		return String.format("%02d:%02d", (int) h, (int) Math.round((h - (int) h) * 60));
	}

	/** The code the stadium checks at the door. */
	private static String code() {
		return String.format("%08d", WalletApi.random.nextInt(100000000));
	}
}
