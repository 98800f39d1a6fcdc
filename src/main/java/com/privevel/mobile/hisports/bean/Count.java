/*
 * Holds a single date and the number of idle courts on that date.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class Count implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String courtdate; // 场地时间日期
	public int count; // 该场馆某一天的空闲场地数
	
}
