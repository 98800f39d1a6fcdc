/*
 * User profile made of identity and contact strings, numeric ids and flags, and three lists:
 * court-type links (Usercourt), stadium links (Userstadium) and image strings. resultInfo and the
 * three lists are created with the object, so none of them starts null. age starts at -1 rather
 * than 0, so an unset age reads as -1. gender, state and loginstate are ints.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both nested classes are inner classes without their own serialVersionUID. Each needs an
     * enclosing UserInfo, and serializing one writes that UserInfo as well.
     */
    public class Usercourt implements Serializable {

        public int usercourttyperelid; // : 3,
        public int courttypeid; // ": 3,
        public String createtime; // ": "2014-01-09T10:39:20.34+08:00"

    }

    public class Userstadium implements Serializable {

        /*
         * "userstadiumRelID": "场馆id",
         * "reltype": "持有，收藏，喜好",
         * "createtime": "创建时间"
         */

        public int UserStadiumRelID;
        public int stadiumid;
        public String stadiumname;
        public int reltype;
        public String createtime;

    }

    public ResultInfo resultInfo = new ResultInfo();
    public String nickname;
    public String username;
    public String password;
    public String deviceid;
    public String email;
    public String phone;
    public String realname;
    public String birthday;
    public String introduce;
    public boolean acceptinfo;
    public boolean issetpaypwd;
    public boolean viewbynearby;
    public int attendrate;
    public String signature;
    public int loginstate;
    public String head;
    public int userid;
    public String tokenid;
    public int state;
    /**
     * An unset age stays -1; code showing an age should treat negative values as unknown.
     */
    public int age = -1;

    public int gender;
    public List<Usercourt> usercourts = new ArrayList<Usercourt>();
    public List<Userstadium> userstadiums = new ArrayList<Userstadium>();
    public List<String> userimg = new ArrayList<String>();

    public String dongaccesstoken;
}
