/*
 * Serializable holder pairing a grouptype code with its list of ContactInfoBase entries, both as
 * plain get/set properties; friendlist stays null until it is set.
 */
package com.privevel.mobile.hisports.bean.sportgroup;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 好友分组列表的一组：grouptype 1 球队，2 球友
 */
public class ContactSportAllPojo implements Serializable {

	private int grouptype;

	private ArrayList<ContactInfoBase> friendlist;

	public int getGrouptype() {
		return grouptype;
	}

	public void setGrouptype(int grouptype) {
		this.grouptype = grouptype;
	}

	public ArrayList<ContactInfoBase> getFriendlist() {
		return friendlist;
	}

	public void setFriendlist(ArrayList<ContactInfoBase> friendlist) {
		this.friendlist = friendlist;
	}
}
