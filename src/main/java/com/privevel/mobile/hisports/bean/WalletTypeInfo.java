/*
 * List of wallet top-up options: a result flag, a total kept as a string, and rows of inner
 * MoneyInfo records that starts empty. Each MoneyInfo keeps its prices and times as strings.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WalletTypeInfo implements Serializable {

	public class MoneyInfo implements Serializable {

		public String CouponName;
		public String wallettypeid;
		public String walletprice;
		public String creator;
		public String createtime;
		public String saleprice;
		public String endtime;
		public String starttime;

	}

	public boolean result;
	public String total;
	public List<MoneyInfo> rows = new ArrayList<MoneyInfo>();

}
