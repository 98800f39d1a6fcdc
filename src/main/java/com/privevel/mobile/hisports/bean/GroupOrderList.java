/*
 * Wraps group orders with total, message and result; the rows list starts empty.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupOrderList  implements Serializable{
	public List<GroupOrder> rows=new ArrayList<GroupOrder>();
	public int total;
	public String msg;
	public boolean result;
}
