/*
 * Detailed stadium record, used as the element type of StadiumListInfo.stadiumList. Besides
 * descriptive strings, it carries dailyidlecourt, a list of string arrays that starts empty, and
 * two fields with explicit defaults: tranceIndex at 0 and sportType at null. With a fixed
 * serialVersionUID, adding fields keeps earlier serialized copies readable.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StadiumInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public int cid;
	public int pid;
	public int did;
	public String longitude;
	public String latitude;
	public String address;
	public String bsnsdistrict;
	public String district;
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
	public String creator;
	public String createtime; // : "2014-01-15T16:47:23",
	public int stadiumid; // ": "1",
	public String logo; // ": "ThumImg/13/ad1c605f-6c78-4406-9337-779b24ac15c6.jpg",
	public String LogoUrl; // ": "http://localhost/Young/ThumImg/13/ad1c605f-6c78-4406-9337-779b24ac15c6_s.jpg",
	public String courttypeids; // ": "2,3"
	public String notice; // ": "1.营业时间以普通话标准时间为准；\r\n
	/**
	 * No array length is set here, so readers must check each array's length before indexing it.
	 */
	public List<String[]> dailyidlecourt = new ArrayList<String[]>();
	/**
	 * Like courttypeids, these hold comma-separated ids in one string.
	 */
	public String svctagdict; // ": "20,30",
	public String specialtagdict; // ": "20,30"
	public int tranceIndex = 0;
	public String sportType = null ;
}
