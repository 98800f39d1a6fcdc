/*
 * Response wrapper whose result, id, msg, total and data are all strings, plus a list of stadium
 * records held as inner OrderItem objects. orderItems starts empty. OrderItem is a non-static
 * inner class, so creating one needs an enclosing OrderEntry, and Java serialization of an
 * OrderItem also writes that OrderEntry.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Numeric ids (stadiumid, cid, pid, did) are ints, but prices, coordinates and distance are
	 * strings that need parsing.
	 */
	public class OrderItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public int stadiumid;
		public String name;
		public int cid;
		public int pid;
		public int did;
		public String longitude;
		public String latitude;
		public String address;
		public String tel;
		public String star;
		public String maxprice;
		public String minprice;
		public String lowprice;
		public boolean ishot;
		public String detail;
		public String creator;
		public String createtime;
		public String isdel;
		public String introduce;
		public String courttypedetail;
		public String pricedetail;
		public String stadiumimg;
		public String distance;
		public String logo;
		public String phone;
		public String idlecourtcount;
		public String LogoUrl;
		/**
		 * DistrictName and BsnsDistrictName default to empty strings, while the other string
		 * fields stay null until set.
		 */
		public String DistrictName = "";
		public String BsnsDistrictName = "";
	}

	public String result;
	public String id;
	public String msg;
	public String total;

	public List<OrderItem> orderItems = new ArrayList<OrderItem>();
	public String data;
}
