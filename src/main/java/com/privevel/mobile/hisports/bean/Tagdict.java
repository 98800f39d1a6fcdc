/*
 * One tag dictionary row. parentid and parentidpath link it to other rows, and issystem is the
 * only boolean. The serialVersionUID is fixed.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class Tagdict implements Serializable{

	private static final long serialVersionUID = 1L;
	public int dictid;
	public String code;
	public String name;
	public String value;
	public int dicttype;
	public int parentid;
	public String parentidpath;
	public String remark;
	public boolean issystem;
	public int sort;
	public int creatorid;
	public String createtime;
	
}
