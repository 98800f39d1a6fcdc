/*
 * Holds one court order: ids, state, payment amounts and discounts, coupon data, and stadium name,
 * address and coordinates. It also carries its line items, the booked courts and an optional
 * PayOrder. Almost every field is a String, numbers and flags included, so callers parse them. The
 * nested classes are non-static inner classes bound to an enclosing order instance.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class COrderModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public String userid;
	public String stadiumid;
	public String corderid;
	public String cordertype;
	public String state;
	public String isremind;
	public String paytype;
	public String amount;
	public String discount;
	public String payamount;
	public String creator;
	public String createtime;
	public String paiedcode;
	public String phone;
	public String remark;
	public String paytime;
	public String realname;
	public String appenablereturnorder;
	public String StateStr;
	public String ReturnOrderInfo;
	public String StadiumLon;
	public String stadiumname;
	public String stadiumlogo;
	public String stadiumaaddress;
	public String starttime;
	public String remindtime;
	public String coupon;
	public String couponamount;
	public String couponprice;
	public String couponhourcount;
	public String couponid;
	public String payedcode;
	public String isconsumed;
	public String courttypeid;
	public String deposit;
	public String StadiumLat;
	public String stateforapp;
	/**
	 * May be null; no default object is created, unlike the two lists below.
	 */
	public PayOrder payOrder;
	public String cstmtype;
	
	/**
	 * Both lists start empty, so a new order has no items and no courts rather than null lists.
	 */
	public List<COrderItemModel> orderitems=new ArrayList<COrderItemModel>();
	public List<OrderCourtItem> courts=new ArrayList<OrderCourtItem>();
	
	/**
	 * One booked time slot of the order, with its date, the from and to times in raw and display
	 * form, the subtotal and the paid amount.
	 */
	public class COrderItemModel implements Serializable {
		private static final long serialVersionUID = 1L;

		public String corderitemid;
		public String corderid;
		public String courttypeid;
		public String courtid;
		public String dailycourtid;
		public String corderdate;
		public String timefrom;
		public String timeto;
		public String timefromstr;
		public String timetostr;
		public String subtotal;
		public String payamount;
		public String couponid;
		public String isdel;
		
		public String StateStr;
		public String courttypename;
		public String courtname;
	}
	
	/**
	 * Payment record for the order, split into cash, bank card, coupon and real paid amounts
	 * alongside the paid hour count.
	 */
	public class PayOrder implements Serializable{
		private static final long serialVersionUID = 1L;
		public String amount;
		public String corderid;
		public String paytype;
		public String state;
		public String payamount;
		public String creator;
		public String cardid;
		public String payordertype;
		public String paybehind;
		public String bankcardno;
		public String carddiscount;
		public String payorderid;
		public String realpaycount;
		public String CardNo;
		public String cashpayamount;
		public String realpayhourcount;
		public String StateFmt;
		public String bankcardpayamount;
		public String discount;
		public String realpayamount;
		public String couponpayamount;
		public String count;
		public String createtime;
		public String PayMsg;
		public String hourcount;
	}
	
}
