/*
 * One news list entry kept as public fields. Every field but index is a string, so ids and dates
 * arrive unparsed and callers convert them.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class NewsListItem implements Serializable {
	public int index;
	public String error;
	public String id;
	public String listid;
	public String newstype;
	public String newstypeid;
	public String author;
	public String body;
	public String title;
	public String pictureUrl;
	public String publisheddate;
	public String department;
	public String attachment;

}
