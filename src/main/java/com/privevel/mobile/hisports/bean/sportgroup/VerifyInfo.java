/*
 * Plain data record of an application between two users. It holds the sender and receiver ids and
 * nicknames, an optional postscript, the pass result with its reason and time, and a team
 * reference. There is only the default constructor, so ints start at 0, booleans at false and
 * strings at null. Unlike ContactInfoBase and GroupDetailInfo, it does not implement Serializable.
 */
package com.privevel.mobile.hisports.bean.sportgroup;

public class VerifyInfo {
	private int applyfriendid;

	private int fromuserid;

	private int touserid;

	private String createtime;

	private String postscript;

	private boolean passed;

	/**
	 * nopassreason and passtime are independent of passed; setting passed neither fills nor clears
	 * them.
	 */
	private String nopassreason;

	private String passtime;
	private String teamname;

	private int teamid;
	/**
	 * tousersid is a string kept alongside the int touserid; the two are stored separately and not
	 * kept in step.
	 */
	private String tousersid;

	private String fromusernickname;
	private String tousernickname;
	/**
	 * applytype is stored as given; no value range is checked here.
	 */
	private int applytype;// 申请类型

	public String getTeamname() {
		return teamname;
	}

	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}

	public String getTousersid() {
		return tousersid;
	}

	public void setTousersid(String tousersid) {
		this.tousersid = tousersid;
	}

	public String getFromusernickname() {
		return fromusernickname;
	}

	public void setFromusernickname(String fromusernickname) {
		this.fromusernickname = fromusernickname;
	}

	public String getTousernickname() {
		return tousernickname;
	}

	public void setTousernickname(String tousernickname) {
		this.tousernickname = tousernickname;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	/**
	 * ischecked is declared after its accessors but is an ordinary field, separate from passed.
	 */
	private boolean ischecked;

	public int getApplyfriendid() {
		return applyfriendid;
	}

	public void setApplyfriendid(int applyfriendid) {
		this.applyfriendid = applyfriendid;
	}

	public int getFromuserid() {
		return fromuserid;
	}

	public void setFromuserid(int fromuserid) {
		this.fromuserid = fromuserid;
	}

	public int getTouserid() {
		return touserid;
	}

	public void setTouserid(int touserid) {
		this.touserid = touserid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPostscript() {
		return postscript;
	}

	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}

	public boolean isPassed() {
		return passed;
	}

	public void setPassed(boolean passed) {
		this.passed = passed;
	}

	public String getNopassreason() {
		return nopassreason;
	}

	public void setNopassreason(String nopassreason) {
		this.nopassreason = nopassreason;
	}

	public String getPasstime() {
		return passtime;
	}

	public void setPasstime(String passtime) {
		this.passtime = passtime;
	}

	public int getTeamid() {
		return teamid;
	}

	public void setTeamid(int teamid) {
		this.teamid = teamid;
	}

	public int getApplytype() {
		return applytype;
	}

	public void setApplytype(int applytype) {
		this.applytype = applytype;
	}

}
