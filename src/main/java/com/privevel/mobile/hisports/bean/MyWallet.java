/*
 * Response wrapper with a result flag, a message, a count and one inner Wallet record. Its balance
 * is a BigDecimal, so amounts keep exact decimal digits.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class MyWallet implements Serializable{
	public boolean result;
	public String msg;
	public int total;
	public Wallet data;
	
	public class Wallet implements Serializable{
		public int userid;
		public BigDecimal walletbalance;
	}
}
