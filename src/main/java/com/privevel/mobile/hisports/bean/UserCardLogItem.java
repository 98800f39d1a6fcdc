/*
 * One card log row linking cardid to a consumed value and text. Every field, createtime included,
 * is a string.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class UserCardLogItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public String cardlog;
	public String cardid;
	public String consumevalue;
	public String consumetext;
	public String createtime;
}
