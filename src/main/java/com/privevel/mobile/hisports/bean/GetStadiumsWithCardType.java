/*
 * Holds a list of stadiums, each with the card types it sells, plus message, total, data and
 * result. The result field is a String here, not a boolean as in other responses. Both nested
 * classes are non-static inner classes.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetStadiumsWithCardType  implements Serializable{

	public String msg;
	/**
	 * Starts empty; each row has a stadium id and name plus its own card type list.
	 */
	public List<StadiumsWithCardType> rows=new ArrayList<StadiumsWithCardType>();
	public String total;
	public String data;
	public String result;

	public class StadiumsWithCardType  implements Serializable{
		public List<CardType> cardtypelist =new ArrayList<CardType>();
		public String stadiumname;
		public String stadiumid;
	}

	/**
	 * Every attribute is a String, including prices, counts, sort order and the flags saleinapp
	 * and showinapp, so callers parse them before comparing or computing.
	 */
	public class CardType  implements Serializable{

		public String cardbg;
		public String cardnotemplate;
		public String cardtypeid;
		public String code;
		public String count;
		public String courttypeids;
		public String creator;
		public String detail;
		public String discount;
		public String durationday;
		public String isdel;
		public String modifier;
		public String modifytime;
		public String msg;
		public String name;
		public String priceintro;
		public String recharge;
		public String createtime;
		public String remark;
		public String saleinapp;
		public String saleprice;
		public String showinapp;
		public String sort;
		public String stadiumid;
		public String state;
		public String totalcountsale;
		public String cardprice;
		public String consumetype;

	}

}
