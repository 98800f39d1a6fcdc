/*
 * Groups court order items under one time id. courtItems starts as an empty list, so callers can
 * add to it without a null check.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderCourtEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	public String timeid;
	public List<OrderCourtItem> courtItems=new ArrayList<OrderCourtItem>();
}
