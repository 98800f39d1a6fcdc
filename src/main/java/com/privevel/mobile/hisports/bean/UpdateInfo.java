/*
 * Response wrapper whose result, msg and total are strings, with data holding one inner Data
 * record. Every Data field is a String, including mustupdate, so code deciding on an update
 * compares text.
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    public class Data implements Serializable {
        // "verctrlid": "数据id",
        public String verctrlid;
        // "versionid": "最新版本的id",
        public String versionid;
        public String version;
        /**
         * Kept as text; any true/false or number check is done by the caller.
         */
        public String mustupdate;
        public String updatelocation;
        // "detail": "升级说明",
        public String detail;
        public String creator;
        // "appid": "appid",
        public String appid;
        // "createtime": 2014-1-1
        public String createtime;
    }

    // "result":true,
    public String result;
    // "msg": "操作信息",
    public String msg;
    // "total": "1",
    public String total;
    // "data":{...}
    public Data data;

}
