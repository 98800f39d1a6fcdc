/*
 * Collects the data needed before paying an order. Payment package fields sit in WXPackage, the
 * member card in cardItem, and the order items are grouped by court. orderitemsgroupbycourts
 * starts as an empty list, and each group starts with an empty orderItems list of OrderCourtItem.
 * Money and counts such as amount, payamount and hourcount are strings, while iscouponpaied and
 * isVailableCoupon are booleans.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrePayOrderEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public class WXPackage implements Serializable {

		private static final long serialVersionUID = 1L;

		public String extra_common_param;
		public String partner; // "",
		public String prepayid;
		public String sign;
		public String appid;
		public String partnerid;
		public String p_package; // "Sign=WXPay",
		public String timestamp; // "1412234435",
		public String noncestr;
		public String tradeno;
		public String amount; // "0.02",
		public String productname;
		public String productdescription;
		public String notifyurl;
		public String seller;
		public String sign_method;

	}

	/**
	 * Unlike the enclosing class, this group declares no serialVersionUID, so Java derives one
	 * from its fields. Each group needs an enclosing PrePayOrderEntry to be created.
	 */
	public class OrderItemsgroupbycourt implements Serializable {
		public String CourtID;
		public String CourtName;
		public List<OrderCourtItem> orderItems = new ArrayList<OrderCourtItem>();
	}

	public WXPackage wPackage;
	public String count;
	public boolean iscouponpaied;
	public String hourcount;// 总小时数
	public String amount; // 价格
	public String discount; // 折扣
	public UserCardItem cardItem;
	public List<OrderItemsgroupbycourt> orderitemsgroupbycourts = new ArrayList<OrderItemsgroupbycourt>();

	public String ispayable;// : false,
	public String payablemsg;// : "不可以支付，请登录再试。"
	public String usecouponpwd;// : "0",
	public String payamount;// : "0.00"
	public String paytype;// : "2"
	public String prepaymsg;
	public boolean isVailableCoupon;
}
