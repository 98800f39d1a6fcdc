/*
 * Holds a stadium's detail data. This covers location, prices, notices and court type details,
 * plus per-day idle court counts, environment images, and the group member cards and group cards
 * on sale. The three nested classes are non-static inner classes. Each instance is therefore tied
 * to an enclosing BadMintonOrderDetailEntry, and serializing one also writes that outer object.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BadMintonOrderDetailEntry implements Serializable {

	public String name;
	public int stadiumid;
	public String star;
	public String address;
	public String coverimgurl;
	public String phone;
	public String tel;
	public String introduce;
	public String latitude;
	public String longitude;
	public String distance;
	public String LogoUrl;
	public String lowprice;
	public String pricedetail;
	public String notice;
	public String logo;
	public String detail;
	public String device;
	public String minprice;
	public String maxprice;
	public String courttypeids;
	public String creator;
	public String createtime;
	public int did;
	public int pid;
	public int ishot;
	public int cid;
	public boolean isdel;
	/**
	 * 场地类型
	 */
	public CourttypeDetail courttypeDetail;
	/**
	 * Each day is one String array. All four lists start empty rather than null.
	 */
	public List<String[]> idlecourtcount=new ArrayList<String[]>();//每日空闲场地个数
	public List<String> stadiumimg=new ArrayList<String>();//场馆环境图片
	public List<CardDetail> groupcardlist=new ArrayList<CardDetail>();//团体会员卡
	public List<TicketDetail> groupticketlist=new ArrayList<TicketDetail>();//团体卡
	
	
	/**
	 * Describes one court type: star ratings for cost, quality, traffic, service, devices and
	 * hardware, opening hours, pricing, and the online pay and booking flags.
	 */
	public class CourttypeDetail  implements Serializable{
		public int coststar;
		public int qualitystar;
		public int trafficstar;
		public String id;
		public int star;
		public int svcstar;
		public int devicestar;
		public int stadiumid;
		public int hardstar;
		public String svctag;
		public String openfrom;
		public String opento;
		public String board;
		public String light;
		public String floorh;
		public String lowprice;
		public String pricedetail;
		public boolean netpay;
		public boolean netbook;
		public String specialtag;
		public int courttypeid;
		public String detail;
		public String creator;
		public String createtime;
	}
	/**
	 * Every field here is a String, including prices and counts, so callers must parse them before
	 * doing arithmetic.
	 */
	public class CardDetail implements Serializable{

		public String cardintro;
		public String name;
		public String totalcount;
		
		public String stadiumid;
		public String cardprice;
		public String ishot;
		public String saleprice;
		public String presaleprice;
		public String consumetype;
		public String consumedesc;
		public String durationday;
		public String groupcardid;
		public String count;
		public String consumetypestr;
		public String multiple;
		public String isUsed;
		public String isrecharge;
		public String specright;
		public String soldcount;
	}
	/**
	 * 团体卡
	 */
	public class TicketDetail implements Serializable{
		public String name;
		public String totalcount;
		public String courttypeid;
		public String isrecharge;
		public String stadiumid;
		public String consumetypestr;
		 public String cardprice;
		 public String multiple;
		 public String ishot;
		 /**
		  * saleprice is an int in this class while CardDetail keeps it as a String, so the two
		  * card kinds cannot share price parsing code unchanged.
		  */
		 public int saleprice;
		 public String presaleprice;
		 public String consumetype;
		 public String consumedesc;
		 public String cardintro;
		 public String startdate;
		 public String enddate;
		 public String durationday;
		 public String isUsed;
		 public String soldcount;
		 public String groupcardid;
		 public String count;
		 public String state;
		 public String specright;
		 public String GroupCardTypeName;
		 public String groupcardtype;
	}
	
}
