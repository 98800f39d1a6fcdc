/*
 * Holds one card type offered by a stadium, with its price, sale price, count, duration and
 * recharge settings. Field names are capitalized, unlike most other beans here.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class CardTypeItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String CardTypeID;
	public String Name;
	public String StadiumID;
	public String ConsumeType;
	public String Detail;
	public String DurationDay;
	public String SaleInApp;
	public String SalePrice;
	public String Count;
	public String Recharge;
	public String PriceIntro;
	public String CardPrice;
}
