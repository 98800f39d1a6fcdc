/*
 * Holds home screen data: three ad panel lists and a stadium list. Each stadium carries per-date
 * idle court counts. All four lists start empty. The nested classes are non-static inner classes.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeInfo  implements Serializable{


	public InfoData data;
	public String rows;
	public String msg;
	public boolean result;
	public class InfoData  implements Serializable{
		public List<AddPanel> ad_panel1=new ArrayList<AddPanel>();
		public List<AddPanel> ad_panel2=new ArrayList<AddPanel>();
		public List<AddPanel> ad_panel3=new ArrayList<AddPanel>();
		public List<Stadium> stadiumlist=new ArrayList<Stadium>();;
	}
	public class AddPanel  implements Serializable{
		public String img;
		public int bsnstype;
		public String url;
		public int linktype;
		public String linkname;
		public String name;
		/**
		 * Width share of the panel as a float.
		 */
		public float widthpct;
		
	}
	public class DailyIdLecourt  implements Serializable{
		public String count;
		public String courtdate;
		
	}
	
	public class Stadium  implements Serializable{
	/**
	 * Per-date idle court counts for this stadium; empty until filled.
	 */
	public List<DailyIdLecourt> dailyidlecourt =new ArrayList<DailyIdLecourt>();
	public String notice;
	public String originallowprice;
	public String courttypeids;
	public int partnerlevel;
	public String latitude;
	public int star;
	public String longitude;
	public String stadiumid;
	public String address;
	public String newlowprice;
	public String city;
	public String logo;
	public String name;
	public String bsnsdistrict;
	public String lelowprice;
	public String district;
	public String province;
	public String lowprice;
	
	
	}
}
