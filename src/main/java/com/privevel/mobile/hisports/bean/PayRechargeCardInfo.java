/*
 * Holds payment details for a recharge card: data points to an inner Data record, which in turn
 * holds the inner Cardrecharge record. Every value is declared String, including those whose
 * sample comments show booleans or numbers, so callers parse them. None of these classes declares
 * a serialVersionUID, so Java derives one from each class's fields, and a field change makes
 * earlier serialized copies unreadable.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class PayRechargeCardInfo implements Serializable {

	/**
	 * Inner class, so an instance exists only with an enclosing PayRechargeCardInfo, and
	 * serializing it writes that object too.
	 */
	public class Cardrecharge implements Serializable {

		public String id;
		public String stadiumid; //": "1",
		public String cardno; // ": "291207250003",
		public String cardid; // ": "73",
		public String creatdate;// ": "2013-07-10T13:21:24",
		public String creator;
		public String remark;// ": "即时充值卡：浏览器3",
		public String amount;// ": "350.00",
		public String EndDate; // ": "2017-04-11T15:52:00",
		public String Count; // ": "150",
		public String CardTypeID;// ": "5",
		public String CardPrice;// ": "490",
		public String RechargeCount;
		public String RechargeAmount;
	}

	public class Data implements Serializable {

		public Cardrecharge cardrecharge;
		public String ispayable; // ": false, -- 是否能支付
		public String payamount; // ": "65", -- 支付金额
		public String amount; // ": "79", -- 消费金额
		public String paybycard;// ": 1, -- 是否余额支付（只能用当前场馆会员卡）
		public String paybycash;// ": 0, -- 是否现金支付
		public String paymsg;// ": "您本次支付完成后可以获得卡余额为0的会员卡：浏览器3（编号：291207250002），卡内将获得1.00小时。", --支付消息
		public String payunitmsg;// ": "小时", --支付单位消息
		public String paynummsg;// ": "1", --卡内赠送数量
		public String count;// ": "1",
		public String paytype;// ": "1",
		public String discount;// ": "0.6",
		public String hourcount;// ": "1.00",
		public String iscouponpaied;// ": "1",
		public String couponamount;// ": "11",
	}

	public Data data;
}
