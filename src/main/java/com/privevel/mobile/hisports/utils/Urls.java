/*
 * Holds the server's base address and the relative paths of its web API as string constants,
 * covering users, dictionaries, stadiums, orders, teams, cards, coupons and system calls. HOST
 * ends with a slash and no path starts with one, so a full address is HOST plus a path. Paths
 * ending in "?" expect query parameters to be appended directly, and paths without it carry no
 * separator. Letter case in the path segments differs between constants, for example
 * "api/user/login" and "api/User/GetUserInfo", and each string is used exactly as written.
 */
package com.privevel.mobile.hisports.utils;

public class Urls {
	
	/**
	 * Ends with "/" so that adding any relative path below yields a complete address without a
	 * doubled or missing separator.
	 */
	public static final String HOST = "https://webapi.sportsapp.example/";
	/**
	 * With the trailing "?", parameters go straight after the path, e.g. HOST + LOGIN + "a=1&b=2".
	 */
	public static final String LOGIN = "api/user/login?";
	public static final String REGIST = "api/user/regist?";
	public static final String GETUSERLIST = "api/user/getuserlist";
	public static final String GETVALIDCODE = "api/user/getvalidcode?";
	/**
	 * No trailing "?", so a query string appended to this path needs its own separator.
	 */
	public static final String CheckValidCode = "api/User/CheckValidCode";//校验验证码
	public static final String GetCityList = "api/dict/getcitylist"; //获取城市列表
	public static final String GetStadiumTypeList = "api/dict/getstadiumtypelist"; //获取场馆类型
	public static final String GETHOMEPAGEINFO = "api/Stadium/GetHomePageInfo";//获取主页数据
	public static final String GETHOTSEARCHKEYWORDS = "api/Dict/GetHotSearchKeyWords";//热门搜索
	public static final String GETDISTRICTLISTWITHHOTBD = "api/Dict/GetDistrictListWithHotBD";//获取行政区，热门商圈
	public static final String GETADLIST = "api/ad/getadlist?";//获取广告图片
	/**
	 * GETSTADIUMLIST and GetStadiumList differ only in the case of their names, yet they point to
	 * different paths: the hot list and the list by category.
	 */
	public static final String GETSTADIUMLIST = "api/stadium/GetHotStadiumList";//获取场馆列表
	public static final String GetStadiumList = "api/Stadium/GetStadiumList?";//获取场馆列表（分类）
	/**
	 * Takes query parameters, while GETHOMEPAGEINFO on the same Stadium controller is a bare path.
	 */
	public static final String GetHomeStadium = "api/Stadium/GetHomeStadium?";//首页场馆
	public static final String GetArticle = "api/Article/GetArticle?";//获取文章
	/**
	 * Reads articles by type; GetArticle instead takes appended query parameters.
	 */
	public static final String kGetArticle = "api/Article/GetArticleByType";
	public static final String RESETPWD = "api/User/ResetPwd?";//重置密码
	public static final String GetStadium = "api/Stadium/GetStadium";//获取场馆
	public static final String GetIdleCourtCount = "api/Stadium/GetIdleCourtCount?";//获取空闲场地数量
	public static final String GetCourtDetail = "api/Stadium/GetCourtDetail";// 获取某场地在某日时间段内的占有情况
	public static final String CreateGroupTicketOrder = "api/Stadium/CreateGroupTicketOrder";//生成团购券
	public static final String CreateCOrder = "api/COrder/CreateCOrder";//生成普通支付订单
	/**
	 * Under the same COrder controller as CreateCOrder, but it also selects a coupon when creating
	 * the order.
	 */
	public static final String CreatePayOrder = "api/COrder/CreatePayOrder"; // 生成普通支付订单并选择优惠券 
	public static final String GetCOrderDetail = "api/COrder/GetCOrderDetail";// 获取普通支付订单详情
	public static final String GetCOrderList = "api/COrder/GetCOrderList";// 获取用户普通订单列表
	/**
	 * The constant is named ReturnCOrder, while the path segment is ReturnOrder.
	 */
	public static final String ReturnCOrder = "api/COrder/ReturnOrder";// 退普通商品订单
	public static final String GetUserInfo = "api/User/GetUserInfo?"; //获取用户信息
	public static final String UpdateUserInfo = "api/User/UpdateUserInfo";// 更新用户信息
	public static final String GetWalletTypeList = "api/User/GetWalletTypeList"; // 获取钱包类型列表
	public static final String GETWALLETBYUSERID = "api/User/GetWalletByUserID";//获取可用钱包信息
	public static final String GETWALLETLOGLIST = "api/User/GetWalletLogList";//获取可用钱包日志
	/**
	 * The team paths for reading, members, dissolving and member removal all end with "?", so
	 * their arguments are appended as a query string.
	 */
	public static final String GetTeam = "api/Team/GetTeam?";//获取球队信息
	public static final String GetTeamMember = "api/Team/GetTeamMember?";//获取球队成员
	public static final String DissolveTeam = "api/Team/DissolveTeam?";//解散球队
	public static final String DelTeamMember = "api/Team/DelTeamMember?";//删除球队成员
	public static final String GetFriendGroupList = "api/User/GetFriendGroupList?";//获取联系人分组列表
	public static final String GetApplyMsg = "api/User/GetApplyMsg?";//获取申请消息
	public static final String SearchUser = "api/User/SearchUser?";//搜索用户
	public static final String ApplyToFriend = "api/User/ApplyToFriend";//加为好友
	public static final String CheckApply = "api/User/CheckApply?";//处理好友申请
	public static final String AddExistCardForAudit = "api/Card/AddExistCardForAudit";//添加已有会员卡待审核
    public static final String UpdateTeamLogo = "api/Team/UpdateTeamLogo?";//修改球队Logo
	public static final String UpdateTeam = "api/Team/UpdateTeam";//修改球队信息
	public static final String  UpdatePwd= "api/User/UpdatePwd";//修改密码
	public static final String  UpdateTocken= "api/User/UpdateTocken";//修改推送token
	public static final String  CheckUpdate= "api/Sys/CheckUpdate";//检查版本更新
	public static final String  CheckPayPwd= "api/User/CheckPayPwd";//校验支付密码
	public static final String  DelFriendRel= "api/User/DelFriendRel?";//删除好友
	/**
	 * Resolves to the same endpoint as UpdateCardPhoto below; this one ends with "?" for appended
	 * parameters, the other does not.
	 */
	public static final String  UpdateUserCard= "api/Card/UpdateCardPhoto?";//修改卡照片 团体或 私教
	
