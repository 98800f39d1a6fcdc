/*
 * Holds the response to creating a court order. The Data part carries the order id, payment state
 * and wallet or card balances, plus items grouped by court. The nested classes are non-static
 * inner classes.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreatOrderCourt implements Serializable {
	public String msg;
	public int rows;
	public int total;
	public Data data;
	public boolean result;

	public class Data implements Serializable {
		public String orderid;
		/**
		 * Both orderid and OrderID exist; they are separate fields.
		 */
		public String OrderID;
		public boolean ispaidcomplete;
		public String payamount;
		public String walletmes;
		public boolean iscardpayable;
		/**
		 * Starts empty; each entry groups the order items of one court under its id and name.
		 */
		public List<Orderitemsgroupbycourt> orderitemsgroupbycourt = new ArrayList<Orderitemsgroupbycourt>();
		public String walletbalance;
		public String cardbalance;
		public String cardaccountbalance;
		public String cardcount;
		
	}

	public class Orderitemsgroupbycourt implements Serializable {
		public List<OrderCourtItem> items = new ArrayList<OrderCourtItem>();
		public String CourtID;
		public String CourtName;
	}
	
}
