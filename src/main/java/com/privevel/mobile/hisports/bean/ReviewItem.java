/*
 * One review with its text, rating and author data, plus a list of attached image records.
 * reviewimgs starts as an empty list. star is a string even though its sample shows a number.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviewItem implements Serializable {


	private static final long serialVersionUID = 1L;
	
	public String head ;
	public String rate;
	public String createtime;
	public String icon;
	public String text;
	public String time;
	/**
	 * Reviewimg declares no serialVersionUID, so Java derives one from its fields. As an inner
	 * class, it needs an enclosing ReviewItem and is serialized together with it.
	 */
	public class Reviewimg implements Serializable {

		public String id; // ": "2",
		public String stadiumid; // ": "2",
		public String creatorid; // ": "10",
		public String bsnsid; // ": "2",
		public String imgpath; // ": "ReviewImg/22/2.jpg",
		public String extension;// ": ".jpg",
		public String filesize; // ": "84293",
		public String clsid; // ": "1",
		public String createtime; // ": "2014-01-10T19:33:30"

	}

	public String id; // ": "2",
	public String star; // ": "0",
	public String reviewContent; // ": "aaa",
	public String telephone;
	public String nickname;
	public List<Reviewimg> reviewimgs = new ArrayList<Reviewimg>();
	
}
