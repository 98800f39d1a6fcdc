package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotSearchKeyWords  implements Serializable{

	public String msg;
	public int total;
	public List<HotStadium> rows =new ArrayList<HotStadium>();
	public boolean result;
	/**
	 * The nested class implements Serializable, as the outer one does.
	 */
	public class HotStadium implements Serializable{
		public int id;
		public String keyword;
		public int ishot;
		public int count;

	}


}
