/*
 * Holds one region node and its child regions of the same type, forming a tree. An empty regions
 * list marks a leaf.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KCityDicVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public int pid;
	public int cid;
	public int sort;
	public int did;
	public String district;
	/**
	 * isopen is an int here, while City uses a boolean for the same name.
	 */
	public int isopen;
	public List<KCityDicVersion> regions=new ArrayList<KCityDicVersion>();
	
}
