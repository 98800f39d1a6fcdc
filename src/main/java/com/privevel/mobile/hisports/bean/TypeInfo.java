/*
 * A named category with two NewsListItem lists, listItems and picList. Each starts empty, so
 * callers add entries directly.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name;
	public String id;

	public List<NewsListItem> listItems = new ArrayList<NewsListItem>();
	public List<NewsListItem> picList = new ArrayList<NewsListItem>();

}
