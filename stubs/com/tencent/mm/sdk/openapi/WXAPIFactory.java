// Stands in for the WeChat SDK's WXAPIFactory and WeChat itself, as billing: a pay request is answered by
// starting the app's <package>.wxapi.WXPayEntryActivity with the result, which handleIntent hands to the
// handler's onResp. The result is always "unpaid" (errCode -2, cancelled by the user).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final int ERR_USER_CANCEL = -2;
	private static final String EXTRA_COMMAND = "_wxapi_command_type";
	private static final int COMMAND_PAY_BY_WX = 5;
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context, appId);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// WeChat answers only an app it knows (registerApp) and a complete pay request.
			if (appId == null || appId.length() == 0 || !(req instanceof PayReq) || !req.checkArgs()) {
				return false;
			}
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName()
					+ ".wxapi.WXPayEntryActivity"));
			intent.putExtra(EXTRA_COMMAND, COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERRCODE, ERR_USER_CANCEL);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_COMMAND) || handler == null) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, ERR_USER_CANCEL);
			handler.onResp(resp);
			return true;
		}
	}
}
