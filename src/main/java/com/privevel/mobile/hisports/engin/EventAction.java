/*
 * Event object carrying a messageTag plus one payload chosen by the constructor: an Intent, a list
 * position, a position with a content string, a ContactInfoBase, or a coupon item. Fields a
 * constructor does not set stay null or 0, so a receiver should read the payload that matches the
 * tag. Every field also has a setter, so an instance can be filled in after creation.
 */
package com.privevel.mobile.hisports.engin;

import android.content.Intent;

import com.privevel.mobile.hisports.bean.CouponDetailEntry;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;

/**
 * 消息事件Bean
 * 
 * 
 */
public class EventAction {

	private Intent intent;// 意图
	private String messageTag;// 消息事件key
	private ContactInfoBase contact;// 联系人
	private int position;// 索引位置
	private String content;//传数据
	private CouponDetailEntry.CouponItem coupon;

	public EventAction() {

	}

	public EventAction(Intent intent, String messageTag) {
		super();
		this.intent = intent;
		this.messageTag = messageTag;
	}

	/**
	 * The other constructors leave position at 0, so 0 cannot tell "no position" apart from the
	 * first item.
	 */
	public EventAction(int position, String messageTag) {
		super();
		this.messageTag = messageTag;
		this.position = position;
	}

	/**
	 * The argument order differs from the (int, String) constructor: the tag comes first here.
	 */
	public EventAction(String messageTag, int position,String content) {
		super();
		this.messageTag = messageTag;
		this.position = position;
		this.content = content;
	}


	public EventAction(String messageTag, ContactInfoBase contact) {
		super();
		this.messageTag = messageTag;
		this.contact = contact;
	}

	/**
	 * Only the tag and the coupon are set; intent, contact and content stay null.
	 */
	public EventAction(String messageTag,CouponDetailEntry.CouponItem coupon) {
		super();
		this.messageTag = messageTag;
		this.coupon = coupon;
	}
	public CouponDetailEntry.CouponItem getCoupon() {
		return coupon;
	}

	public void setCoupon(CouponDetailEntry.CouponItem coupon) {
		this.coupon = coupon;
	}

	public ContactInfoBase getContact() {
		return contact;
	}

	public void setContact(ContactInfoBase contact) {
		this.contact = contact;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public String getMessageTag() {
		return messageTag;
	}

	public void setMessageTag(String messageTag) {
		this.messageTag = messageTag;
	}

}
