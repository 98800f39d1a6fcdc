/*
 * Holds a coupon query response: a result flag, message, total, and a list of coupon items. Each
 * item may point to a CouponType that carries its price, hour count, validity window and publish
 * settings. Both nested classes are non-static inner classes.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The entry and its nested classes implement Serializable. int fields default to 0 and booleans to false
 * when absent.
 */
public class CouponDetailEntry implements Serializable {
	private static final long serialVersionUID = 1L;
public boolean result;
public String msg;
public int total;
/**
 * Starts empty, so a response without coupons yields an empty list.
 */
public List<CouponItem> couponItems=new ArrayList<CouponItem>();
public class CouponItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public int couponid;
	public int coupontypeid;
	public int userid;
	public String couponpwd;
	public int State;
	public String createtime;
	public String creator;
	public boolean consumed;
	public String consumetime;
	/**
	 * Null unless assigned; it holds the type's details, such as price and hour count, for this
	 * coupon.
	 */
	public CouponType couponType;

}
public class CouponType implements Serializable{
	private static final long serialVersionUID = 1L;
	public int coupontypeid;
	public String name;
	public String price;
	public int hourcount;
	public int totalcount;
	public String descript;
	public String starttime;
	public String endtime;
	public boolean allusable;
	public int publishtype;
	public String pricefrom;
	
}

}
