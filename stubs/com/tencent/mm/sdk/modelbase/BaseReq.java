// Stands in for the WeChat SDK's BaseReq: a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Whether the request carries all it needs; WeChat is not called otherwise. */
	public abstract boolean checkArgs();
}
