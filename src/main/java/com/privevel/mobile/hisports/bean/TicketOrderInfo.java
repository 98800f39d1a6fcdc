package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

public class TicketOrderInfo implements Serializable {
    /**
     * The three booleans default to false, so a flag that is never set reads as not paid and not
     * payable.
     */
    public class Data implements Serializable {
        // "ispaidcomplete": "如果卡余额大于本次支付金额再修改为true，否则为false",
        public boolean ispaidcomplete;
        // "iswalletpayable": "取决于钱包余额是否够支付，true是可支付",
        public boolean iswalletpayable;
        // "iscardpayable": "取决于会员卡是否够支付，true是可支付",
        public boolean iscardpayable;
        // "walletmes": "如果不是登录的普通用户false就变成true，否则不用提醒也可以支付",
        public String walletmes;
        // "walletbalance": 120, //表示钱包余额金额
        public String walletbalance;
        // "payamount": 1.1 //表示卡可用余额（部分扣除）or钱包可用余额
        public String payamount;
        // "grouporderid": "code13014622215636" 表示表示订单id
        public String grouporderid;
    }

    // "result": true,
    public boolean result;
    // "msg": "",
    public String msg;
    // "total": 1,
    public String total;
    // "data":{"data"}
    public Data data;

}
