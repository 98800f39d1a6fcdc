/*
 * Handles share callbacks on top of the Umeng WXCallbackActivity: onResp first lets the superclass
 * process the response, then toasts success or failure by errCode and, on success, asks
 * AisportActivityManager to close all its tracked activities except MainActivity.
 */
package com.privevel.mobile.hisports.wxapi;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.logic.AisportActivityManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	private static final String TAG = WXEntryActivity.class.getSimpleName(); 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onResp(BaseResp resp) {
        // The superclass runs first, so its own handling finishes before the toast and the
        // activity clearing.
        super.onResp(resp);
        Log.d(TAG, resp.errCode + "..."+resp.errStr);
        //成功处理
        if(resp.errCode== 0) {
        	Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
        	AisportActivityManager.getInstance().popAllActivityExceptOne(MainActivity.class);
        }else {
        	Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
