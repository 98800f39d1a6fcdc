/*
 * Turns server JSON response strings into the app's bean objects, with one static parser per kind
 * of response and three helpers that keep a list of stadium detail entries keyed by stadiumid.
 * Most parsers read an envelope with "result" and "msg" and go into "rows" or "data" only when
 * result reads as the string "true". Others read the top level directly, or a bare array, or use
 * an "errorCode"/"errorMessge" envelope. Parse errors are caught and printed. Depending on the
 * method, the caller then gets a partly filled object, an empty list or null. The methods share no
 * state and need no call order.
 */
package com.privevel.mobile.hisports.logic;

import com.privevel.mobile.hisports.bean.AdsInfo;
import com.privevel.mobile.hisports.bean.AdsItem;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.COrderModel;
import com.privevel.mobile.hisports.bean.CardPrePayOrderEntry;
import com.privevel.mobile.hisports.bean.CardTypeItem;
import com.privevel.mobile.hisports.bean.City;
import com.privevel.mobile.hisports.bean.CityInfo;
import com.privevel.mobile.hisports.bean.Count;
import com.privevel.mobile.hisports.bean.CountInfo;
import com.privevel.mobile.hisports.bean.CouponDetailEntry;
import com.privevel.mobile.hisports.bean.GetCOrderDetailInfo;
import com.privevel.mobile.hisports.bean.OrderCourtEntry;
import com.privevel.mobile.hisports.bean.OrderCourtItem;
import com.privevel.mobile.hisports.bean.OrderEntry;
import com.privevel.mobile.hisports.bean.PrePayOrderEntry;
import com.privevel.mobile.hisports.bean.ResultInfo;
import com.privevel.mobile.hisports.bean.ReviewItem;
import com.privevel.mobile.hisports.bean.StadiumInfo;
import com.privevel.mobile.hisports.bean.StadiumListInfo;
import com.privevel.mobile.hisports.bean.UpdateInfo;
import com.privevel.mobile.hisports.bean.UserCardItem;
import com.privevel.mobile.hisports.bean.UserCardLogItem;
import com.privevel.mobile.hisports.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so each call builds its own result objects from its input and nothing carries
 * over between calls.
 */
public class DataLogic {
	
	
	/**
	 * 校验、登录
	 * 通用
	 * @param jsonStr
	 * @return
	 */
	public static ResultInfo verificationLogic(String jsonStr)
	{
		// Created before parsing, so a malformed string still gives a non-null ResultInfo whose
		// fields keep their defaults after the catch prints the stack trace.
		ResultInfo result = new ResultInfo();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// optString returns an empty string instead of throwing when a key is missing, so a
			// response without "result" gives errorCode "" and never matches "true".
			String errorCode = jsonObj.optString("result");
			String errorMessge = jsonObj.optString("msg");
			
			
			if ("true".equals(errorCode)){ /* 成功 */
			}
			
			// Copied whatever the result value, so the caller gets the server's result string and
			// message for failures as well as successes.
			result.errorCode = errorCode;
			result.errorMessge = errorMessge;
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	public static UserInfo loginLogic(String jsonStr) {
		// Created before parsing, so even unparsable input returns a UserInfo rather than null.
		UserInfo results = new UserInfo();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String errorCode = jsonObj.optString("result");
			String errorMessge = jsonObj.optString("msg");
			// The profile is read only when result is exactly "true". A JSON boolean true also
			// reads as "true" through optString, so both {"result":true} and {"result":"true"}
			// pass.
			if ("true".equals(errorCode)){ /* 成功 */
				// The profile sits under "data". If result is "true" but data is absent, info is
				// null and the next line throws, so the catch returns without copying result and
				// msg into resultInfo.
				JSONObject info = jsonObj.optJSONObject("data");
				results.username = info.optString("username");
				// optInt gives 0 and optBoolean gives false for absent keys, so a missing userid,
				// gender or flag looks the same as an explicit zero or false.
				results.userid = info.optInt("userid");
				results.phone = info.optString("phone");
				results.nickname = info.optString("nickname");
				results.gender = info.optInt("gender");
				results.birthday = info.optString("birthday");
				results.age = info.optInt("age");
				results.head = info.optString("head");
				results.signature = info.optString("signature");
				results.introduce = info.optString("introduce");
				results.realname = info.optString("realname");
				results.email = info.optString("email");
				results.state = info.optInt("state");
				results.deviceid = info.optString("deviceid");
				results.loginstate = info.optInt("loginstate");
				results.viewbynearby = info.optBoolean("viewbynearby");
				results.acceptinfo = info.optBoolean("acceptinfo");
				results.issetpaypwd = info.optBoolean("issetpaypwd");
				results.dongaccesstoken = info.optString("dongaccesstoken");
			}
			// Set after the data block, so failure responses also carry result and msg, as long as
			// parsing reaches this point.
			results.resultInfo.errorCode = errorCode;
			results.resultInfo.errorMessge = errorMessge;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
	
	public static AdsInfo getAdlistLogic(String jsonStr) {
		// The list is created here, before any parsing, so adsList is non-null and at worst empty
		// even when the response fails or cannot be parsed.
		AdsInfo results = new AdsInfo();
		results.adsList = new ArrayList<AdsItem>();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String errorCode = jsonObj.optString("result");
			String errorMessge = jsonObj.optString("msg");
			// total is kept as a string and is read before the result check, so it is filled for
			// failed responses too.
			results.total = jsonObj.optString("total");
			if ("true".equals(errorCode)){ /* 成功 */
				JSONArray array = jsonObj.optJSONArray("rows");
				// When result is "true", rows has to be present. optJSONArray returns null for a
				// missing key, the length call then throws, and the catch returns an empty list
				// with resultInfo unset.
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						AdsItem item = new AdsItem();
						// optJSONObject(i) is fetched again for every field. A non-object element
						// gives null, the chained call throws, and parsing ends with the ads
						// appended so far.
						item.adid = (array.optJSONObject(i)).optInt("adid");
						item.stadiumid = (array.optJSONObject(i)).optInt("stadiumid");
						item.name = (array.optJSONObject(i)).optString("name");
						item.img = (array.optJSONObject(i)).optString("img");
						item.url = (array.optJSONObject(i)).optString("url");
						item.remark = (array.optJSONObject(i)).optString("remark");
						item.adtype = (array.optJSONObject(i)).optInt("adtype");
						item.linktype = (array.optJSONObject(i)).optString("linktype");
						// Ads are appended in the order the server lists them, one item per row.
						results.adsList.add(item);
					}
				}
			}
			
			results.resultInfo.errorCode = errorCode;
			results.resultInfo.errorMessge = errorMessge;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
	
	
	
	
	/**
	 * find场馆信息Logic
	 * @param jsonStr
	 * @return
	 */
	public static StadiumListInfo getStadiumListLogic(String jsonStr) {
		StadiumListInfo results = new StadiumListInfo();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String errorCode = jsonObj.optString("result");
			String errorMessge = jsonObj.optString("msg");
			// Same envelope as the ads parser: total is read first as a string, and rows is parsed
			// only on a "true" result.
			results.total = jsonObj.optString("total");
			if ("true".equals(errorCode)){ /* 成功 */
				JSONArray array = jsonObj.optJSONArray("rows");
				// rows is not null-checked, so a successful response without rows throws here and
				// returns with an empty stadium list and resultInfo unset.
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						StadiumInfo stadiumInfo = new StadiumInfo();
						
						stadiumInfo.LogoUrl = (array.optJSONObject(i)).optString("LogoUrl");
						stadiumInfo.stadiumid = (array.optJSONObject(i)).optInt("stadiumid");
						stadiumInfo.name = (array.optJSONObject(i)).optString("name");
						// Prints each stadium name to standard output as it is parsed.
						System.out.println("stadiumInfo.stadium.name:"+stadiumInfo.name);
						stadiumInfo.introduce = (array.optJSONObject(i)).optString("introduce");
						stadiumInfo.address = (array.optJSONObject(i)).optString("address");
						stadiumInfo.longitude = (array.optJSONObject(i)).optString("longitude");
						stadiumInfo.latitude = (array.optJSONObject(i)).optString("latitude");
						stadiumInfo.detail = (array.optJSONObject(i)).optString("detail");
						stadiumInfo.pid = (array.optJSONObject(i)).optInt("pid");
						stadiumInfo.cid = (array.optJSONObject(i)).optInt("cid");
						stadiumInfo.phone = (array.optJSONObject(i)).optString("phone");
						stadiumInfo.tel = (array.optJSONObject(i)).optString("tel");
						// Prices stay as strings exactly as sent; no number conversion happens
						// here.
						stadiumInfo.lowprice = (array.optJSONObject(i)).optString("lowprice");
						
						stadiumInfo.floorh = (array.optJSONObject(i)).optString("floorh");
						stadiumInfo.board = (array.optJSONObject(i)).optString("board");
						stadiumInfo.light = (array.optJSONObject(i)).optString("light");
						stadiumInfo.svctag = (array.optJSONObject(i)).optString("svctag");
						stadiumInfo.specialtag = (array.optJSONObject(i)).optString("specialtag");
						stadiumInfo.pricedetail = (array.optJSONObject(i)).optString("pricedetail");
						// ishot is read as a boolean here, while parseBadMintonOrderDetailLogic
						// reads the same key with optInt.
						stadiumInfo.ishot = (array.optJSONObject(i)).optBoolean("ishot");
						stadiumInfo.svctagdict = (array.optJSONObject(i)).optString("svctagdict");
						stadiumInfo.specialtagdict = (array.optJSONObject(i)).optString("specialtagdict");
						stadiumInfo.did = (array.optJSONObject(i)).optInt("did");
						stadiumInfo.creator = (array.optJSONObject(i)).optString("creator");
						stadiumInfo.createtime = (array.optJSONObject(i)).optString("createtime");
						// Each stadium is appended only after all its fields are set, so a row
						// that throws part way is not added.
						results.stadiumList.add(stadiumInfo);
					}
				}
			}
			
