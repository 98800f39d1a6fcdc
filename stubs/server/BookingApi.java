/*
 * Part of the backend stand-in (see StubServer): stadium detail, court screening and booking.
 * Court orders go to Store.orders in the shape GetCOrderDetail answers; group-buy ticket and card
 * orders go to Store.groupOrders in the shape GetGroupOrderDetail answers. A new order is unpaid
 * (court order state "1"; group order state 1 with paystate 0) unless a coupon covers it all.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookingApi {

	static void register() {
		StubServer.route("api/Stadium/GetStadium", BookingApi::getStadium);
		StubServer.route("api/Stadium/GetIdleCourtCount", req -> {
			JSONObject stadium = Store.find("stadiums", "stadiumid", req.getInt("stadiumID", 0));
			if (stadium == null) {
				return StubServer.fail("场馆不存在");
			}
			return StubServer.rows(Courts.idleCount(stadium, courtType(stadium, req.getInt("courtType", -1))
					.getIntValue("courttypeid")));
		});
		StubServer.route("api/Stadium/GetCourtDetail", BookingApi::getCourtDetail);
		StubServer.route("api/Stadium/GetReturnOrderInfo", req -> {
			JSONObject stadium = Store.find("stadiums", "stadiumid", req.getInt("stadiumid", 0));
			if (stadium == null) {
				return StubServer.fail("场馆不存在");
			}
			return StubServer.ok(returnOrderInfo(stadium));
		});
		StubServer.route("api/COrder/CreateCOrder", BookingApi::createCOrder);
		StubServer.route("api/Stadium/CreateGroupTicketOrder", req -> createGroupOrder(req, "grouptickets"));
		StubServer.route("api/Stadium/CreateGroupCardOrder", req -> createGroupOrder(req, "groupcards"));
	}

	/** The stadium's court type with that id, or its first type (the app sends -1 for "first"). */
	static JSONObject courtType(JSONObject stadium, int courttypeid) {
		JSONObject type = Courts.courtType(stadium, courttypeid);
		return type != null ? type : stadium.getJSONArray("courttypes").getJSONObject(0);
	}

	static String returnOrderInfo(JSONObject stadium) {
		return "开场前24小时以上可申请退单，款项原路退回；开场前24小时内不可退单。如需协助请致电场馆："
				+ stadium.getString("phone");
	}

	// ---- stadium detail (bare object) ----

	static Object getStadium(Req req) {
		JSONObject stadium = Store.find("stadiums", "stadiumid", req.getInt("stadiumID", 0));
		if (stadium == null) {
			return StubServer.fail("场馆不存在");
		}
		JSONObject type = courtType(stadium, req.getInt("courtType", -1));
		int typeid = type.getIntValue("courttypeid");
		JSONArray images = stadium.getJSONArray("images");

		double min = Double.MAX_VALUE, max = 0;
		StringBuilder ids = new StringBuilder();
		for (Object o : stadium.getJSONArray("courttypes")) {
			JSONObject t = (JSONObject) o;
			min = Math.min(min, t.getDoubleValue("price"));
			max = Math.max(max, t.getDoubleValue("price"));
			ids.append(ids.length() > 0 ? "," : "").append(t.getIntValue("courttypeid"));
		}

		JSONObject o = new JSONObject(true);
		o.put("stadiumid", stadium.getIntValue("stadiumid"));
		o.put("name", stadium.getString("name"));
		o.put("star", stadium.getIntValue("star"));
		o.put("address", stadium.getString("address"));
		o.put("coverimgurl", images.isEmpty() ? stadium.getString("logo") : images.getString(0));
		o.put("phone", stadium.getString("phone"));
		o.put("tel", stadium.getString("tel"));
		o.put("introduce", stadium.getString("introduce"));
		o.put("latitude", stadium.getString("latitude"));
		o.put("longitude", stadium.getString("longitude"));
		o.put("distance", "");
		o.put("LogoUrl", stadium.getString("logo"));
		o.put("logo", stadium.getString("logo"));
		o.put("lowprice", type.getString("price"));
		o.put("pricedetail", priceDetail(type));
		o.put("notice", stadium.getString("notice"));
		o.put("detail", stadium.getString("introduce"));
		o.put("device", stadium.getString("device"));
		o.put("minprice", money(min));
		o.put("maxprice", money(max));
		o.put("courttypeids", ids.toString());
		o.put("creator", "");
		o.put("createtime", "");
		o.put("did", stadium.getIntValue("did"));
		o.put("pid", stadium.getIntValue("pid"));
		o.put("ishot", stadium.getIntValue("ishot"));
		o.put("cid", stadium.getIntValue("cid"));
		o.put("isdel", false);

		JSONObject detail = new JSONObject(true);
		detail.put("id", String.valueOf(stadium.getIntValue("stadiumid") * 100 + typeid));
		detail.put("courttypeid", typeid);
		detail.put("stadiumid", stadium.getIntValue("stadiumid"));
		for (String key : new String[] { "board", "light", "floorh", "svctag", "specialtag", "openfrom", "opento" }) {
			detail.put(key, type.getString(key));
		}
		detail.put("netbook", type.getBooleanValue("netbook"));
		detail.put("netpay", type.getBooleanValue("netpay"));
		detail.put("detail", "");
		detail.put("creator", "");
		detail.put("createtime", "");
		detail.put("lowprice", type.getString("price"));
		detail.put("pricedetail", priceDetail(type));
		for (String key : new String[] { "star", "qualitystar", "hardstar", "svcstar", "devicestar", "trafficstar",
				"coststar" }) {
			detail.put(key, type.getIntValue(key));
		}
		o.put("courttypedetail", detail);
		o.put("idlecourtcount", Courts.idleCount(stadium, typeid));
		o.put("stadiumimg", images);

		JSONArray cards = new JSONArray();
		for (Object c : stadium.getJSONArray("groupcards")) {
			cards.add(groupItem(stadium, (JSONObject) c, false));
		}
		o.put("groupcardlist", cards);
		JSONArray tickets = new JSONArray();
		for (Object t : stadium.getJSONArray("grouptickets")) {
			if (((JSONObject) t).getIntValue("courttypeid") == typeid) {
				tickets.add(groupItem(stadium, (JSONObject) t, true));
			}
		}
		o.put("groupticketlist", tickets);
		return o;
	}

	static String priceDetail(JSONObject type) {
		return type.getString("price") + "元/小时（" + type.getString("openfrom") + "-" + type.getString("opento") + "）";
	}

	/** A group card or ticket as the detail lists carry it: every key present, text except a ticket's saleprice. */
	static JSONObject groupItem(JSONObject stadium, JSONObject seed, boolean ticket) {
		JSONObject item = new JSONObject(true);
		for (Map.Entry<String, Object> e : seed.entrySet()) {
			item.put(e.getKey(), String.valueOf(e.getValue()));
		}
		item.put("stadiumid", String.valueOf(stadium.getIntValue("stadiumid")));
		item.put("soldcount", String.valueOf(seed.getIntValue("soldcount") + sold(seed.getString("groupcardid"))));
		if (ticket) {
			item.put("saleprice", seed.getIntValue("saleprice"));
			item.put("startdate", seed.getString("startdate").replace('T', ' '));
			item.put("enddate", seed.getString("enddate").replace('T', ' '));
		}
		return item;
	}

	/** How many of a group card/ticket the app has sold: live orders only (not invalid 0 or refunded 4). */
	static synchronized int sold(String groupcardid) {
		int n = 0;
		for (JSONObject g : Store.groupOrders) {
			int state = g.getIntValue("state");
			if (String.valueOf(g.get("groupcardid")).equals(groupcardid) && state >= 1 && state <= 3) {
				n += g.getIntValue("soldnum");
			}
		}
		return n;
	}

	// ---- court grid ----

	static Object getCourtDetail(Req req) {
		JSONObject stadium = Store.find("stadiums", "stadiumid", req.getInt("stadiumID", 0));
		if (stadium == null) {
			return StubServer.fail("场馆不存在");
		}
		int typeid = courtType(stadium, req.getInt("courtType", -1)).getIntValue("courttypeid");
		String date = req.get("date", Courts.dates().get(0));
		Map<Integer, JSONObject> byTime = new LinkedHashMap<Integer, JSONObject>();
		for (JSONObject slot : Courts.slots(stadium, typeid, date)) {
			JSONObject row = byTime.get(slot.getInteger("timeid"));
			if (row == null) {
				row = new JSONObject(true);
				row.put("timeid", slot.getString("timeid"));
				row.put("timefrom", slot.getString("timefrom"));
				row.put("timeto", slot.getString("timeto"));
				row.put("courtlist", new JSONArray());
				byTime.put(slot.getInteger("timeid"), row);
			}
			JSONObject court = new JSONObject(true);
			court.put("courtid", slot.getString("courtid"));
			court.put("courtname", slot.getString("courtname"));
			court.put("dailycourtid", slot.getString("dailycourtid"));
			court.put("price", slot.getString("price"));
			court.put("state", slot.getString("state"));
			row.getJSONArray("courtlist").add(court);
		}
		return StubServer.rows(new ArrayList<JSONObject>(byTime.values()));
	}

	// ---- court order ----

	static Object createCOrder(Req req) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		JSONObject stadium = Store.find("stadiums", "stadiumid", req.getInt("stadiumid", 0));
		JSONArray wanted = req.json == null ? null : req.json.getJSONArray("orderitems");
		if (stadium == null || wanted == null || wanted.isEmpty()) {
			return StubServer.fail("请选择场地");
		}
		int couponid = req.getInt("couponid", 0);
		JSONObject order;
		synchronized (Courts.class) {
			List<JSONObject> slots = new ArrayList<JSONObject>();
			for (Object w : wanted) {
				JSONObject slot = Courts.slot(((JSONObject) w).getIntValue("dailycourtid"));
				if (slot == null || slot.getIntValue("stadiumid") != stadium.getIntValue("stadiumid")
						|| slots.contains(slot)) {
					return StubServer.fail("所选场地不存在，请重新选择");
				}
				if (!"0".equals(slot.getString("state"))) {
					return StubServer.fail(slot.getString("courtname") + " " + slot.getString("timefrom") + "-"
							+ slot.getString("timeto") + " 已被预订，请重新选择");
				}
				slots.add(slot);
			}
			slots.sort((a, b) -> a.getString("courtdate").equals(b.getString("courtdate"))
					? a.getIntValue("timeid") - b.getIntValue("timeid")
					: a.getString("courtdate").compareTo(b.getString("courtdate")));
			double amount = 0;
			for (JSONObject slot : slots) {
				amount += slot.getDoubleValue("price");
			}
			JSONObject coupon = null;
			if (couponid > 0) {
				coupon = usableCoupon(user, couponid, amount);
				if (coupon == null) {
					return StubServer.fail("优惠券不可用");
				}
			}

			String id = String.valueOf(Store.nextId());
			int hours = coupon == null ? 0 : coupon.getJSONObject("CouponType").getIntValue("hourcount");
			double off = coupon == null || hours > 0 ? 0
					: Math.min(amount, coupon.getJSONObject("CouponType").getDoubleValue("price"));
			double left = off, payamount = 0;
			int freeHours = 0;
			JSONArray items = new JSONArray();
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject slot : slots) {
				double price = slot.getDoubleValue("price"), pay = price;
				boolean free = freeHours < hours;
				if (free) {
					freeHours++;
					pay = 0;
				} else if (left > 0) {
					pay = price - Math.min(price, left);
					left -= price - pay;
				}
				payamount += pay;
				JSONObject item = new JSONObject(true);
				item.put("corderitemid", String.valueOf(Store.nextId()));
				item.put("corderid", id);
				item.put("courtid", slot.getString("courtid"));
				item.put("courtname", slot.getString("courtname"));
				item.put("courttypeid", slot.getString("courttypeid"));
				item.put("corderdate", slot.getString("courtdate"));
				item.put("dailycourtid", slot.getString("dailycourtid"));
				item.put("timeid", slot.getString("timeid"));
				item.put("timefrom", slot.getString("timeid"));
				item.put("timeto", String.valueOf(slot.getIntValue("timeid") + 1));
				item.put("timefromstr", slot.getString("timefrom"));
				item.put("timetostr", slot.getString("timeto"));
				item.put("price", money(price));
				item.put("subtotal", money(price));
				item.put("payamount", money(pay));
				item.put("couponid", free || (coupon != null && pay < price) ? String.valueOf(couponid) : "0");
				items.add(item);
				JSONObject group = groups.get(slot.getString("courtid"));
				if (group == null) {
					group = new JSONObject(true);
					group.put("CourtID", slot.getString("courtid"));
					group.put("CourtName", slot.getString("courtname"));
					group.put("items", new JSONArray());
					groups.put(slot.getString("courtid"), group);
				}
				// a copy: fastjson would answer a second reference to the same object as "$ref"
				group.getJSONArray("items").add(item.clone());
			}
			for (JSONObject slot : slots) {
				slot.put("state", "1");
			}
			if (coupon != null) {
				coupon.put("State", 1);
				coupon.put("consumed", true);
				coupon.put("consumetime", Store.now());
			}
			boolean paid = payamount <= 0;
			JSONObject first = slots.get(0);
			order = new JSONObject(true);
			order.put("corderid", id);
			order.put("cordertype", "2");
			order.put("stadiumid", String.valueOf(stadium.getIntValue("stadiumid")));
			order.put("stadiumname", stadium.getString("name"));
			order.put("stadiumaaddress", stadium.getString("address"));
			order.put("stadiumlogo", stadium.getString("logo"));
			order.put("StadiumLat", stadium.getString("latitude"));
			order.put("StadiumLon", stadium.getString("longitude"));
			order.put("courttypeid", first.getString("courttypeid"));
			order.put("userid", String.valueOf(user.getIntValue("userid")));
			order.put("realname", req.get("realname", user.getString("nickname")));
			order.put("phone", req.get("phone", user.getString("phone")));
			order.put("createtime", Store.now());
			order.put("starttime", first.getString("courtdate").substring(0, 11) + first.getString("timefrom") + ":00");
			order.put("amount", money(amount));
			order.put("payamount", money(payamount));
			order.put("couponid", coupon == null ? "0" : String.valueOf(couponid));
			order.put("couponprice", money(off));
			order.put("couponhourcount", String.valueOf(freeHours));
			order.put("state", paid ? "3" : "1");
			order.put("StateStr", paid ? "已付款" : "未付款");
			order.put("paiedcode", paid ? paiedCode() : "");
			order.put("paytime", paid ? Store.now() : "");
			order.put("isconsumed", "0");
			order.put("appenablereturnorder", "false");
			order.put("ReturnOrderInfo", returnOrderInfo(stadium));
			order.put("orderitems", items);
			order.put("orderitemsgroupbycourt", new JSONArray(new ArrayList<Object>(groups.values())));
			synchronized (Store.orders) {
				Store.orders.add(order);
			}
		}

		double payamount = order.getDoubleValue("payamount");
		JSONObject card = usableCard(user, stadium.getIntValue("stadiumid"), order.getJSONArray("orderitems").size(),
				payamount);
		JSONObject data = new JSONObject(true);
		data.put("orderid", order.getString("corderid"));
		data.put("OrderID", order.getString("corderid"));
		data.put("ispaidcomplete", payamount <= 0);
		data.put("iscardpayable", card != null);
		data.put("payamount", order.getString("payamount"));
		data.put("walletbalance", money(user.getDoubleValue("wallet")));
		data.put("walletmes", "");
		data.put("cardbalance", card == null ? "0" : card.getString("cardbalance"));
		data.put("cardaccountbalance", card == null ? "0" : card.getString("accountbalance"));
		data.put("cardcount", card == null ? "0" : card.getString("count"));
		data.put("sharepaiedmsg", "我在" + stadium.getString("name") + "订了场地（"
				+ order.getString("starttime").replace('T', ' ').substring(0, 16) + "），一起来运动吧！");
		data.put("orderitems", order.getJSONArray("orderitems"));
		data.put("orderitemsgroupbycourt", order.getJSONArray("orderitemsgroupbycourt"));
		return StubServer.ok(data);
	}

	// ---- group-buy ticket / member card order ----

	static Object createGroupOrder(Req req, String listKey) {
		JSONObject user = req.user();
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		String groupcardid = req.get("groupcardid", "");
		JSONObject stadium = null, seed = null;
		for (Object s : Store.list("stadiums")) {
			for (Object g : ((JSONObject) s).getJSONArray(listKey)) {
				if (((JSONObject) g).getString("groupcardid").equals(groupcardid)) {
					stadium = (JSONObject) s;
					seed = (JSONObject) g;
				}
			}
		}
		if (seed == null) {
			return StubServer.fail("该商品不存在");
		}
		int salenum = req.getInt("salenum", 1);
		if (salenum < 1) {
			return StubServer.fail("购买数量有误");
		}
		boolean ticket = "grouptickets".equals(listKey);
		int couponid = req.getInt("couponid", 0);
		JSONObject order;
		synchronized (BookingApi.class) {
			if (seed.getIntValue("totalcount") - seed.getIntValue("soldcount") - sold(groupcardid) < salenum) {
				return StubServer.fail("库存不足");
			}
			double amount = seed.getDoubleValue("saleprice") * salenum;
			JSONObject coupon = null;
			if (couponid > 0) {
				coupon = usableCoupon(user, couponid, amount);
				if (coupon == null || coupon.getJSONObject("CouponType").getIntValue("hourcount") > 0) {
					return StubServer.fail("优惠券不可用");
				}
			}
			double off = coupon == null ? 0 : Math.min(amount, coupon.getJSONObject("CouponType").getDoubleValue("price"));
			double payamount = amount - off;
			boolean paid = payamount <= 0;
			if (coupon != null) {
				coupon.put("State", 1);
				coupon.put("consumed", true);
				coupon.put("consumetime", Store.now());
			}
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String start, end;
			if (ticket) {
				start = seed.getString("startdate").replace('T', ' ');
				end = seed.getString("enddate").replace('T', ' ');
			} else {
				Calendar c = Calendar.getInstance();
				start = f.format(c.getTime());
				c.add(Calendar.DAY_OF_MONTH, seed.getIntValue("durationday"));
				end = f.format(c.getTime());
			}
			String typeid = ticket ? seed.getString("courttypeid")
					: String.valueOf(stadium.getJSONArray("courttypes").getJSONObject(0).getIntValue("courttypeid"));
			JSONObject sport = Store.find("sporttypes", "dictid", typeid);

			order = new JSONObject(true);
			order.put("groupcardorderid", Store.nextId());
			order.put("groupcardid", seed.getIntValue("groupcardid"));
			order.put("groupordertype", ticket ? "2" : "1");
			order.put("stadiumid", stadium.getIntValue("stadiumid"));
			order.put("StadiumName", stadium.getString("name"));
			order.put("StadiumAddr", stadium.getString("address"));
			order.put("StadiumLat", stadium.getString("latitude"));
			order.put("StadiumLon", stadium.getString("longitude"));
			order.put("CourtTypeID", typeid);
			order.put("CourtTypeName", sport == null ? "" : sport.getString("name"));
			order.put("GroupCardName", seed.getString("name"));
			order.put("GroupCardPrice", seed.getString("saleprice"));
			order.put("cardprice", seed.getString("cardprice"));
			order.put("saleprice", seed.getString("saleprice"));
			order.put("soldnum", String.valueOf(salenum));
			order.put("amount", money(amount));
			order.put("payamount", money(payamount));
			order.put("couponid", coupon == null ? "0" : String.valueOf(couponid));
			order.put("couponamount", money(off));
			order.put("couponhourcount", "0");
			order.put("userid", user.getIntValue("userid"));
			order.put("realname", user.getString("realname"));
			order.put("phone", user.getString("phone"));
			order.put("creator", "");
			order.put("createtime", f.format(new Date()));
			order.put("startdate", start);
			order.put("enddate", end);
			order.put("state", 1);
			order.put("statestr", paid ? "未消费" : "未支付");
			order.put("paystate", paid ? 1 : 0);
			order.put("paytype", 0);
			order.put("paytypestr", paid ? "优惠券支付" : "未支付");
			order.put("paytime", paid ? f.format(new Date()) : "");
			order.put("paiedcode", paid ? paiedCode() : "");
			order.put("outtradeno", "");
			order.put("isconsumed", "0");
			order.put("consumetime", "");
			order.put("appenablereturnorder", false);
			order.put("ReturnOrderInfo", returnOrderInfo(stadium));
			synchronized (Store.groupOrders) {
				Store.groupOrders.add(order);
			}
		}
		double payamount = order.getDoubleValue("payamount");
		JSONObject data = new JSONObject(true);
		data.put("ispaidcomplete", payamount <= 0);
		data.put("iswalletpayable", user.getDoubleValue("wallet") >= payamount);
		data.put("iscardpayable", usableCard(user, stadium.getIntValue("stadiumid"), salenum, payamount) != null);
		data.put("walletmes", "");
		data.put("walletbalance", money(user.getDoubleValue("wallet")));
		data.put("payamount", order.getString("payamount"));
		data.put("grouporderid", String.valueOf(order.getIntValue("groupcardorderid")));
		return StubServer.ok(data);
	}

	// ---- helpers ----

	/** The user's coupon with that id if it can pay an order of this amount now, else null. */
	static JSONObject usableCoupon(JSONObject user, int couponid, double amount) {
		String today = Store.now().replace('T', ' ');
		synchronized (Store.coupons) {
			for (JSONObject c : Store.coupons) {
				if (c.getIntValue("couponid") == couponid) {
					JSONObject type = c.getJSONObject("CouponType");
					boolean ok = c.getIntValue("userid") == user.getIntValue("userid") && c.getIntValue("State") == 0
							&& String.valueOf(c.get("starttime")).replace('T', ' ').compareTo(today) <= 0
							&& String.valueOf(c.get("endtime")).replace('T', ' ').compareTo(today) >= 0
							&& type != null && amount >= type.getDoubleValue("pricefrom");
					return ok ? c : null;
				}
			}
		}
		return null;
	}

	/** An active, unexpired member card of the user for the stadium whose balance covers the order at its discount, else null. */
	static JSONObject usableCard(JSONObject user, int stadiumid, int units, double payamount) {
		String today = Store.now().substring(0, 10);
		synchronized (Store.cards) {
			for (JSONObject c : Store.cards) {
				if (!String.valueOf(c.get("UserID")).equals(String.valueOf(user.getIntValue("userid")))
						|| c.getIntValue("stadiumid") != stadiumid || !"1".equals(c.getString("cardstate"))
						|| String.valueOf(c.get("enddate")).compareTo(today) < 0) {
					continue;
				}
				String type = c.getString("consumetype");
				if ("1".equals(type) ? c.getDoubleValue("count") >= units
						: "2".equals(type) ? c.getDoubleValue("count") >= 1
								: c.getDoubleValue("cardbalance") >= OrderApi.byCard(c, payamount)) {
					return c;
				}
			}
		}
		return null;
	}

	static String paiedCode() {
		return String.valueOf(100000 + (int) (Math.random() * 900000));
	}

	/** A sum as the app reads it: "80", "80.5". */
	static String money(double v) {
		return new BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
	}
}
