/*
 * Holds one ad entry: name, type, stadium id, image, link target and type, remark and ad id.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class AdsItem implements Serializable {
	private static final long serialVersionUID = 1L;
public String name;
public int adtype;
public int stadiumid;
public String img;
public String url;
public String linktype;
public String remark;
public int adid;
}
