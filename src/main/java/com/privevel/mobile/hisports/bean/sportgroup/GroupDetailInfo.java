/*
 * Serializable data holder for a group's details: name, manager and creator ids, descriptive
 * texts, join settings, logo references, stadium, team and member count. Every field is private
 * with a plain getter and setter and no checks, so values are kept exactly as given, including
 * null strings and zero ids. Because it is Serializable, a whole instance can be put into a Bundle
 * or an Intent extra.
 */
package com.privevel.mobile.hisports.bean.sportgroup;

import java.io.Serializable;

public class GroupDetailInfo implements Serializable {

    private String name;

    private int managerid;

    private int courttypeid;

    private String purpose;

    private String introduce;

    private String joinrule;

    /**
     * setuptime and createtime are kept as raw strings; no format is checked or parsed here.
     */
    private String setuptime;

    private String createtime;

    private int creatorid;

    private String creatorname;

    private String remark;

    /**
     * allowapply, like isdel and allowfind, is false on a new instance until its setter runs.
     */
    private boolean allowapply;

    /**
     * logo and logourl are separate fields, and neither setter changes the other.
     */
    private String logo;

    private int cid;

    /**
     * homestadiumid and stadiumname are set independently, so nothing here keeps the id and the
     * name in step.
     */
    private int homestadiumid;
    private int teamid;
    /**
     * membercount is a stored number, not counted from any member list.
     */
    private int membercount;

    private String logourl;

    /**
     * hxgroupid is a string while the other ids here are ints, the same type as hxgroupid in
     * ContactInfoBase.
     */
    private String hxgroupid;

    private boolean isdel;

    private boolean allowfind;

    /**
     * stadiumname starts as null until it is set, even when homestadiumid is non-zero.
     */
    private String stadiumname;//场馆名称

    public String getStadiumname() {
        return stadiumname;
    }

    public void setStadiumname(String stadiumname) {
        this.stadiumname = stadiumname;
    }

    public int getTeamid() {
        return teamid;
    }

    public boolean isAllowfind() {
        return allowfind;
    }

    public void setAllowfind(boolean allowfind) {
        this.allowfind = allowfind;
    }

    public int getMembercount() {
        return membercount;
    }

    public void setMembercount(int membercount) {
        this.membercount = membercount;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public String getHxgroupid() {
        return hxgroupid;
    }

    public void setHxgroupid(String hxgroupid) {
        this.hxgroupid = hxgroupid;
    }

    public void setTeamid(int teamid) {
        this.teamid = teamid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getManagerid() {
        return managerid;
    }

    public void setManagerid(int managerid) {
        this.managerid = managerid;
    }

    public int getCourttypeid() {
        return courttypeid;
    }

    public void setCourttypeid(int courttypeid) {
        this.courttypeid = courttypeid;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getJoinrule() {
        return joinrule;
    }

    public void setJoinrule(String joinrule) {
        this.joinrule = joinrule;
    }

    public String getSetuptime() {
        return setuptime;
    }

    public void setSetuptime(String setuptime) {
        this.setuptime = setuptime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(int creatorid) {
        this.creatorid = creatorid;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public void setCreatorname(String creatorname) {
        this.creatorname = creatorname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isAllowapply() {
        return allowapply;
    }

    public void setAllowapply(boolean allowapply) {
        this.allowapply = allowapply;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getHomestadiumid() {
        return homestadiumid;
    }

    public void setHomestadiumid(int homestadiumid) {
        this.homestadiumid = homestadiumid;
    }

    public boolean isIsdel() {
        return isdel;
    }

    public void setIsdel(boolean isdel) {
        this.isdel = isdel;
    }
}