	public static final String  UpdateCardPhoto= "api/Card/UpdateCardPhoto";//修改卡照片 团体或 私教
	public static final String  GetCardLog= "api/Card/GetCardLog";//会员卡充值记录
	public static final String  GetCardType= "api/Card/GetCardType";//获取会员卡类型
	public static final String  GetStadiumsWithCardType= "api/Stadium/GetStadiumsWithCardType";//会员卡可用的场馆列表
	public static final String  AddReviewImg= "api/Stadium/AddReviewImg";//上传评价图片
	public static final String  AddReview= "api/Stadium/AddReview";//添加评价
	public static final String  AddFeedback= "api/Sys/AddFeedback";//添加反馈
	public static final String  GetReviewList= "api/Stadium/GetReviewList";//评论列表
	public static final String  GetGroupOrderList= "api/Stadium/GetGroupOrderList";//群组订单列表
	public static final String  GetGroupOrderDetail= "api/Stadium/GetGroupOrderDetail";//群组订单详情
	public static final String  CancelGroupOrder= "api/Stadium/CancelGroupOrder";//取消群组订单
	public static final String  PrePayGroupTicket= "api/Stadium/PrePayGroupTicket";//预支付团购券信息
	public static final String  PayGroupOrder= "api/Stadium/PayGroupOrder";//用余额支付券
	public static final String  ReturnGroupOrder= "api/Stadium/ReturnGroupOrder";//申请退款
	public static final String  GetReturnOrderInfo= "api/Stadium/GetReturnOrderInfo";//申请退款 时的信息
	public static final String  RechargeWallet= "api/User/RechargeWallet";//充值余额
	public static final String  GetUserCard= "api/Card/GetUserCard";//获取会员卡 信息
	public static final String  UpdateHead= "api/User/UpdateHead";//上传头像
	/**
	 * Buys a member card through the Stadium controller, while CreateCard does the same through
	 * the Card controller.
	 */
	public static final String  CreateGroupCardOrder= "api/Stadium/CreateGroupCardOrder";//购买场馆会员卡
	public static final String  AddUserImg= "api/User/AddUserImg";//添加用户照片
	public static final String  CreateTeam= "api/Team/CreateTeam";//创建球队
	public static final String  SearchTeam= "api/Team/SearchTeam?";//搜索球队
	public static final String  TransferTeam= "api/Team/TransferTeam?";//转让球队
	public static final String  CREATERANDOMCOUPON= "api/Coupon/CreateRandomCouponByUserID";//注册送优惠券
	public static final String  Coupon= "api/Coupon/GetCouponByUserID?";//获取用户优惠券
	/**
	 * The only COrder payment path that ends with "?"; PrePayOrder, PayOrderByMemberCard and
	 * PayOrderByWallet are bare.
	 */
	public static final String  CouponPayOrder= "api/COrder/PayOrderByCoupon?";//优惠券支付
	public static final String  CreateCard= "api/Card/CreateCard";//购买会员卡
	public static final String  UpdatePayPwd= "api/User/UpdatePayPwd";//修改支付密码
	public static final String  GetRechargeCardInfo= "api/Card/GetRechargeCardInfo";//获取- 充值卡信息
	public static final String  CardRecharge= "api/Card/CardRecharge";//充值卡充值
	/**
	 * The only path with a format placeholder: fill it with String.format before adding HOST, so
	 * an id of 5 gives "api/Dict/GetDictByParent?parentID=5".
	 */
	public static final String  GetDictByParent= "api/Dict/GetDictByParent?parentID=%s";//字典
	public static final String  GetDictVersionList= "api/Dict/GetDictVersionList";//字典版本
	public static final String  CancleCOrder= "api/COrder/CancelOrder";//取消和未完成普通订单
	public static final String  PrePayOrder= "api/COrder/PrePayOrder";//支付时获取订单信息
	public static final String  PayOrderByMemberCard= "api/COrder/PayOrderByMemberCard";//用会员卡支付
	public static final String  PayOrderByWallet= "api/COrder/PayOrderByWallet";//用钱包支付
	public static final String  DeleteDenyCard= "api/Card/DeleteDenyCard";//删除被拒绝的卡
	public static final String  DeleteNonPayCard= "api/Card/DeleteNonPayCard";//删除未支付卡
}
