/*
 * Top-level stadium record with location, contact and pricing text. It is not the same type as
 * SearchStadium.Stadium or StadiumInfo. Coordinates and lowprice are strings, while stadiumid, cid
 * and pid are ints.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class Stadium implements Serializable {


	private static final long serialVersionUID = 1L;
	public int stadiumid;
	public String name;
	public int cid;
	public int pid;
	public String longitude;
	public String latitude;
	public String address;
	public String tel;
	public String floorh;
	public String light;
	public String board;
	public String detail;
	public String lowprice;
	public String specialtag;
	public String svctag;
	public boolean ishot;
	public String introduce;
	public String pricedetail;
	public String phone;

}
