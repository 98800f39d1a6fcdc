/*
 * Holds districts for a city: each district lists its business districts with hot flag and sort
 * order. The nested classes are non-static inner classes.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotDistrict  implements Serializable{

	public int total;
	/**
	 * Null unless assigned, while the lists inside District and Districts start empty.
	 */
	public District data;
	public String msg;
	public boolean result;

	public class District  implements Serializable{
		public List<Districts> districts =new ArrayList<Districts>();
	}

	public class Districts  implements Serializable{
		public String name;
		public int cid;
		public int did;
		public int sort;
		public List<BsnsDistricts> bsnsDistricts =new ArrayList<BsnsDistricts>();

	}

	public class BsnsDistricts  implements Serializable{
	public String name;
	public int did;
	public int bdid;
	public int ishot;
	public int sort;
	public int district;
	}
}
