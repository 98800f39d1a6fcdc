/*
 * Receives the SDK callback for a payment: onCreate registers the activity with
 * AisportActivityManager, creates the IWXAPI and passes it the launching intent, and the SDK
 * answers through onReq or onResp on this handler. onNewIntent repeats the hand-off for a reused
 * instance. onResp posts pay_wx_success or pay_wx_error on the shared EventBus and finishes the
 * activity in both cases, so it lives only long enough to pass the result on. The two dialog
 * methods are separate from this path and build full-width confirmation dialogs on a caller's
 * activity.
 */
package com.privevel.mobile.hisports.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.listener.IOrderResultListener;
import com.privevel.mobile.hisports.logic.AisportActivityManager;
import com.landenix.framework.event.EventBus;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Set in onCreate and reused by onNewIntent, which therefore needs onCreate to have run first.
     */
    private IWXAPI api;
    
    Context mContext = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AisportActivityManager.getInstance().pushActivity(this);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Parsing the intent is what triggers the onReq or onResp callback on this activity.
        api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent current for the reused instance before the new result is
		// parsed.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		//成功处理
		if(resp.errCode == 0) {
			EventBus.getDefault().post(new EventAction(null, "pay_wx_success"));
			finish();
		}else {
			// finish() only schedules the close, so the toast and the error event below still run;
			// the toast uses the application context, which outlives this activity.
			finish();
			Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
			// Subscribers can tell failure apart from success by this action name; the first
			// argument is null as in the success branch.
			EventBus.getDefault().post(new EventAction(null, "pay_wx_error"));
		}
	}
	
	/**
	 * 显示订单成功对话框
	 * @param context
	 */
	public void showPaySuccessDialog(final Activity context, 
			final IOrderResultListener orderListener){
		// The dialog is built on the caller's activity, not this one, which is finished after each
		// result.
		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim);
		// Zero decor padding together with the MATCH_PARENT width below lets the dialog span the
		// full screen width, while the height wraps the layout.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		View v = context.getLayoutInflater().inflate(R.layout.layout_order_success_dialog_wx, null);
		final Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener opens the order detail.
				dialog.dismiss();
				orderListener.showOrderDetail();
			}
		});
		// Touching outside does not close the dialog, so confirm is the way to reach the order
		// detail.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(v);
		dialog.show();
	}
	
	/**
	 * 显示购买会员卡成功对话框
	 * @param context
	 */
	public void showPayCardSuccessDialog(final Activity context, 
			final IOrderResultListener orderListener, String cardNumber){
		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		View v = context.getLayoutInflater().inflate(R.layout.layout_buy_card_success_dialog, null);
		Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		TextView tv_card_number = (TextView) v.findViewById(R.id.tv_card_number);
		tv_card_number.setText(cardNumber);
		// An empty card number hides the field; a null one leaves it visible, with setText showing
		// no text.
		if("".equals(cardNumber)){
			tv_card_number.setVisibility(View.GONE);
		}
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				orderListener.showOrderDetail();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(v);
		dialog.show();
	}
}
