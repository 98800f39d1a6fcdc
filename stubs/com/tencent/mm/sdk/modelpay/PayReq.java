// Stands in for the WeChat SDK's PayReq: a request to pay a prepaid order (fields from the server's prepay answer).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	@Override
	public boolean checkArgs() {
		return notEmpty(appId) && notEmpty(partnerId) && notEmpty(prepayId) && notEmpty(packageValue)
				&& notEmpty(nonceStr) && notEmpty(timeStamp) && notEmpty(sign);
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
