/*
 * Holds a service type, a title and a data string.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class OrderType implements Serializable {

	private static final long serialVersionUID = 1L;
	public String servicetype;
	public String title;
	public String data;

	/**
	 * Leaves all three fields null; the second constructor sets them in argument order.
	 */
	public OrderType() {
	}

	public OrderType(String servicetype, String title, String data) {
		this.servicetype = servicetype;
		this.title = title;
		this.data = data;
	}
}
