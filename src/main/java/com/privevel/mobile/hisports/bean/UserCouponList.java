/*
 * Coupon list response: a result flag, a message, a total, and rows, a list of UserCoupon that
 * starts empty. Each UserCoupon may hold a CouponForType, and its toString embeds that type's
 * toString, so printing a coupon prints both. Both nested classes are inner classes without a
 * serialVersionUID, so each needs an enclosing UserCouponList. RandomCoupon reuses UserCoupon for
 * its single data value.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserCouponList implements Serializable {

	public boolean result;
    public String msg;
    public int total;
    public List<UserCoupon> rows = new ArrayList<UserCoupon>();
    
    public class UserCoupon implements Serializable {

		public int couponid;
		public int State;
		public int coupontypeid;
		public String couponpwd;
		public int userid;
		public String createtime;
		public String creator;
		public boolean consumed;
		public String consumetime;
		public String starttime;
		public String endtime;
		// "CouponType": {
		/*
		 * "coupontypeid": 2,
			"name": "满减券",
			"descript": "满10个小时减5个小时的费用",
			"pricefrom": 10,
			"price": 5,
			"hourcount": 0,
			"totalcount": 100,
			"publishtype": 1,
			"durationday": 0,
			"allusable": false
		 */
		
		public CouponForType CouponType;
		/**
		 * Builds a bracketed name=value list of every field. CouponType is joined through string
		 * conversion, so a null type prints as null instead of throwing.
		 */
		@Override
		public String toString() {
			return "UserCoupon [couponid=" + couponid + ", State=" + State
					+ ", coupontypeid=" + coupontypeid + ", couponpwd="
					+ couponpwd + ", userid=" + userid + ", createtime="
					+ createtime + ", creator=" + creator + ", consumed="
					+ consumed + ", consumetime=" + consumetime + ", starttime="
					+ starttime + ", endtime=" + endtime + ", CouponType="
					+ CouponType + "]";
			
		}
		
		
	}
    
    public class CouponForType implements Serializable {
		
		public int coupontypeid;
		public String name;
		public String descript;
		public int pricefrom;;
		public int price;
		public int hourcount;
		public int totalcount;
		public int publishtype;
		public int durationday;
		public boolean allusable;
		
		/**
		 * Same bracketed format for the coupon type. Only name and descript are objects, so only
		 * they can print as null.
		 */
		@Override
		public String toString() {
			return "CouponForType [coupontypeid=" + coupontypeid + ", name="
					+ name + ", descript=" + descript + ", pricefrom="
					+ pricefrom + ", price=" + price + ", hourcount="
					+ hourcount + ", totalcount=" + totalcount
					+ ", publishtype=" + publishtype + ", durationday="
					+ durationday + ", allusable=" + allusable + "]";
		}
		
	}
}
