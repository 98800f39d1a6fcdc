/*
 * One court booking line with times, prices and coupon data, all held as strings that start null.
 * price, subtotal and payamount must be parsed before any arithmetic. The serialVersionUID is
 * fixed, so adding a field keeps earlier serialized copies readable.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class OrderCourtItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public String corderitemid;
	public String corderdate;
	public String dailycourtid;
	public String courtname;
	public String timeid;
	public String timefrom;
	public String timefromstr;
	public String timeto;
	public String timetostr;
	public String courtid;
	public String courttypeid;
	public String price;
	public String subtotal;
	public String payamount;
	public String state;
	public String couponid;
	public String couponamount;

}
