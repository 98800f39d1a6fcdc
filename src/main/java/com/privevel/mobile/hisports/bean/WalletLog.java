/*
 * Wallet history response whose data is an inner LogList holding two lists, recharge entries as
 * RechargeLog and consume entries as ConsumeLog. Each list starts empty, but data itself starts
 * null.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WalletLog implements Serializable {
	public class LogList implements Serializable {
		public List<RechargeLog> rechargelog = new ArrayList<RechargeLog>();
		public List<ConsumeLog> consumelog = new ArrayList<ConsumeLog>();
	}

	public boolean result;
	public String msg;
	public int total;
	public LogList data;
	public String rows;

}
