package com.privevel.mobile.hisports.engin;

import com.privevel.mobile.hisports.engin.easemob.HXSDKHelper;

/**
 * 本应用的环信助手
 */
public class ISHXSDKHelper extends HXSDKHelper {
}
