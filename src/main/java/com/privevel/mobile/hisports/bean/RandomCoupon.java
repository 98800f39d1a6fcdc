/*
 * Response wrapper with a result flag, a message and a total, whose data is a single
 * UserCouponList.UserCoupon.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class RandomCoupon implements Serializable {

	public boolean result;
	public String msg;
	public int total;
	public UserCouponList.UserCoupon data;

}
