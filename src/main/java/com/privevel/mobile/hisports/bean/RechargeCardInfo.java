/*
 * Response wrapper whose result and total are kept as strings and whose data holds one inner card
 * record with only string fields. Data is a non-static inner class, so it needs an enclosing
 * RechargeCardInfo, and serializing it also writes that outer object.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class RechargeCardInfo implements Serializable {
    public class Data implements Serializable {
        // "cardno": "数据库或会员卡",
        public String cardno;
        // "cardbalance": "卡余额",
        public String cardbalance;
        // "stadiumname"
        public String stadiumname;
        // "cardtypename": "月卡",
        public String cardtypename;
        // "saleprice"
        public String saleprice;
        // "enddate": " 2013-1-14",
        public String enddate;
        // "cardid": "6",
        public String cardid;

        public String phone;
    }

    // "result":true,
    public String result;
    // "total": 1,
    public String total;
    // "data":{...}
    public Data data;

}
