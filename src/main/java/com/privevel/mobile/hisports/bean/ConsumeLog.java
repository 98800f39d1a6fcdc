/*
 * Holds one wallet log entry: ids, order, amounts, pay type and states, creation time and stadium
 * name. All values are Strings.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class ConsumeLog implements Serializable{

	public String walletlogid;
	public String userid;
	public String wallettypeid;
	public String stadiumid;
	public String corderid;
	public String amount;
	public String payamount;
	public String realpayamount;
	public String paytype;
	public String paystate;
	public String state;
	public String createtime;
	public String StadiumName;
}
