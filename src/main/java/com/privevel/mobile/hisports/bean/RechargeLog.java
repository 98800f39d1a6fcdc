/*
 * One recharge entry of a wallet history, held in WalletLog.LogList.rechargelog. Only state is an
 * int; every other field, amounts included, is a string.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class RechargeLog implements Serializable {

	public String walletlogid;
	public String userid;
	public String corderid;
	public String amount;
	public String payamount;
	public String realpayamount;
	public String paystate;
	public String paytype;
	public int state;
	public String createtime;
	public String wallettypeid;
	public String stadiumid;
	public String StadiumName;
}
