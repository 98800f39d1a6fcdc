/*
 * Serializable contact record used for both contacts and groups. ContactDbDao flattens its fields
 * into text columns and rebuilds instances from rows, ContactTools caches lists of it, and
 * EventAction can carry one. The constructors set only ID, Name, Logo and optionally hxgroupid;
 * every other field keeps its default of 0, false or null until its setter is called.
 */
package com.privevel.mobile.hisports.bean.sportgroup;

import java.io.Serializable;

/**
 * 联系人基类
 */
public class ContactInfoBase implements Serializable {

	public ContactInfoBase() {

	}

	public ContactInfoBase(int iD, String name, String logo) {
		super();
		ID = iD;
		Name = name;
		Logo = logo;
	}

    /**
     * Same as the three-argument constructor but also stores the group id; hxuserid, managerid and
     * distince stay at their defaults.
     */
    public ContactInfoBase(int iD, String name, String logo,String hxgroupid) {
        super();
        ID = iD;
        Name = name;
        Logo = logo;
        this.hxgroupid = hxgroupid;
    }


    public String getHxuserid() {
		return hxuserid;
	}

	public void setHxuserid(String hxuserid) {
		this.hxuserid = hxuserid;
	}

	public int getDistince() {
		return distince;
	}

	public void setDistince(int distince) {
		this.distince = distince;
	}

	public int getManagerid() {
		return managerid;
	}

	public void setManagerid(int managerid) {
		this.managerid = managerid;
	}

    public String getHxgroupid() {
        return hxgroupid;
    }

    public void setHxgroupid(String hxgroupid) {
        this.hxgroupid = hxgroupid;
    }


    private int distince;//距离

	private int managerid;

	private int ID;

	private String Logo;

	private String Name;

	private String hxgroupid; //群组在环信上的id

	private String hxuserid;
	/**
	 * ContactDbDao never writes isTeam or isMemberAdd, so both come back false after a database
	 * round trip.
	 */
	private boolean isTeam;
	private boolean isMemberAdd;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public boolean isTeam() {
		return isTeam;
	}

	public void setTeam(boolean isTeam) {
		this.isTeam = isTeam;
	}

	public boolean isMemberAdd() {
		return isMemberAdd;
	}

	public void setMemberAdd(boolean isMemberAdd) {
		this.isMemberAdd = isMemberAdd;
	}
}
