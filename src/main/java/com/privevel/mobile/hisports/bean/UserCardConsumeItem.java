/*
 * One card consumption entry: type, time and amount, each kept as a string.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class UserCardConsumeItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public String consumeType;
	public String consumeTime;
	public String consumeMoney;
}