			results.resultInfo.errorCode = errorCode;
			results.resultInfo.errorMessge = errorMessge;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
	
	
	/**
	 * 场馆信息logic
	 * @param jsonStr
	 * @return
	 */
	public static StadiumListInfo getHomeStadiumListLogic(String jsonStr) {
		StadiumListInfo results = new StadiumListInfo();
		try {
			// The input is a bare JSON array with no result/msg envelope, so this parser never
			// sets resultInfo or total, and success can only be judged by the list contents.
			JSONArray array = new JSONArray(jsonStr);
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					StadiumInfo stadiumInfo = new StadiumInfo();
					// Each element is one stadium object, which may carry its own "dailyidlecourt"
					// array.
					stadiumInfo.stadiumid = (array.optJSONObject(i)).optInt("stadiumid");
					stadiumInfo.name = (array.optJSONObject(i)).optString("name");
					stadiumInfo.introduce = (array.optJSONObject(i)).optString("introduce");
					stadiumInfo.district = (array.optJSONObject(i)).optString("district");
					stadiumInfo.bsnsdistrict = (array.optJSONObject(i)).optString("bsnsdistrict");
					stadiumInfo.address = (array.optJSONObject(i)).optString("address");
					stadiumInfo.longitude = (array.optJSONObject(i)).optString("longitude");
					stadiumInfo.latitude = (array.optJSONObject(i)).optString("latitude");
					stadiumInfo.logo = (array.optJSONObject(i)).optString("logo");
					stadiumInfo.courttypeids = (array.optJSONObject(i)).optString("courttypeids");
					
					// The stadium is added before its idle-court pairs and notice are filled in.
					// Since the list holds the reference, those later assignments still show in
					// the list.
					results.stadiumList.add(stadiumInfo);
					
					// dailyidlecourt is optional. When absent or empty, the stadium's
					// dailyidlecourt list is left as StadiumInfo set it up.
					JSONArray dArray =  (array.optJSONObject(i)).optJSONArray("dailyidlecourt");
					if (null != dArray 
							&& dArray.length() > 0) {
						for (int j = 0; j < dArray.length(); j++) {
							JSONObject dObj = dArray.optJSONObject(j);
							// Each idle record becomes a two-element array: index 0 holds count
							// and index 1 holds courtdate, both as strings. For example
							// {"count":3} with no courtdate becomes ["3", ""].
							String[] dailyidle = new String[2];
							// Added before its slots are written. The list keeps the same array
							// reference, so the writes below are visible through it.
							stadiumInfo.dailyidlecourt.add(dailyidle);
							dailyidle[0] = dObj.optString("count");
							dailyidle[1] = dObj.optString("courtdate");
						}
					}
					
					// notice is read last. If the idle loop throws, this stadium is already in the
					// list without its notice, and the method returns the stadiums gathered so
					// far.
					stadiumInfo.notice = (array.optJSONObject(i)).optString("notice");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
	
	
	
	/**
	 * 订单信息logic
	 * @param jsonStr
	 * @return
	 */
	public static OrderEntry parseOrderListLogic(String jsonStr) {
		OrderEntry orderEntry = new OrderEntry();
		
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String errorCode = jsonObj.optString("result");
			// Only result and total are taken from the envelope. msg is not read by this parser.
			orderEntry.total = jsonObj.optString("total");
			
			if ("true".equals(errorCode)){ /* 成功 */
				JSONArray array = jsonObj.optJSONArray("rows");
				// rows is not null-checked. A successful response without rows throws, and the
				// entry comes back with its total but no items.
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						// OrderItem is an inner class, so each item has to be created through the
						// orderEntry instance with the orderEntry.new syntax.
						OrderEntry.OrderItem orderItem = orderEntry.new OrderItem();
						// Appended before its fields are set. If a later field read throws, the
						// item stays in the list with only some fields filled.
						orderEntry.orderItems.add(orderItem);
						orderItem.LogoUrl = array.optJSONObject(i).optString("LogoUrl");
						orderItem.stadiumid = array.optJSONObject(i).optInt("stadiumid");
						orderItem.name = array.optJSONObject(i).optString("name");
						orderItem.DistrictName = array.optJSONObject(i).optString("DistrictName");
						orderItem.BsnsDistrictName = array.optJSONObject(i).optString("BsnsDistrictName");
						orderItem.introduce = array.optJSONObject(i).optString("introduce");
						orderItem.address = array.optJSONObject(i).optString("address");
						orderItem.longitude = array.optJSONObject(i).optString("longitude");
						orderItem.latitude = array.optJSONObject(i).optString("latitude");
						orderItem.detail = array.optJSONObject(i).optString("detail");
						orderItem.pid = array.optJSONObject(i).optInt("pid");
						orderItem.cid = array.optJSONObject(i).optInt("cid");
						orderItem.phone = array.optJSONObject(i).optString("phone");
						orderItem.tel = array.optJSONObject(i).optString("tel");
						orderItem.lowprice = array.optJSONObject(i).optString("lowprice");
						orderItem.pricedetail = array.optJSONObject(i).optString("pricedetail");
						orderItem.ishot = array.optJSONObject(i).optBoolean("ishot");
						orderItem.did = array.optJSONObject(i).optInt("did");
						orderItem.creator = array.optJSONObject(i).optString("creator");
						orderItem.createtime = array.optJSONObject(i).optString("createtime");
						orderItem.latitude = array.optJSONObject(i).optString("latitude");
						// star is kept as a string rather than a number.
						orderItem.star = array.optJSONObject(i).optString("star");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return orderEntry;
	}
	
	
	/**
	 * 我的优惠券logic
	 * @param jsonStr
	 * @return
	 */
	public static CouponDetailEntry parseCouponDetailEntry(String jsonStr){
		CouponDetailEntry couponDetailEntry = new CouponDetailEntry();
		
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// Unlike most parsers here, result is read as a boolean instead of being compared with
			// "true". A missing key gives false, which skips the rows.
			couponDetailEntry.result = jsonObj.optBoolean("result");
			// total is an int here and is 0 when absent.
			couponDetailEntry.total = jsonObj.optInt("total");
			
			if (couponDetailEntry.result){ /* 成功 */
				// rows is not null-checked, so a true result without rows throws and the entry
				// keeps only result and total.
				JSONArray array = jsonObj.optJSONArray("rows");
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						CouponDetailEntry.CouponItem couponItem = couponDetailEntry.new CouponItem();
						// The nested "CouponType" object is optional. When it is absent,
						// couponItem.couponType is left as CouponItem created it.
						JSONObject couponTypeObj = array.optJSONObject(i).optJSONObject("CouponType");
						if(null != couponTypeObj){
							// CouponType is an inner class of CouponDetailEntry, so it is created
							// through couponDetailEntry, not through the coupon item that holds
							// it.
							couponItem.couponType = couponDetailEntry.new CouponType();
							couponItem.couponType.coupontypeid = couponTypeObj.optInt("coupontypeid");
							couponItem.couponType.name = couponTypeObj.optString("name");
							couponItem.couponType.descript = couponTypeObj.optString("descript");
							couponItem.couponType.starttime = couponTypeObj.optString("starttime");
							couponItem.couponType.endtime = couponTypeObj.optString("endtime");
							couponItem.couponType.pricefrom = couponTypeObj.optString("pricefrom");
							couponItem.couponType.price = couponTypeObj.optString("price");
							couponItem.couponType.hourcount = couponTypeObj.optInt("hourcount");
							couponItem.couponType.allusable = couponTypeObj.optBoolean("allusable");
							couponItem.couponType.totalcount = couponTypeObj.optInt("totalcount");
							couponItem.couponType.publishtype = couponTypeObj.optInt("publishtype");
						}
						// The state key here is "State" with a capital S, as the server sends it.
						couponItem.State = array.optJSONObject(i).optInt("State");
						couponItem.couponid = array.optJSONObject(i).optInt("couponid");
						couponItem.coupontypeid = array.optJSONObject(i).optInt("coupontypeid");
						couponItem.couponpwd = array.optJSONObject(i).optString("couponpwd");
						couponItem.userid = array.optJSONObject(i).optInt("userid");
						couponItem.createtime = array.optJSONObject(i).optString("createtime");
						couponItem.creator = array.optJSONObject(i).optString("creator");
						couponItem.consumed = array.optJSONObject(i).optBoolean("consumed");
						couponItem.consumetime = array.optJSONObject(i).optString("consumetime");
						// A coupon is appended only after all its fields are read, so a row that
						// throws part way is not added.
						couponDetailEntry.couponItems.add(couponItem);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return couponDetailEntry;
	}
	
	
	/**
	 * logic
	 * 场馆详情
	 * @param jsonStr
	 * @return
	 */
	public static BadMintonOrderDetailEntry parseBadMintonOrderDetailLogic(String jsonStr){
		BadMintonOrderDetailEntry badMintonOrderDetailEntry = new BadMintonOrderDetailEntry();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// This response has no result/msg envelope. The stadium detail fields sit at the top
			// level of the object.
			badMintonOrderDetailEntry.address = jsonObj.optString("address");
			badMintonOrderDetailEntry.LogoUrl = jsonObj.optString("LogoUrl");
			badMintonOrderDetailEntry.coverimgurl = jsonObj.optString("coverimgurl");
			badMintonOrderDetailEntry.cid = jsonObj.optInt("cid");
			badMintonOrderDetailEntry.notice = jsonObj.optString("notice");
			badMintonOrderDetailEntry.device = jsonObj.optString("device");
			badMintonOrderDetailEntry.courttypeids = jsonObj.optString("courttypeids");
			JSONArray cardJSONArray = jsonObj.optJSONArray("groupcardlist");
			// groupcardlist always starts as a new empty list, so a response without cards still
			// gives a non-null, empty list.
			badMintonOrderDetailEntry.groupcardlist = new ArrayList<BadMintonOrderDetailEntry.CardDetail>();
			if(null != cardJSONArray && cardJSONArray.length()>0){
				for(int i=0; i<cardJSONArray.length(); i++){
					BadMintonOrderDetailEntry.CardDetail carditem = badMintonOrderDetailEntry.new CardDetail();
					// get(i) plus a cast throws if an element is not an object. The catch then
					// makes the whole method return null.
					JSONObject object = (JSONObject)cardJSONArray.get(i);
					// getString throws JSONException when a key is missing, unlike optString. A
					// card that lacks any one of these keys therefore fails the whole detail parse
					// and the method returns null.
					carditem.isUsed = object.getString("isUsed");
					carditem.consumetypestr = object.getString("consumetypestr");
					carditem.groupcardid = object.getString("groupcardid");
					carditem.stadiumid = object.getString("stadiumid");
					carditem.consumetype = object.getString("consumetype");
					carditem.durationday = object.getString("durationday");
					carditem.saleprice = object.getString("saleprice");
					carditem.cardprice = object.getString("cardprice");
					carditem.count = object.getString("count");
					carditem.presaleprice = object.getString("presaleprice");
					carditem.isrecharge = object.getString("isrecharge");
					carditem.totalcount = object.getString("totalcount");
					carditem.soldcount = object.getString("soldcount");
					carditem.ishot = object.getString("ishot");
					carditem.cardintro = object.getString("cardintro");
					carditem.specright = object.getString("specright");
					carditem.consumedesc = object.getString("consumedesc");
					carditem.name = object.getString("name");
					carditem.multiple = object.getString("multiple");
					// Cards are appended in server order, after all their fields are read.
					badMintonOrderDetailEntry.groupcardlist.add(carditem);
				}
			}
			
			JSONArray ticketJSONArray = jsonObj.optJSONArray("groupticketlist");
			// Ticket parsing follows the same rules as the cards: the list is always replaced, and
			// any missing key makes the method return null.
			badMintonOrderDetailEntry.groupticketlist = new ArrayList<BadMintonOrderDetailEntry.TicketDetail>();
			if(null != ticketJSONArray && ticketJSONArray.length()>0){
				for(int i=0; i<ticketJSONArray.length(); i++){
					BadMintonOrderDetailEntry.TicketDetail ticketitem = badMintonOrderDetailEntry.new TicketDetail();
					JSONObject object = (JSONObject)ticketJSONArray.get(i);
					ticketitem.GroupCardTypeName = object.getString("GroupCardTypeName");
					ticketitem.cardintro = object.getString("cardintro");
					ticketitem.cardprice = object.getString("cardprice");
					ticketitem.consumedesc = object.getString("consumedesc");
					ticketitem.consumetype = object.getString("consumetype");
					ticketitem.consumetypestr = object.getString("consumetypestr");
					ticketitem.count = object.getString("count");
					ticketitem.courttypeid = object.getString("courttypeid");
					ticketitem.durationday = object.getString("durationday");
					ticketitem.enddate = object.getString("enddate");
					ticketitem.startdate = object.getString("startdate");
					ticketitem.groupcardid = object.getString("groupcardid");
					ticketitem.groupcardtype = object.getString("groupcardtype");
					ticketitem.isUsed = object.getString("isUsed");
					ticketitem.ishot = object.getString("ishot");
					ticketitem.isrecharge = object.getString("isrecharge");
					ticketitem.multiple = object.getString("multiple");
					ticketitem.name = object.getString("name");
					ticketitem.presaleprice = object.getString("presaleprice");
					// saleprice is the one ticket field read with getInt, so it has to be a number
					// or a numeric string. Anything else throws and the method returns null.
					ticketitem.saleprice = object.getInt("saleprice");
					ticketitem.soldcount = object.getString("soldcount");
					ticketitem.specright = object.getString("specright");
					ticketitem.stadiumid = object.getString("stadiumid");
					ticketitem.state = object.getString("state");
					ticketitem.totalcount = object.getString("totalcount");
					// Tickets are appended in server order once fully read.
					badMintonOrderDetailEntry.groupticketlist.add(ticketitem);
				}
			}
			
			// courttypedetail is optional. When present, a fresh CourttypeDetail is built through
			// the entry instance because it is an inner class. Otherwise courttypeDetail is left
			// unset.
			JSONObject courttypedetailObj = jsonObj.optJSONObject("courttypedetail");
			if(null != courttypedetailObj){
				badMintonOrderDetailEntry.courttypeDetail = badMintonOrderDetailEntry.new CourttypeDetail();
				badMintonOrderDetailEntry.courttypeDetail.board = courttypedetailObj.optString("board");
				badMintonOrderDetailEntry.courttypeDetail.courttypeid = courttypedetailObj.optInt("courttypeid");
				badMintonOrderDetailEntry.courttypeDetail.createtime = courttypedetailObj.optString("createtime");
				badMintonOrderDetailEntry.courttypeDetail.creator = courttypedetailObj.optString("creator");
				badMintonOrderDetailEntry.courttypeDetail.detail = courttypedetailObj.optString("detail");
				badMintonOrderDetailEntry.courttypeDetail.floorh = courttypedetailObj.optString("floorh");
				badMintonOrderDetailEntry.courttypeDetail.id = courttypedetailObj.optString("id");
				badMintonOrderDetailEntry.courttypeDetail.light = courttypedetailObj.optString("light");
				// netbook and netpay default to false when absent, through optBoolean.
				badMintonOrderDetailEntry.courttypeDetail.netbook = courttypedetailObj.optBoolean("netbook");
				badMintonOrderDetailEntry.courttypeDetail.netpay = courttypedetailObj.optBoolean("netpay");
				badMintonOrderDetailEntry.courttypeDetail.openfrom = courttypedetailObj.optString("openfrom");
				badMintonOrderDetailEntry.courttypeDetail.opento = courttypedetailObj.optString("opento");
				badMintonOrderDetailEntry.courttypeDetail.specialtag = courttypedetailObj.optString("specialtag");
				badMintonOrderDetailEntry.courttypeDetail.stadiumid = courttypedetailObj.optInt("stadiumid");
				badMintonOrderDetailEntry.courttypeDetail.svctag = courttypedetailObj.optString("svctag");
				badMintonOrderDetailEntry.courttypeDetail.pricedetail = courttypedetailObj.optString("pricedetail");
				badMintonOrderDetailEntry.courttypeDetail.lowprice = courttypedetailObj.optString("lowprice");
				// The star ratings are ints and read as 0 when absent.
				badMintonOrderDetailEntry.courttypeDetail.qualitystar = courttypedetailObj.optInt("qualitystar");
				badMintonOrderDetailEntry.courttypeDetail.hardstar = courttypedetailObj.optInt("hardstar");
				badMintonOrderDetailEntry.courttypeDetail.svcstar = courttypedetailObj.optInt("svcstar");
				badMintonOrderDetailEntry.courttypeDetail.devicestar = courttypedetailObj.optInt("devicestar");
				badMintonOrderDetailEntry.courttypeDetail.trafficstar = courttypedetailObj.optInt("trafficstar");
				badMintonOrderDetailEntry.courttypeDetail.coststar = courttypedetailObj.optInt("coststar");
				badMintonOrderDetailEntry.courttypeDetail.star = courttypedetailObj.optInt("star");
			}
			
			badMintonOrderDetailEntry.createtime = jsonObj.optString("createtime");
			badMintonOrderDetailEntry.creator = jsonObj.optString("creator");
			badMintonOrderDetailEntry.detail = jsonObj.optString("detail");
			badMintonOrderDetailEntry.did = jsonObj.optInt("did");
			// distance is kept as the string the server sends.
			badMintonOrderDetailEntry.distance = jsonObj.optString("distance");
			
			// idlecourtcount holds the same count/courtdate pairs as dailyidlecourt in
			// getHomeStadiumListLogic, with index 0 for count and index 1 for courtdate.
			JSONArray idlecourtcountArr = jsonObj.optJSONArray("idlecourtcount");
			if(null != idlecourtcountArr && idlecourtcountArr.length()>0){
				for(int i=0; i<idlecourtcountArr.length(); i++){
					// A non-object element gives null from optJSONObject. The next line then
					// throws, and the whole method returns null.
					JSONObject idlecourtObj = idlecourtcountArr.optJSONObject(i);
					String[] idle = new String[2];
					idle[0] = idlecourtObj.optString("count");
					idle[1] = idlecourtObj.optString("courtdate");
					// Unlike getHomeStadiumListLogic, the pair is added only after both slots are
					// filled.
					badMintonOrderDetailEntry.idlecourtcount.add(idle);
				}
			}
			
			badMintonOrderDetailEntry.introduce = jsonObj.optString("introduce");
			badMintonOrderDetailEntry.isdel = jsonObj.optBoolean("isdel");
			// ishot is an int in this response, 0 when absent.
			badMintonOrderDetailEntry.ishot = jsonObj.optInt("ishot");
			badMintonOrderDetailEntry.latitude = jsonObj.optString("latitude");
			badMintonOrderDetailEntry.logo = jsonObj.optString("logo");
			badMintonOrderDetailEntry.longitude = jsonObj.optString("longitude");
			badMintonOrderDetailEntry.lowprice = jsonObj.optString("lowprice");
			badMintonOrderDetailEntry.maxprice = jsonObj.optString("maxprice");
			badMintonOrderDetailEntry.minprice = jsonObj.optString("minprice");
			badMintonOrderDetailEntry.name = jsonObj.optString("name");
			badMintonOrderDetailEntry.phone = jsonObj.optString("phone");
			badMintonOrderDetailEntry.pid = jsonObj.optInt("pid");
			badMintonOrderDetailEntry.pricedetail = jsonObj.optString("pricedetail");
			badMintonOrderDetailEntry.stadiumid = jsonObj.optInt("stadiumid");
			// stadiumimg is an array of plain strings, copied in order. A missing or empty array
			// leaves the list untouched.
			JSONArray stadiumimgArr = jsonObj.optJSONArray("stadiumimg");
			if(null != stadiumimgArr && stadiumimgArr.length()>0){
				for(int i=0; i<stadiumimgArr.length(); i++){
					badMintonOrderDetailEntry.stadiumimg.add(stadiumimgArr.optString(i));
				}
			}
			badMintonOrderDetailEntry.star = jsonObj.optString("star");
			badMintonOrderDetailEntry.tel = jsonObj.optString("tel");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null instead of a partial entry, so callers have to check for
			// null. Most list parsers here return whatever they built instead.
			return null;
		}
		
		return badMintonOrderDetailEntry;
	}
	
	
	/**
	 * logic
	 * 我的订单列表
	 * @param jsonStr
	 * @return
	 */
	public static List<COrderModel> parseMyOrderListLogic(String jsonStr){
		List<COrderModel> cOrderModels = new ArrayList<COrderModel>();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String errorCode =  jsonObj.optString("result");
			
			if ("true".equals(errorCode)){ /* 成功 */
				jsonObj.optJSONObject("data");
				JSONArray array = jsonObj.optJSONArray("rows");
				// rows is null-checked here, so a successful response without rows gives an empty
				// list instead of an exception.
				if (null != array && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject mObj = array.optJSONObject(i);
						COrderModel cOrderModel = new COrderModel();
						// Each order is added before its fields are read. An exception mid-row
						// leaves a partly filled order at the end of the returned list.
						cOrderModels.add(cOrderModel);
						cOrderModel.StateStr = mObj.optString("StateStr");
						cOrderModel.amount = mObj.optString("amount");
						cOrderModel.corderid = mObj.optString("corderid");
						cOrderModel.cordertype = mObj.optString("cordertype");
						cOrderModel.couponid = mObj.optString("couponid");
						cOrderModel.courttypeid = mObj.optString("courttypeid");
						cOrderModel.createtime = mObj.optString("createtime");
						cOrderModel.creator = mObj.optString("creator");
						cOrderModel.cstmtype = mObj.optString("cstmtype");
						cOrderModel.deposit = mObj.optString("deposit");
						cOrderModel.discount = mObj.optString("discount");
						cOrderModel.isremind = mObj.optString("isremind");
						cOrderModel.payedcode = mObj.optString("payedcode");
						cOrderModel.phone = mObj.optString("phone");
						cOrderModel.realname = mObj.optString("realname");
						cOrderModel.remark = mObj.optString("remark");
						cOrderModel.remindtime = mObj.optString("remindtime");
						cOrderModel.stadiumaaddress = mObj.optString("stadiumaaddress");
						cOrderModel.stadiumid = mObj.optString("stadiumid");
						cOrderModel.stadiumlogo = mObj.optString("stadiumlogo");
						cOrderModel.stadiumname = mObj.optString("stadiumname");
						cOrderModel.starttime = mObj.optString("starttime");
						cOrderModel.state = mObj.optString("state");
						cOrderModel.userid = mObj.optString("userid");
						cOrderModel.stateforapp = mObj.optString("stateforapp");
						cOrderModel.paiedcode = mObj.optString("paiedcode");
						cOrderModel.isconsumed = mObj.optString("isconsumed");
						// orderitems is nested per order. Each item is a COrderItemModel, created
						// through its parent cOrderModel because it is an inner class.
						JSONArray orderItems = mObj.optJSONArray("orderitems");
						if(null != orderItems && orderItems.length()>0){
							for (int j = 0; j < orderItems.length(); j++) {
								JSONObject orderJo = orderItems.optJSONObject(j);
								COrderModel.COrderItemModel itemModel = cOrderModel.new COrderItemModel();
								cOrderModel.orderitems.add(itemModel);
								
								itemModel.StateStr = orderJo.optString("StateStr");
								itemModel.corderdate = orderJo.optString("corderdate");
								itemModel.corderid =orderJo.optString("corderid");
								itemModel.corderitemid = orderJo.optString("corderitemid");
								itemModel.courtid =orderJo.optString("courtid");
								itemModel.courtname =orderJo.optString("courtname");
								itemModel.couponid =orderJo.optString("couponid");
								itemModel.courttypeid =orderJo.optString("courttypeid");
								itemModel.courttypename =orderJo.optString("courttypename");
								itemModel.dailycourtid =orderJo.optString("dailycourtid");
								itemModel.isdel = orderJo.optString("isdel");
								itemModel.subtotal = orderJo.optString("subtotal");
								itemModel.timefrom = orderJo.optString("timefrom");
								itemModel.timeto = orderJo.optString("timeto");
							}
						}
						
					}
				}
			}
		} catch (Exception e) {
			// On failure the orders built so far are returned. Malformed JSON gives an empty list,
			// never null.
			e.printStackTrace();
		}
		return cOrderModels;
	}
	
	
	/**
	 * logic
	 * 我的订单列表
	 * @param jsonStr
	 * @return
	 */
	public static GetCOrderDetailInfo parseMyOrderListLogic2(String jsonStr){
		GetCOrderDetailInfo cOrderDetailInfo = new GetCOrderDetailInfo();
		// Never filled or returned. It only serves as the enclosing instance needed to create
		// COrderItemModel objects for the data block.
		COrderModel cOrderModel = new COrderModel();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String errorCode =  jsonObj.optString("result");
			
			if ("true".equals(errorCode)){ /* 成功 */
				// "data" holds a single order with a card-payability flag, its ID, a message and
				// its items. It is optional, and when absent dateOrderInfo is left unset.
				JSONObject djson = jsonObj.optJSONObject("data");
				if(null != djson){
					GetCOrderDetailInfo.DateOrderInfo dateOrderInfo = cOrderDetailInfo.new DateOrderInfo();
					cOrderDetailInfo.dateOrderInfo = dateOrderInfo;
					// The default is given explicitly as false for an absent or non-boolean
					// IsCardPayable.
					dateOrderInfo.IsCardPayable = djson.optBoolean("IsCardPayable", false);
					dateOrderInfo.OrderID = djson.optString("OrderID");
					dateOrderInfo.PayableMsg = djson.optString("PayableMsg");
					// The key here is "OrderItems" in mixed case, unlike the lowercase
					// "orderitems" inside rows.
					JSONArray orderItems = djson.optJSONArray("OrderItems");
					if(null != orderItems && orderItems.length()>0){
						for (int j = 0; j < orderItems.length(); j++) {
							JSONObject orderJo = orderItems.optJSONObject(j);
							COrderModel.COrderItemModel itemModel = cOrderModel.new COrderItemModel();
							// Items go into dateOrderInfo.orderitems, not into the unused
							// cOrderModel that was used to create them.
							dateOrderInfo.orderitems.add(itemModel);
							
							itemModel.StateStr = orderJo.optString("StateStr");
							itemModel.corderdate = orderJo.optString("corderdate");
							itemModel.corderid =orderJo.optString("corderid");
							itemModel.corderitemid = orderJo.optString("corderitemid");
							itemModel.courtid =orderJo.optString("courtid");
							itemModel.courtname =orderJo.optString("courtname");
							itemModel.courttypeid =orderJo.optString("courttypeid");
							itemModel.courttypename =orderJo.optString("courttypename");
							itemModel.couponid =orderJo.optString("couponid");
							itemModel.dailycourtid =orderJo.optString("dailycourtid");
							itemModel.isdel = orderJo.optString("isdel");
							itemModel.subtotal = orderJo.optString("subtotal");
							itemModel.timefrom = orderJo.optString("timefrom");
							itemModel.timeto = orderJo.optString("timeto");
							// timefromstr, timetostr and payamount are read only for items in the
							// data block, not for items under rows.
							itemModel.timefromstr = orderJo.optString("timefromstr");
							itemModel.timetostr = orderJo.optString("timetostr");
							itemModel.payamount = orderJo.optString("payamount");
						}
					}
				}
				// rows is read whether or not data was present. Both can appear in one response,
				// and each row becomes a COrderModel appended to orderModels.
				JSONArray array = jsonObj.optJSONArray("rows");
				if (null != array && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject mObj = array.optJSONObject(i);
						COrderModel cOrderModel1 = new COrderModel();
						cOrderDetailInfo.orderModels.add(cOrderModel1);
						
						cOrderModel1.StateStr = mObj.optString("StateStr");
						cOrderModel1.amount = mObj.optString("amount");
						cOrderModel1.corderid = mObj.optString("corderid");
						cOrderModel1.cordertype = mObj.optString("cordertype");
						cOrderModel1.couponid = mObj.optString("couponid");
						// The coupon hour count, amount and price are read for list rows here but
						// not in parseMyOrderListLogic.
						cOrderModel1.couponhourcount = mObj.optString("couponhourcount");
						cOrderModel1.couponamount = mObj.optString("couponamount");
						cOrderModel1.couponprice = mObj.optString("couponprice");
						
						cOrderModel1.courttypeid = mObj.optString("courttypeid");
						cOrderModel1.createtime = mObj.optString("createtime");
						cOrderModel1.creator = mObj.optString("creator");
						cOrderModel1.cstmtype = mObj.optString("cstmtype");
						cOrderModel1.deposit = mObj.optString("deposit");
						cOrderModel1.discount = mObj.optString("discount");
						cOrderModel1.isremind = mObj.optString("isremind");
						cOrderModel1.payedcode = mObj.optString("payedcode");
						cOrderModel1.phone = mObj.optString("phone");
						cOrderModel1.realname = mObj.optString("realname");
						cOrderModel1.remark = mObj.optString("remark");
						cOrderModel1.remindtime = mObj.optString("remindtime");
						cOrderModel1.stadiumaaddress = mObj.optString("stadiumaaddress");
						cOrderModel1.stadiumid = mObj.optString("stadiumid");
						cOrderModel1.stadiumlogo = mObj.optString("stadiumlogo");
						cOrderModel1.stadiumname = mObj.optString("stadiumname");
						cOrderModel1.starttime = mObj.optString("starttime");
						cOrderModel1.state = mObj.optString("state");
						cOrderModel1.userid = mObj.optString("userid");
						cOrderModel1.stateforapp = mObj.optString("stateforapp");
						cOrderModel1.paiedcode = mObj.optString("paiedcode");
						cOrderModel1.isconsumed = mObj.optString("isconsumed");
						cOrderModel1.payamount = mObj.optString("payamount");
						cOrderModel1.paytype = mObj.optString("paytype");
						
						// Row items get the same fields as in parseMyOrderListLogic, without the
						// *str time strings or payamount.
						JSONArray orderItems = mObj.optJSONArray("orderitems");
						if(null != orderItems && orderItems.length()>0){
							for (int j = 0; j < orderItems.length(); j++) {
								JSONObject orderJo = orderItems.optJSONObject(j);
								COrderModel.COrderItemModel itemModel = cOrderModel1.new COrderItemModel();
								cOrderModel1.orderitems.add(itemModel);
								
								itemModel.StateStr = orderJo.optString("StateStr");
								itemModel.corderdate = orderJo.optString("corderdate");
								itemModel.corderid =orderJo.optString("corderid");
								itemModel.corderitemid = orderJo.optString("corderitemid");
								itemModel.courtid =orderJo.optString("courtid");
								itemModel.courtname =orderJo.optString("courtname");
								itemModel.courttypeid =orderJo.optString("courttypeid");
								itemModel.courttypename =orderJo.optString("courttypename");
								itemModel.dailycourtid =orderJo.optString("dailycourtid");
								itemModel.isdel = orderJo.optString("isdel");
								itemModel.subtotal = orderJo.optString("subtotal");
								itemModel.timefrom = orderJo.optString("timefrom");
								itemModel.timeto = orderJo.optString("timeto");
							}
						}
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned even on failure, holding whatever was parsed before the exception.
		return cOrderDetailInfo;
	}
	
	/**
	 * 获取场馆评价列表
	 * @param jsonStr
	 * @return
	 */
	public static List<ReviewItem> parseOrderReviewLogic(String jsonStr){
		List<ReviewItem> reviewItems = new ArrayList<ReviewItem>();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// No result check: rows is read directly, and a missing rows gives an empty list.
			JSONArray array = jsonObj.optJSONArray("rows");
			if (null != array && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject mObj = array.optJSONObject(i);
					ReviewItem reviewItem = new ReviewItem();
					// The review is added before its fields, so a row that throws stays in the
					// list partly filled.
					reviewItems.add(reviewItem);
					reviewItem.createtime = mObj.optString("createtime");
					reviewItem.head = mObj.optString("head");
					reviewItem.nickname = mObj.optString("nickname");
					reviewItem.star = mObj.optString("star");
					reviewItem.text = mObj.optString("text");
					// reviewimgs is an optional array of objects, each carrying one imgpath.
					JSONArray reviewimgs = mObj.optJSONArray("reviewimgs");
					if(null != reviewimgs && reviewimgs.length()>0){
						for(int j=0; j<reviewimgs.length(); j++){
							// A non-object image element gives null, the next line throws, and the
							// method returns the reviews gathered so far.
							JSONObject imgObj = reviewimgs.optJSONObject(j);
							ReviewItem.Reviewimg reviewimg = reviewItem.new Reviewimg();
							reviewimg.imgpath = imgObj.optString("imgpath");
							reviewItem.reviewimgs.add(reviewimg);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reviewItems;
	}
	
	
	
	/**
	 * logic
	 * 
	 * 用户卡包logic
	 * @param jsonStr
	 * @return
	 */
	public static List<UserCardItem> parseUserCardLogic(String jsonStr){
		List<UserCardItem> userCardItems = new ArrayList<UserCardItem>();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// No envelope check. Any response with a rows array is parsed, and no rows gives an
			// empty list.
			JSONArray array = jsonObj.optJSONArray("rows");
			if (null != array && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject mObj = array.optJSONObject(i);
					UserCardItem cardItem = new UserCardItem();
					// Added before its fields are read, like the other list parsers that append
					// first.
					userCardItems.add(cardItem);
					cardItem.NewCardNo = mObj.optString("NewCardNo");
					cardItem.NewCardTypeID = mObj.optString("NewCardTypeID");
					cardItem.NewSalePrice = mObj.optString("NewSalePrice");
					cardItem.UserID = mObj.optString("UserID");
					cardItem.accountbalance = mObj.optString("accountbalance");
					cardItem.cardbg = mObj.optString("cardbg");
					cardItem.cardid = mObj.optString("cardid");
					cardItem.cardno = mObj.optString("cardno");
					cardItem.cardprice = mObj.optString("cardprice");
					cardItem.cardstate = mObj.optString("cardstate");
					cardItem.cardtypeid = mObj.optString("cardtypeid");
					cardItem.consumetype = mObj.optString("consumetype");
					// Counts, prices and balances all stay as strings exactly as the server sends
					// them.
					cardItem.count = mObj.optString("count");
					cardItem.courttypeids = mObj.optString("courttypeids");
					cardItem.creator = mObj.optString("creator");
					cardItem.discount = mObj.optString("discount");
					cardItem.enddate = mObj.optString("enddate");
					cardItem.endtime = mObj.optString("endtime");
					cardItem.gender = mObj.optString("gender");
					cardItem.integral = mObj.optString("integral");
					cardItem.lastconsumptiondate = mObj.optString("lastconsumptiondate");
					cardItem.name = mObj.optString("name");
					cardItem.paytype = mObj.optString("paytype");
					cardItem.phone = mObj.optString("phone");
					cardItem.photo = mObj.optString("photo");
					cardItem.recharge = mObj.optString("recharge");
					cardItem.remark = mObj.optString("remark");
					cardItem.saleprice = mObj.optString("saleprice");
					cardItem.stadiumid = mObj.optString("stadiumid");
					cardItem.startdate = mObj.optString("startdate");
					cardItem.starttime = mObj.optString("starttime");
					cardItem.photourl = mObj.optString("photourl");
					cardItem.cardtypename = mObj.optString("cardtypename");
					cardItem.stadiumname = mObj.optString("stadiumname");
					cardItem.stadiumphone = mObj.optString("stadiumphone");
					cardItem.cardtypedetail = mObj.optString("cardtypedetail");
					cardItem.stadiumlogo = mObj.optString("stadiumlogo");
					cardItem.totalcount = mObj.optString("totalcount");
					cardItem.cardtypepriceintro = mObj.optString("cardtypepriceintro");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userCardItems;
	}
	
	
	/**
	 * 获取充值卡类型列表
	 * @param jsonStr
	 * @return
	 */
	public static List<CardTypeItem> parseCardTypeInfos(String jsonStr){
		List<CardTypeItem> cardTypeItems = new ArrayList<CardTypeItem>();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// The card type keys are in PascalCase, unlike the lowercase keys used for user cards.
			JSONArray array = jsonObj.optJSONArray("rows");
			if (null != array && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject mObj = array.optJSONObject(i);
					CardTypeItem caTypeItem = new CardTypeItem();
					// Each card type is appended before its fields are set.
					cardTypeItems.add(caTypeItem);
					caTypeItem.CardTypeID = mObj.optString("CardTypeID");
					caTypeItem.Name = mObj.optString("Name");
					caTypeItem.Detail = mObj.optString("Detail");
					caTypeItem.CardPrice = mObj.optString("CardPrice");
					caTypeItem.ConsumeType = mObj.optString("ConsumeType");
					caTypeItem.DurationDay = mObj.optString("DurationDay");
					caTypeItem.SalePrice = mObj.optString("SalePrice");
					caTypeItem.Count = mObj.optString("Count");
					caTypeItem.PriceIntro = mObj.optString("PriceIntro");
					caTypeItem.StadiumID = mObj.optString("StadiumID");
					caTypeItem.Recharge = mObj.optString("Recharge");
					caTypeItem.SaleInApp = mObj.optString("SaleInApp");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cardTypeItems;
	}
	
	
	
	
	
	/**
	 * 场地详情Logic
	 * @param jsonStr
	 * @return
	 */
	public static List<OrderCourtEntry> parseCourtDetailLogic(String jsonStr){
		List<OrderCourtEntry> orderCourtEntries = new ArrayList<OrderCourtEntry>();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// Each row is one time slot with its own "courtlist". A missing rows gives an empty
			// list.
			JSONArray jsonArray = jsonObj.optJSONArray("rows");
			if(null != jsonArray){
				for (int i = 0; i < jsonArray.length(); i++) {
					// getJSONObject throws if an element is not an object, ending the parse and
					// returning the entries built so far.
					JSONObject cObj = jsonArray.getJSONObject(i);
					JSONArray courtlistObj = cObj.optJSONArray("courtlist");
					// One entry is made per time slot, even when courtlist is missing. In that
					// case its courtItems list stays empty.
					OrderCourtEntry orderCourtEntry = new OrderCourtEntry();
					orderCourtEntries.add(orderCourtEntry);
					orderCourtEntry.timeid = cObj.optString("timeid");
					if(null != courtlistObj){
						for (int j = 0; j < courtlistObj.length(); j++){
							// getJSONObject on a court element throws for a non-object, leaving
							// this slot with the courts read so far.
							JSONObject courtItemObj  = courtlistObj.getJSONObject(j);
							OrderCourtItem courtItem = new OrderCourtItem();
							orderCourtEntry.courtItems.add(courtItem);
							courtItem.courtid =   courtItemObj.optString("courtid");
							courtItem.courtname = courtItemObj.optString("courtname") ;
							courtItem.dailycourtid = courtItemObj.optString("dailycourtid");
							courtItem.price = courtItemObj.optString("price");
							courtItem.state = courtItemObj.optString("state");
							// The time fields come from the enclosing slot, not from the court
							// object, so every court in a slot shares them. For example, a slot
							// {"timeid":"5","courtlist":[A,B]} gives two items, both with timeid
							// "5".
							courtItem.timeid = cObj.optString("timeid");
							courtItem.timefrom = cObj.optString("timefrom");
							courtItem.timeto = cObj.optString("timeto");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderCourtEntries;
	}
	
	
	
	
	/**
	 * 检查更新
	 * @param jsonStr
	 * @return
	 */
	public static UpdateInfo parseUpdateInfoLogic(String jsonStr){
		UpdateInfo updateInfo = new UpdateInfo();
		// data is built up front but attached to updateInfo only after all its fields are read.
		UpdateInfo.Data data = updateInfo.new Data();
		try {
			JSONObject dataJson = new JSONObject(jsonStr);
			// The envelope values stay strings, so callers compare result with "true" themselves.
			updateInfo.result = dataJson.optString("result");
			updateInfo.msg = dataJson.optString("msg");
			updateInfo.total = dataJson.optString("total");
			// If "data" is missing, jsonObject is null and the next line throws. The catch then
			// returns updateInfo with result, msg and total set but data not attached.
			JSONObject jsonObject = dataJson.optJSONObject("data");
			data.appid = jsonObject.optString("appid");
			data.createtime = jsonObject.optString("createtime");
			data.creator = jsonObject.optString("creator");
			data.detail = jsonObject.optString("detail");
			// mustupdate is kept as a string rather than a boolean.
			data.mustupdate = jsonObject.optString("mustupdate");
			data.updatelocation = jsonObject.optString("updatelocation");
			data.verctrlid = jsonObject.optString("verctrlid");
			data.version = jsonObject.optString("version");
			data.versionid = jsonObject.optString("versionid");
			updateInfo.data = data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateInfo;
		
		
	}
	
	
	
	/**
	 * 获取用户卡日志
	 * @param jsonStr
	 * @return
	 */
	public static List<UserCardLogItem> parseUserCardLogLogic(String jsonStr){
		List<UserCardLogItem> cardLogItems = new ArrayList<UserCardLogItem>();
		// 列表首项为空白项
		UserCardLogItem cardLogItem_0 = new UserCardLogItem();
		// Because the blank item is added before parsing, the list always has at least one
		// element: two rows give three items, and unparsable input gives one.
		cardLogItems.add(cardLogItem_0);
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray array = jsonObj.optJSONArray("rows");
			// No result check: a missing rows leaves only the blank first item.
			if (null != array && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject mObj = array.optJSONObject(i);
					UserCardLogItem logItem = new UserCardLogItem();
					// Log entries follow the blank item in server order.
					cardLogItems.add(logItem);
					logItem.cardlog = mObj.optString("cardlog");
					logItem.createtime = mObj.optString("createtime");
					logItem.cardid = mObj.optString("cardid");
					logItem.consumevalue = mObj.optString("consumevalue");
					logItem.consumetext = mObj.optString("consumetext");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cardLogItems;
	}
	
	
	/**
	 * 订单详情Logic
	 * @param jsonStr
	 * @return
	 */
	public static COrderModel parseMyOrderDetailLogic(String jsonStr){
		// Starts as null, so a failure before the model is created and a failure after both return
		// null.
		COrderModel cOrderModel = null;
		try {
			// The order is the top-level object itself, with no result/msg envelope.
			JSONObject mObj = new JSONObject(jsonStr);
			cOrderModel = new COrderModel();
			cOrderModel.StateStr = mObj.optString("StateStr");
			cOrderModel.StadiumLat = mObj.optString("StadiumLat");
			cOrderModel.StadiumLon = mObj.optString("StadiumLon");
			cOrderModel.ReturnOrderInfo = mObj.optString("ReturnOrderInfo");
			cOrderModel.amount = mObj.optString("amount");
			cOrderModel.payamount = mObj.optString("payamount");
			cOrderModel.corderid = mObj.optString("corderid");
			cOrderModel.cordertype = mObj.optString("cordertype");
			cOrderModel.couponid = mObj.optString("couponid");
			cOrderModel.couponhourcount = mObj.optString("couponhourcount");
			cOrderModel.couponprice = mObj.optString("couponprice");
			cOrderModel.courttypeid = mObj.optString("courttypeid");
			cOrderModel.createtime = mObj.optString("createtime");
			cOrderModel.creator = mObj.optString("creator");
			cOrderModel.cstmtype = mObj.optString("cstmtype");
			cOrderModel.deposit = mObj.optString("deposit");
			cOrderModel.discount = mObj.optString("discount");
			cOrderModel.isremind = mObj.optString("isremind");
			cOrderModel.paytime = mObj.optString("paytime");
			cOrderModel.paiedcode = mObj.optString("paiedcode");
			cOrderModel.appenablereturnorder = mObj.optString("appenablereturnorder");
			// Items here also carry timefromstr, timetostr and payamount. StateStr, courttypename
			// and isdel are not read for detail items.
			JSONArray itemArray = mObj.optJSONArray("orderitems");
			if(null != itemArray && itemArray.length()>0){
				for(int i=0; i<itemArray.length(); i++){
					JSONObject iObj = itemArray.optJSONObject(i);
					COrderModel.COrderItemModel itemModel = cOrderModel.new COrderItemModel();
					// COrderItemModel is an inner class, so it is created through this cOrderModel
					// and then appended.
					cOrderModel.orderitems.add(itemModel);
					itemModel.corderdate = iObj.optString("corderdate");
					itemModel.corderid = iObj.optString("corderid");
					itemModel.corderitemid = iObj.optString("corderitemid");
					itemModel.couponid = iObj.optString("couponid");
					itemModel.courtid = iObj.optString("courtid");
					itemModel.courtname = iObj.optString("courtname");
					itemModel.courttypeid = iObj.optString("courttypeid");
					itemModel.dailycourtid = iObj.optString("dailycourtid");
					itemModel.subtotal = iObj.optString("subtotal");
					itemModel.timefrom = iObj.optString("timefrom");
					itemModel.timeto = iObj.optString("timeto");
					itemModel.timefromstr = iObj.optString("timefromstr");
					itemModel.timetostr = iObj.optString("timetostr");
					itemModel.payamount = iObj.optString("payamount");
				}
			}
			// The remaining order fields are read after the items. If an item throws, the catch
			// returns null, so a half-filled model never reaches the caller.
			cOrderModel.payedcode = mObj.optString("payedcode");
			cOrderModel.phone = mObj.optString("phone");
			cOrderModel.realname = mObj.optString("realname");
			cOrderModel.remark = mObj.optString("remark");
			cOrderModel.remindtime = mObj.optString("remindtime");
			cOrderModel.stadiumaaddress = mObj.optString("stadiumaaddress");
			cOrderModel.stadiumid = mObj.optString("stadiumid");
			cOrderModel.stadiumlogo = mObj.optString("stadiumlogo");
			cOrderModel.stadiumname = mObj.optString("stadiumname");
			cOrderModel.starttime = mObj.optString("starttime");
			cOrderModel.state = mObj.optString("state");
			cOrderModel.userid = mObj.optString("userid");
			// PayOrder is optional. When present, an inner PayOrder is created through cOrderModel
			// and filled. Otherwise payOrder is left unset.
			JSONObject payOrderObj = mObj.optJSONObject("PayOrder");
			if(null != payOrderObj){
				cOrderModel.payOrder = cOrderModel.new PayOrder();
				cOrderModel.payOrder.CardNo = payOrderObj.optString("CardNo");
				cOrderModel.payOrder.PayMsg = payOrderObj.optString("PayMsg");
				cOrderModel.payOrder.StateFmt = payOrderObj.optString("StateFmt");
				cOrderModel.payOrder.amount = payOrderObj.optString("amount");
				cOrderModel.payOrder.bankcardno = payOrderObj.optString("bankcardno");
				cOrderModel.payOrder.bankcardpayamount = payOrderObj.optString("bankcardpayamount");
				cOrderModel.payOrder.carddiscount = payOrderObj.optString("carddiscount");
				cOrderModel.payOrder.cardid = payOrderObj.optString("cardid");
				cOrderModel.payOrder.cashpayamount = payOrderObj.optString("cashpayamount");
				cOrderModel.payOrder.corderid = payOrderObj.optString("corderid");
				cOrderModel.payOrder.count = payOrderObj.optString("count");
				cOrderModel.payOrder.couponpayamount = payOrderObj.optString("couponpayamount");
				cOrderModel.payOrder.createtime = payOrderObj.optString("createtime");
				cOrderModel.payOrder.creator = payOrderObj.optString("creator");
				cOrderModel.payOrder.discount = payOrderObj.optString("discount");
				cOrderModel.payOrder.hourcount = payOrderObj.optString("hourcount");
				cOrderModel.payOrder.payamount = payOrderObj.optString("payamount");
				cOrderModel.payOrder.paybehind = payOrderObj.optString("paybehind");
				cOrderModel.payOrder.payorderid = payOrderObj.optString("payorderid");
				cOrderModel.payOrder.paytype = payOrderObj.optString("paytype");
				cOrderModel.payOrder.state = payOrderObj.optString("state");
				cOrderModel.payOrder.payordertype = payOrderObj.optString("payordertype");
				// The realpay amounts and counts are kept as strings, like every other PayOrder
				// field.
				cOrderModel.payOrder.realpayamount = payOrderObj.optString("realpayamount");
				cOrderModel.payOrder.realpaycount = payOrderObj.optString("realpaycount");
				cOrderModel.payOrder.realpayhourcount = payOrderObj.optString("realpayhourcount");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The caller gets null on any failure, never a partial order.
			return null;
		}
		
		return cOrderModel;
	}
	
	
	
	/**
	 * 获取城市列表
	 * @param jsonStr
	 * @return
	 */
	public static CityInfo getCityListLogic(String jsonStr) {
		CityInfo results = new CityInfo();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String errorCode = jsonObj.optString("result");
			String errorMessge = jsonObj.optString("msg");
			// Same envelope as the other list parsers: total is a string read first, and rows is
			// parsed only on a "true" result.
			results.total = jsonObj.optString("total");
			if ("true".equals(errorCode)){ /* 成功 */
				JSONArray array = jsonObj.optJSONArray("rows");
				// rows is not null-checked, so a successful response without rows throws and
				// returns with no cities and resultInfo unset.
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						City city = new City();
						city.cid = (array.optJSONObject(i)).optInt("cid");
						city.name = (array.optJSONObject(i)).optString("name");
						city.pid = (array.optJSONObject(i)).optInt("pid");
						city.sort = (array.optJSONObject(i)).optInt("sort");
						city.isopen = (array.optJSONObject(i)).optBoolean("isopen");
						// Cities are appended in server order. sort is read but nothing here
						// orders the list by it.
						results.citys.add(city);
					}
				}
			}
			
			results.resultInfo.errorCode = errorCode;
			results.resultInfo.errorMessge = errorMessge;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
	
	
	/**
	 * 获取当前场馆空场次数
	 * @param jsonStr
	 * @return
	 */
	public static CountInfo getIdleCourtCountLogic(String jsonStr) {
		CountInfo results = new CountInfo();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String errorCode = jsonObj.optString("result");
			String errorMessge = jsonObj.optString("msg");
			// total is read before the result check, so it is set even for failed responses.
			results.total = jsonObj.optString("total");
			if ("true".equals(errorCode)){ /* 成功 */
				JSONArray array = jsonObj.optJSONArray("rows");
				// A successful response without rows throws here, leaving countList empty and
				// resultInfo unset.
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						Count count = new Count();
						count.courtdate = (array.optJSONObject(i)).optString("courtdate");
						// count is an int per date, 0 when absent, and courtdate stays a string.
						count.count = (array.optJSONObject(i)).optInt("count");
						results.countList.add(count);
					}
				}
			}
			
			results.resultInfo.errorCode = errorCode;
			results.resultInfo.errorMessge = errorMessge;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
	
	
	/**
	 * 获取用户信息Logic
	 * Logic
	 * @param jsonStr
	 * @return
	 */
	public static UserInfo getUserInfoLogic(String jsonStr) {
		UserInfo results = new UserInfo();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// User fields are read from the top level of the response, not from a "data" object as
			// in loginLogic.
			JSONObject info = jsonObj;
			if (null != info) {
				
				// result and msg are stored first, so they survive an exception in the list
				// parsing below.
				results.resultInfo.errorCode = info.optString("result");
				results.resultInfo.errorMessge = info.optString("msg");
				results.phone = info.optString("phone");
				results.birthday = info.optString("birthday");
				results.nickname = info.optString("nickname");
				results.issetpaypwd = info.optBoolean("issetpaypwd");
				results.introduce = info.optString("introduce");
				results.userid = info.optInt("userid");
				results.username = info.optString("username");
				results.gender = info.optInt("gender");
				results.head = info.optString("head");
				results.signature = info.optString("signature");
				results.age = info.optInt("age");
				// tokenid and attendrate are read only here, not in loginLogic.
				results.tokenid = info.optString("tokenid");
				results.attendrate = info.optInt("attendrate");
				results.dongaccesstoken = info.optString("dongaccesstoken");
				
				JSONArray usercourtsArr = info.optJSONArray("usercourts");
				// usercourts is not null-checked. A response without it throws here, and the user
				// comes back with scalar fields set but empty court, stadium and image lists.
				if(usercourtsArr.length()>0){
					for(int i=0; i<usercourtsArr.length(); i++){
						// Usercourt is an inner class of UserInfo, so it is created through
						// results.
						UserInfo.Usercourt usercourt = results.new Usercourt();
						results.usercourts.add(usercourt);
						usercourt.usercourttyperelid = usercourtsArr.optJSONObject(i).optInt("usercourttyperelid");
						usercourt.courttypeid = usercourtsArr.optJSONObject(i).optInt("courttypeid");
						usercourt.createtime = usercourtsArr.optJSONObject(i).optString("createtime");
					}
				}
				
				JSONArray userstadiumsArr = info.optJSONArray("userstadiums");
				// userstadiums is also required. When it is absent, the catch skips userimg as
				// well.
				if(userstadiumsArr.length()>0){
					for(int i=0; i<userstadiumsArr.length(); i++){
						UserInfo.Userstadium userstadium = results.new Userstadium();
						results.userstadiums.add(userstadium);
						userstadium.UserStadiumRelID = userstadiumsArr.optJSONObject(i).optInt("UserStadiumRelID");
						userstadium.stadiumid = userstadiumsArr.optJSONObject(i).optInt("stadiumid");
						userstadium.reltype = userstadiumsArr.optJSONObject(i).optInt("reltype");
						userstadium.createtime = userstadiumsArr.optJSONObject(i).optString("createtime");
						userstadium.stadiumname = userstadiumsArr.optJSONObject(i).optString("stadiumname");
					}
				}
				
				// userimg is null-checked, so its absence alone leaves that list empty without an
				// error.
				JSONArray userimgArr = info.optJSONArray("userimg");
				if(null != userimgArr && userimgArr.length()>0){
					for(int i=0; i<userimgArr.length(); i++){
						// Each image entry is stored as its string form, in server order.
						results.userimg.add(userimgArr.optString(i));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * 获取未读信息数
	 * @param entity
	 * @return
	 */
	public static ResultInfo getReadLogic(HttpEntity entity) {
		ResultInfo results = new ResultInfo();
		try {
			// Reads the whole HTTP body into a string. EntityUtils.toString consumes the entity's
			// content, so the caller cannot read the same entity again afterwards.
			String jsonStr = EntityUtils.toString(entity);
			JSONObject jsonObj = new JSONObject(jsonStr);
			// A different envelope from the other parsers: keys "errorCode" and "errorMessge" are
			// read with getString, which throws when absent, and success is the string "0", not
			// "true".
			String errorCode = jsonObj.getString("errorCode");
			String errorMessge = jsonObj.getString("errorMessge");
			if ("0".equals(errorCode)){ /* 成功 */
				// On success the count is read from data.Read. A missing data object throws, and
				// errorCode and errorMessge are left unset.
				JSONObject info = jsonObj.optJSONObject("data");
				results.Read = info.optString("Read");
			}
			
			// Copied for both success and failure, but only when both keys were present.
			results.errorCode = errorCode;
			results.errorMessge = errorMessge;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
	
	
	
	
	/**
	 * 预下单jsonObject
	 * @param jsonStr
	 * @return
	 */
	public static PrePayOrderEntry parsePreOrderLogic(String jsonStr){
		PrePayOrderEntry payOrderEntry = null;
		try {
			// The pre-order fields sit at the top level of the response, with no envelope.
			JSONObject mObj = new JSONObject(jsonStr);
			payOrderEntry = new PrePayOrderEntry();
			payOrderEntry.amount = mObj.optString("amount");
			payOrderEntry.count = mObj.optString("count");
			payOrderEntry.discount = mObj.optString("discount");
			payOrderEntry.hourcount = mObj.optString("hourcount");
			payOrderEntry.ispayable = mObj.optString("ispayable");
			payOrderEntry.payamount = mObj.optString("payamount");
			payOrderEntry.paytype = mObj.optString("paytype");
			payOrderEntry.prepaymsg = mObj.optString("prepaymsg");
			payOrderEntry.usecouponpwd = mObj.optString("usecouponpwd");
			payOrderEntry.payablemsg = mObj.optString("payablemsg");
			// Only these two flags are booleans. ispayable and the other flags stay strings as
			// sent.
			payOrderEntry.iscouponpaied = mObj.optBoolean("iscouponpaied");
			payOrderEntry.isVailableCoupon = mObj.optBoolean("isVailableCoupon");
			// The optional "package" object holds the payment request parameters.
			JSONObject pacObj = mObj.optJSONObject("package");
			if(null != pacObj){
				payOrderEntry.wPackage = payOrderEntry.new WXPackage();
				payOrderEntry.wPackage.appid = pacObj.optString("appid");
				// The JSON key is "package", a Java keyword, so it is stored in the field
				// p_package.
				payOrderEntry.wPackage.p_package = pacObj.optString("package");
				payOrderEntry.wPackage.timestamp = pacObj.optString("timestamp");
				payOrderEntry.wPackage.prepayid = pacObj.optString("prepayid");
				payOrderEntry.wPackage.noncestr = pacObj.optString("noncestr");
				payOrderEntry.wPackage.sign = pacObj.optString("sign");
				payOrderEntry.wPackage.sign_method = pacObj.optString("sign_method");
				payOrderEntry.wPackage.partnerid = pacObj.optString("partnerid"); 
				payOrderEntry.wPackage.amount = pacObj.optString("amount");
				payOrderEntry.wPackage.notifyurl = pacObj.optString("notifyurl");
				payOrderEntry.wPackage.partner = pacObj.optString("partner");
				payOrderEntry.wPackage.productdescription = pacObj.optString("productdescription");
				payOrderEntry.wPackage.productname = pacObj.optString("productname");
				payOrderEntry.wPackage.seller = pacObj.optString("seller");
				payOrderEntry.wPackage.tradeno = pacObj.optString("tradeno");
				payOrderEntry.wPackage.extra_common_param = pacObj.optString("extra_common_param");
			}
			
			// "order" is optional, but once present its orderitemsgroupbycourt array is required.
			// A missing array throws at length() and the method returns null.
			JSONObject orderObj = mObj.optJSONObject("order");
			if(null != orderObj){
				JSONArray orderitemsgroupbycourtArr = orderObj.optJSONArray("orderitemsgroupbycourt");
				if(orderitemsgroupbycourtArr.length() > 0){
					for(int j=0; j<orderitemsgroupbycourtArr.length(); j++){
						// One group per court, created through payOrderEntry because it is an
						// inner class.
						PrePayOrderEntry.OrderItemsgroupbycourt orderItemsgroupbycourt = payOrderEntry.new OrderItemsgroupbycourt();
						orderItemsgroupbycourt.CourtID = orderitemsgroupbycourtArr.optJSONObject(j).optString("CourtID");
						orderItemsgroupbycourt.CourtName = orderitemsgroupbycourtArr.optJSONObject(j).optString("CourtName");
						// Each group has to have an "items" array. Without it the length call
						// throws and the whole parse returns null.
						JSONArray orderitemsArr =  orderitemsgroupbycourtArr.optJSONObject(j).optJSONArray("items");
						if(orderitemsArr.length() > 0){
							for(int i=0; i<orderitemsArr.length(); i++){
								// Items reuse OrderCourtItem, the class parseCourtDetailLogic
								// fills, here with corderdate, couponid, payamount and subtotal as
								// well.
								OrderCourtItem orderCourtItem = new OrderCourtItem();
								orderCourtItem.courtid = orderitemsArr.optJSONObject(i).optString("courtid");
								orderCourtItem.couponid = orderitemsArr.optJSONObject(i).optString("couponid");
								orderCourtItem.corderdate = orderitemsArr.optJSONObject(i).optString("corderdate");
								orderCourtItem.courtname = orderitemsArr.optJSONObject(i).optString("courtname");
								orderCourtItem.dailycourtid = orderitemsArr.optJSONObject(i).optString("dailycourtid");
								orderCourtItem.price = orderitemsArr.optJSONObject(i).optString("price");
								orderCourtItem.state = orderitemsArr.optJSONObject(i).optString("state");
								orderCourtItem.timeid = orderitemsArr.optJSONObject(i).optString("timeid");
								orderCourtItem.timefrom = orderitemsArr.optJSONObject(i).optString("timefrom");
								orderCourtItem.timefromstr = orderitemsArr.optJSONObject(i).optString("timefromstr");
								orderCourtItem.timeto = orderitemsArr.optJSONObject(i).optString("timeto");
								orderCourtItem.timetostr = orderitemsArr.optJSONObject(i).optString("timetostr");
								orderCourtItem.payamount = orderitemsArr.optJSONObject(i).optString("payamount");
								orderCourtItem.subtotal = orderitemsArr.optJSONObject(i).optString("subtotal");
								orderItemsgroupbycourt.orderItems.add(orderCourtItem);
							}
						}
						// A group is appended only after all its items are read.
						payOrderEntry.orderitemsgroupbycourts.add(orderItemsgroupbycourt);
					}
				}
			}
			
			// "card" is optional. It is mapped onto UserCardItem, including CardTypeName and
			// cardbalance, which parseUserCardLogic does not read.
			JSONObject cardObj = mObj.optJSONObject("card");
			if(null != cardObj){
				payOrderEntry.cardItem = new UserCardItem();
				payOrderEntry.cardItem.CardTypeName = cardObj.optString("CardTypeName");
				payOrderEntry.cardItem.NewCardNo = cardObj.optString("NewCardNo");
				payOrderEntry.cardItem.NewCardTypeID = cardObj.optString("NewCardTypeID");
				payOrderEntry.cardItem.NewSalePrice = cardObj.optString("NewSalePrice");
				payOrderEntry.cardItem.UserID = cardObj.optString("UserID");
				payOrderEntry.cardItem.accountbalance = cardObj.optString("accountbalance");
				payOrderEntry.cardItem.cardbg = cardObj.optString("cardbg");
				payOrderEntry.cardItem.cardid = cardObj.optString("cardid");
				payOrderEntry.cardItem.cardno = cardObj.optString("cardno");
				payOrderEntry.cardItem.cardprice = cardObj.optString("cardprice");
				payOrderEntry.cardItem.cardstate = cardObj.optString("cardstate");
				payOrderEntry.cardItem.cardtypeid = cardObj.optString("cardtypeid");
				payOrderEntry.cardItem.consumetype = cardObj.optString("consumetype");
				payOrderEntry.cardItem.count = cardObj.optString("count");
				payOrderEntry.cardItem.courttypeids = cardObj.optString("courttypeids");
				payOrderEntry.cardItem.creator = cardObj.optString("creator");
				payOrderEntry.cardItem.discount = cardObj.optString("discount");
				payOrderEntry.cardItem.enddate = cardObj.optString("enddate");
				payOrderEntry.cardItem.endtime = cardObj.optString("endtime");
				payOrderEntry.cardItem.gender = cardObj.optString("gender");
				payOrderEntry.cardItem.integral = cardObj.optString("integral");
				payOrderEntry.cardItem.lastconsumptiondate = cardObj.optString("lastconsumptiondate");
				payOrderEntry.cardItem.name = cardObj.optString("name");
				payOrderEntry.cardItem.paytype = cardObj.optString("paytype");
				payOrderEntry.cardItem.phone = cardObj.optString("phone");
				payOrderEntry.cardItem.photo = cardObj.optString("photo");
				payOrderEntry.cardItem.recharge = cardObj.optString("recharge");
				payOrderEntry.cardItem.remark = cardObj.optString("remark");
				payOrderEntry.cardItem.saleprice = cardObj.optString("saleprice");
				payOrderEntry.cardItem.stadiumid = cardObj.optString("stadiumid");
				payOrderEntry.cardItem.startdate = cardObj.optString("startdate");
				payOrderEntry.cardItem.starttime = cardObj.optString("starttime");
				payOrderEntry.cardItem.cardbalance = cardObj.optString("cardbalance");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, so callers cannot get a partly parsed pre-order.
			return null;
		}
		
		return payOrderEntry;
	}
	
	
	/**
	 * 解析微信支付参数
	 * @param jsonStr
	 * @return
	 */
	public static PrePayOrderEntry.WXPackage parsePackageLogic(String jsonStr){
		PrePayOrderEntry payOrderEntry = null;
		try {
			// The input is the bare package object itself, not a pre-order wrapping it.
			JSONObject mObj = new JSONObject(jsonStr);
			// The PrePayOrderEntry only serves as the enclosing instance needed to create the
			// inner WXPackage.
			payOrderEntry = new PrePayOrderEntry();
			if(null != mObj){
				payOrderEntry.wPackage = payOrderEntry.new WXPackage();
				payOrderEntry.wPackage.appid = mObj.optString("appid");
				// The "package" key goes into p_package because package is a Java keyword.
				payOrderEntry.wPackage.p_package = mObj.optString("package");
				payOrderEntry.wPackage.timestamp = mObj.optString("timestamp");
				payOrderEntry.wPackage.prepayid = mObj.optString("prepayid");
				payOrderEntry.wPackage.noncestr = mObj.optString("noncestr");
				payOrderEntry.wPackage.sign = mObj.optString("sign");
				payOrderEntry.wPackage.sign_method = mObj.optString("sign_method");
				payOrderEntry.wPackage.partnerid = mObj.optString("partnerid"); 
				payOrderEntry.wPackage.amount = mObj.optString("amount");
				payOrderEntry.wPackage.notifyurl = mObj.optString("notifyurl");
				payOrderEntry.wPackage.partner = mObj.optString("partner");
				payOrderEntry.wPackage.productdescription = mObj.optString("productdescription");
				payOrderEntry.wPackage.productname = mObj.optString("productname");
				payOrderEntry.wPackage.seller = mObj.optString("seller");
				payOrderEntry.wPackage.tradeno = mObj.optString("tradeno");
				payOrderEntry.wPackage.extra_common_param = mObj.optString("extra_common_param");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		
		// Only the package is returned. Malformed input returns null from the catch.
		return payOrderEntry.wPackage;
	}
	
	
	/**
	 * 预下单充值卡jsonObject
	 * @param jsonStr
	 * @return
	 */
	public static CardPrePayOrderEntry parseCardPreOrderLogic(String jsonStr){
		CardPrePayOrderEntry payOrderEntry = null;
		JSONObject info;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// The fields sit under "data". If data is absent, info is null, the reads below throw,
			// and the method returns null.
			info = jsonObj.optJSONObject("data");
			payOrderEntry = new CardPrePayOrderEntry();
				payOrderEntry.amount = info.optString("amount");
				payOrderEntry.count = info.optString("count");
				payOrderEntry.discount = info.optString("discount");
				payOrderEntry.hourcount = info.optString("hourcount");
				payOrderEntry.ispayable = info.optString("ispayable");
				payOrderEntry.payamount = info.optString("payamount");
				payOrderEntry.paytype = info.optString("paytype");
				payOrderEntry.prepaymsg = info.optString("prepaymsg");
				payOrderEntry.usecouponpwd = info.optString("usecouponpwd");
				payOrderEntry.payablemsg = info.optString("payablemsg");
				// This package copy does not read extra_common_param, unlike parsePreOrderLogic
				// and parsePackageLogic.
				JSONObject pacObj = info.optJSONObject("package");
				if(null != pacObj){
					payOrderEntry.wPackage = payOrderEntry.new WXPackage();
					payOrderEntry.wPackage.appid = pacObj.optString("appid");
					payOrderEntry.wPackage.p_package = pacObj.optString("package");
					payOrderEntry.wPackage.timestamp = pacObj.optString("timestamp");
					payOrderEntry.wPackage.prepayid = pacObj.optString("prepayid");
					payOrderEntry.wPackage.noncestr = pacObj.optString("noncestr");
					payOrderEntry.wPackage.sign = pacObj.optString("sign");
					payOrderEntry.wPackage.sign_method = pacObj.optString("sign_method");
					payOrderEntry.wPackage.partnerid = pacObj.optString("partnerid");
					payOrderEntry.wPackage.amount = pacObj.optString("amount");
					payOrderEntry.wPackage.notifyurl = pacObj.optString("notifyurl");
					payOrderEntry.wPackage.partner = pacObj.optString("partner");
					payOrderEntry.wPackage.productdescription = pacObj.optString("productdescription");
					payOrderEntry.wPackage.productname = pacObj.optString("productname");
					payOrderEntry.wPackage.seller = pacObj.optString("seller");
					payOrderEntry.wPackage.tradeno = pacObj.optString("tradeno");
				}
				
				// The card is optional and is mapped the same way as in parsePreOrderLogic.
				JSONObject cardObj = info.optJSONObject("card");
				if(null != cardObj){
					payOrderEntry.cardItem = new UserCardItem();
					payOrderEntry.cardItem.CardTypeName = cardObj.optString("CardTypeName");
					payOrderEntry.cardItem.NewCardNo = cardObj.optString("NewCardNo");
					payOrderEntry.cardItem.NewCardTypeID = cardObj.optString("NewCardTypeID");
					payOrderEntry.cardItem.NewSalePrice = cardObj.optString("NewSalePrice");
					payOrderEntry.cardItem.UserID = cardObj.optString("UserID");
					payOrderEntry.cardItem.accountbalance = cardObj.optString("accountbalance");
					payOrderEntry.cardItem.cardbg = cardObj.optString("cardbg");
					payOrderEntry.cardItem.cardid = cardObj.optString("cardid");
					payOrderEntry.cardItem.cardno = cardObj.optString("cardno");
					payOrderEntry.cardItem.cardprice = cardObj.optString("cardprice");
					payOrderEntry.cardItem.cardstate = cardObj.optString("cardstate");
					payOrderEntry.cardItem.cardtypeid = cardObj.optString("cardtypeid");
					payOrderEntry.cardItem.consumetype = cardObj.optString("consumetype");
					payOrderEntry.cardItem.count = cardObj.optString("count");
					payOrderEntry.cardItem.courttypeids = cardObj.optString("courttypeids");
					payOrderEntry.cardItem.creator = cardObj.optString("creator");
					payOrderEntry.cardItem.discount = cardObj.optString("discount");
					payOrderEntry.cardItem.enddate = cardObj.optString("enddate");
					payOrderEntry.cardItem.endtime = cardObj.optString("endtime");
					payOrderEntry.cardItem.gender = cardObj.optString("gender");
					payOrderEntry.cardItem.integral = cardObj.optString("integral");
					payOrderEntry.cardItem.lastconsumptiondate = cardObj.optString("lastconsumptiondate");
					payOrderEntry.cardItem.name = cardObj.optString("name");
					payOrderEntry.cardItem.paytype = cardObj.optString("paytype");
					payOrderEntry.cardItem.phone = cardObj.optString("phone");
					payOrderEntry.cardItem.photo = cardObj.optString("photo");
					payOrderEntry.cardItem.recharge = cardObj.optString("recharge");
					payOrderEntry.cardItem.remark = cardObj.optString("remark");
					payOrderEntry.cardItem.saleprice = cardObj.optString("saleprice");
					payOrderEntry.cardItem.stadiumid = cardObj.optString("stadiumid");
					payOrderEntry.cardItem.startdate = cardObj.optString("startdate");
					payOrderEntry.cardItem.starttime = cardObj.optString("starttime");
					payOrderEntry.cardItem.cardbalance = cardObj.optString("cardbalance");
				}
				
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Null when parsing failed, otherwise the filled entry.
		return payOrderEntry;
	}
	
	
	
	
	
	/**
	 * 添加订单信息
	 * @param detailEntries
	 * @param detailEntry
	 */
	public static void addOrderDetail(List<BadMintonOrderDetailEntry> detailEntries,
			BadMintonOrderDetailEntry detailEntry){
		// A null list is ignored. With a non-empty list, detailEntry has to be non-null, because
		// its stadiumid is read for every element.
		if(null != detailEntries){
			boolean hasOrder = false;
			BadMintonOrderDetailEntry en = null;
			// The loop runs to the end without breaking, so with duplicates en ends up as the last
			// entry with a matching stadiumid.
			for(int i=0; i<detailEntries.size(); i++){
				BadMintonOrderDetailEntry entry = detailEntries.get(i);
				// Entries are matched on stadiumid alone, compared with ==.
				if(entry.stadiumid == detailEntry.stadiumid){
					en = entry;
					hasOrder = true;
				}
			}
			if(hasOrder && null != en){
				// Replacement removes the matched entry and appends the new one, so the stadium
				// moves to the end. For example, [A(1), B(2)] plus a new entry for stadium 1 gives
				// [B(2), A'(1)].
				detailEntries.remove(en);
				detailEntries.add(detailEntry);
			}
			else{
				// No match: the new entry is simply appended.
				detailEntries.add(detailEntry);
			}
		}
	}
	
	/**
	 * 移除订单信息
	 * @param detailEntries
	 * @param detailEntry
	 */
	public static void removeOrderDetail(List<BadMintonOrderDetailEntry> detailEntries,
			BadMintonOrderDetailEntry detailEntry){
		if(null != detailEntries){
			// -1 means no matching stadium has been found yet.
			int index = -1;
			for(int i=0; i<detailEntries.size(); i++){
				BadMintonOrderDetailEntry entry = detailEntries.get(i);
				// No break, so index ends at the last matching position when there are duplicates.
				if(entry.stadiumid == detailEntry.stadiumid){
					index = i;
				}
			}
			if(index != -1){
				// index is an int, so this calls List.remove(int) and removes by position. Only
				// one entry is removed even if several share the stadiumid.
				detailEntries.remove(index);
			}
		}
	}
	
	/**
	 * 是否存在订单信息
	 * @param detailEntries
	 * @param detailEntry
	 * @return
	 */
	public static boolean hasOrderDetail(List<BadMintonOrderDetailEntry> detailEntries,
			BadMintonOrderDetailEntry detailEntry){
		// Stays false for a null or empty list.
		boolean flag = false;
		if(null != detailEntries){
			for(int i=0; i<detailEntries.size(); i++){
				BadMintonOrderDetailEntry entry = detailEntries.get(i);
				// Keeps scanning after a match. The answer is the same, since the flag only ever
				// turns true.
				if(entry.stadiumid == detailEntry.stadiumid){
					flag = true;
				}
			}
		}
		return flag;
	}
	
}
