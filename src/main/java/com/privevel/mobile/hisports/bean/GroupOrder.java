/*
 * Holds one group card order: card, order, stadium and user ids, state and pay state, prices and
 * amounts, and coupon data. It also carries the stadium address and coordinates, validity dates
 * and refund info. Ids and states are ints, while prices stay Strings.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class GroupOrder  implements Serializable{
	public int groupcardid;
	public int groupcardorderid;
	public int stadiumid;
	public int userid;
	public int state;
	public String cardprice;
	public String consumetime;
	public String saleprice;
	public String creator;
	public String createtime;
	public String payamount;
	public String CourtTypeName;
	public String CourtTypeID;
	public String GroupCardName;
	public String GroupCardPrice;
	public String paytypestr;
	public String StadiumLon;
	public String phone;
	public String statestr;
	public String paiedcode;
	public String enddate;
	public String StadiumAddr;
	public String StadiumLat;
	public String isconsumed;
	public String startdate;
	public String groupordertype;
	public int paytype;
	public String couponamount;
	public String couponhourcount;
	public String amount;
	public String soldnum;
	public int paystate;
	public String couponid;
	public String StadiumName;
	public String ReturnOrderInfo;
	/**
	 * This is a real boolean, whereas COrderModel keeps the same flag as a String.
	 */
	public boolean appenablereturnorder;
	public String realname;
	public String outtradeno;
	public String paytime;
}
