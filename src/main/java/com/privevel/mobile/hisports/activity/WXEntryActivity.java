/*
 * Inherits all of its behavior from the Umeng social library's WeChat callback activity.
 */
package com.privevel.mobile.hisports.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends  WXCallbackActivity{

}
