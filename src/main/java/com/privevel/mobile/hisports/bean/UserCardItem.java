package com.privevel.mobile.hisports.bean;

import java.io.Serializable;

/**
 * Every value, including balances, counts and discount, is a string. Parse it before doing
 * arithmetic. PrePayOrderEntry holds one of these as cardItem.
 */
public class UserCardItem  implements Serializable{
    private static final long serialVersionUID = 1L;

    /*
     * { "cardid": "卡号id",
     * "cardno": "会员卡卡号",
     * "cardtypeid": "会员卡类型id",
     * "stadiumid": "在哪家场馆购卡id",
     * "remark": "备注",
     * "count": "数量",
     * "accountbalance": "账号余额",
     * "cardbalance": "卡余额",
     * "totalcount": "总次数或者小时数",
     * "discount": "折扣",
     * "cardprice": "会员卡售价",
     * "enddate": "会员卡到期时间",
     * "integral": "保留字段，暂时设置为0",
     * "username": "登录用户名",
     * "gender": "性别",
     * "photo": "照片存储路径",
     * "stadiumname": "场馆名",
     * "creator": "卡创建者",
     * "cardtypename": "会员卡类型名称",
     * "cardtypepriceintro": "会员卡介绍",
     * "startdate": "开始时间",
     * "consumetype": "卡余额的消费模式",
     * "cardtypedetail": "卡的描述",
     * "cardstate": "卡状态",
     * "recharge": "卡是否有续费",
     * "photourl": "照片路径，为绝对路径可访问",
     * "cardbg": "会员卡背景图片地址",
     * "paytype": "会员卡表支付类型",
     * "time": "余额可用时间",
     * "starttime": "余额可用的开始时间",
     * "endtime": "余额可用的结束时间",
     * "stadiumlogo": "场馆logo",
     * "NewCardNo": "用于升级卡的卡号",
     * "NewCardTypeID": "升级的卡的类型",
     * "NewSalePrice": "升级的会员卡售价",
     * "lastconsumptiondate": "会员卡的最后消费日期",
     * "desc": "会员卡描述",
     * "CardTypeName": "会员卡类型名称",
     * "courttypeids": "场馆中有哪些项目",
     * "phone": "手机",
     * "stadiumphone": "场馆电话",
     * "name": "姓名"
     * }
     */
    public String cardid;
    public String cardno;
    public String cardtypeid;
    public String stadiumid;
    public String remark;
    public String count;
    public String accountbalance;
    public String cardbalance;
    public String totalcount;
    public String discount;
    public String cardprice;
    public String enddate;
    public String integral;
    public String UserID;
    public String gender;
    public String photo;
    public String stadiumname;
    public String creator;
    /**
     * cardtypename and CardTypeName are separate fields, because Java names are case-sensitive.
     * Each keeps its own value.
     */
    public String cardtypename;
    public String cardtypepriceintro;
    public String startdate;
    public String consumetype;
    public String cardtypedetail;
    public String cardstate;
    public String recharge;
    public String photourl;
    public String cardbg;
    public String paytype;
    public String time;
    public String starttime;
    public String endtime;
    public String stadiumlogo;
    public String NewCardNo;
    public String NewCardTypeID;
    public String NewSalePrice;
    public String lastconsumptiondate;
    public String desc;
    public String CardTypeName;
    public String courttypeids;
    public String phone;
    public String stadiumphone;
    public String saleprice;
    public String name;
}
