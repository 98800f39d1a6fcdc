/*
 * Holds one city: name, province and city ids, open flag, sort order and a selection flag.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class City  implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public int pid;
	public int cid;
	public boolean isopen;
	public int sort;
	public boolean isSelected;
	
}
