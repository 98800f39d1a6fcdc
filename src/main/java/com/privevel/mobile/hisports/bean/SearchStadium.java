/*
 * One page of stadium search results: a result flag, a message, a total count and a rows list of
 * Stadium entries that starts empty. This inner Stadium is a separate type from the top-level bean
 * Stadium with the same simple name, so the import decides which one code gets. Prices appear both
 * as strings (lowprice, maxcardprice, lelowprice, lowsaleprice) and as ints (newlowprice,
 * originallowprice).
 */
package com.privevel.mobile.hisports.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchStadium implements Serializable {

	/**
	 * Non-static inner class without a serialVersionUID. Each instance needs an enclosing
	 * SearchStadium, and serializing a Stadium also writes its SearchStadium.
	 */
	public class Stadium implements Serializable {

		 public int stadiumid;// ": 2,
		 public int star;// ": 2,
		 public String name;// ": "改名2",
		 public String logo;// ": "/Public/Upload/ThumImg/15/4097676b-9e5d-47bc-9cc1-bd7c2211b2f3.jpg",
		 public String url;
		 public String province; // ": "北京",
		 public String city; // ": "北京",
		 public String district; // ": "海淀区",
		 public String bsnsdistrict; // ": "中关村",
		 public int partnerlevel;// ": 0,
		 public String longitude;
		 public String latitude;
		 public String address;
		 /**
		  * Holds several ids in one comma-separated string; split it before comparing single ids.
		  */
		 public String courttypeids; // ": "2,3,4",
		 public String notice; // ": "1.营业时间以普通话标准时间为准；\r\n              2.法定节假日高峰时段加收50%场地费；\r\n3.寒暑假场地费收费按公告标准上浮10元/小时；\r\n                4.以上价格为内部标准价，如有变动，请参照当时标准价；\r\n                5.教练服务费：详询工作人员；\r\n                6.因天气原因引起不能正常使用体育设施，可以顺延至下次预定使用，但不能退款；\r\n                7如遇商谈活动等原因，需要停用体育设施的一律按场地占用11个小时收费；\r\n                8.体育设施属于特殊物品，购买 者，租借者，未使用完者，严禁擅自割据或移动，否则不予退款。\r\n                9.占用场地因特殊原因不能正常进行，需要取消订场，请至少提前2小时告知预订工作人员，预订费、器材费及场地费均不退换。\r\n                10.本中心所有体育器材，无论是否损坏，均需在使用结束后全部归还俱乐部管理处，否则不能退款。\r\n                11.体育设施属于特殊物品，在运动中，应顺应物体的运动规律，切勿胡乱挥舞，防止误伤他人！进场即认为双方已依约承担相关责任，不得以任何借口无故迟到或不到、或不理睬服务员的劝阻和引导。",
		 public String distance;
		 public String lowprice; // ": "0",
		 public String maxcardprice; // ": "0",
		 public String lelowprice; // ": "0",
		 public String lowsaleprice; // ": "200"
		 public int newlowprice;
		 public int originallowprice;
	}

	public boolean result;
	public String msg;
	public int total;

	public List<Stadium> rows = new ArrayList<Stadium>();
}
