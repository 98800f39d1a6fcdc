/*
 * Holds the pre-payment quote for paying with a card: amounts, count, hours, discount, and a
 * payable flag with its message. It also links the user card and a WeChat-style payment package.
 * The card field is typed as UserCardItem, not the nested Card class. Both nested classes are
 * non-static inner classes.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class CardPrePayOrderEntry implements Serializable 
{
	private static final long serialVersionUID = 1L;
	public String amount;
	public String count;
	public String hourcount;
	public String discount;
	public String payamount;
	public String paytype;
	public String prepaymsg;
	public String ispayable;
	public String payablemsg;
	public String usecouponpwd;
	
	/**
	 * Left null unless assigned; it is not the nested Card type below.
	 */
	public UserCardItem cardItem;
	public WXPackage wPackage;
	
	/**
	 * Full card profile as Strings: number, type, owner, balance and usage window, sale channel
	 * and stadium contact.
	 */
	public class Card implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public String cardid;
		public String cardno;
		public String stadiumid;
		public String cardtypeid;
		public String name;
		public String phone;
		public String gender;
		public String photourl;
		public String count;
		public String cardbg;
		public String recharge;
		public String discount;
		public String consumetype;
		public String paytype;
		public String creator;
		public String userid;
		public String startdate;
		public String enddate;
		public String totalcount;
		public String starttime;
		public String endtime;
		public String cardbalance;
		public String cardnummsg;
		public String cardunitmsg;
		public String cardtypename;
		public String saleschannel;
		public String stadiumphone;
		public String courttypeids;
		public String saleprice;
		public String remark;
	}
	/**
	 * Payment package parameters, including app and partner ids, a nonce, a timestamp, a prepay
	 * id, a signature and the trade number. p_package holds the package value.
	 */
	public class WXPackage implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		public String appid;
		public String seller;
		public String partner;
		public String partnerid;
		public String noncestr;
		public String timestamp;
		public String prepayid;
		public String sign_method;
		public String notifyurl;
		public String p_package;
		public String amount;
		public String sign;
		public String tradeno;
		public String productname;
		public String productdescription;
	}
}
