package com.privevel.mobile.hisports.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.UserCardTypeDetailActivity.IOnCardAgreementListener;
import com.privevel.mobile.hisports.adapter.MyOrderAdapter.OnOrderListener;
import com.privevel.mobile.hisports.listener.IOrderResultListener;

/**
 * Shows three custom dialogs built by createDialog(). Each is full width with wrap-content height,
 * uses a shared style and window animation, and ignores outside touches. Every button dismisses
 * its dialog before calling the listener. The back key still cancels these dialogs, but only
 * showOrderSuccessDialog() reacts to that, through cancelOrder().
 */
public class AlertUtils {

	private static Dialog createDialog(FragmentActivity activity, View view) {
		Dialog dialog = new Dialog(activity, R.style.CustomAlertDialog);
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim);
		// Clearing the decor view's default padding lets the MATCH_PARENT width reach the screen
		// edges.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The attributes must be written back with setAttributes for the width and height to take
		// effect.
		win.setAttributes(lp);
		dialog.setContentView(view);
		// Outside taps do nothing, so the user must press a button or back.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 预订成功：查看订单、邀请球友、继续预订；按返回键关闭时结束订单界面 */
	public static void showOrderSuccessDialog(FragmentActivity activity, final IOrderResultListener listener) {
		View v = activity.getLayoutInflater().inflate(R.layout.layout_order_success_dialog, null);
		final Dialog dialog = createDialog(activity, v);
		Button bt_order_detail = (Button) v.findViewById(R.id.bt_order_detail);
		Button bt_send_friends = (Button) v.findViewById(R.id.bt_send_friends);
		Button bt_back_order = (Button) v.findViewById(R.id.bt_back_order);
		bt_order_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.showOrderDetail();
			}
		});
		bt_send_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.sendMessageToFriends();
			}
		});
		bt_back_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.backOrder();
			}
		});
		// dismiss() from a button does not fire OnCancelListener, so cancelOrder() is called only
		// on a back-key cancel.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.cancelOrder();
			}
		});
		dialog.show();
	}

	/** 会员卡购买协议：稍后再看 / 同意 */
	public static void showUserCardAggrementDialog(FragmentActivity activity,
			final IOnCardAgreementListener listener) {
		View v = activity.getLayoutInflater().inflate(R.layout.layout_card_agreement_dialog, null);
		final Dialog dialog = createDialog(activity, v);
		Button bt_look_later = (Button) v.findViewById(R.id.bt_look_later);
		Button bt_agree = (Button) v.findViewById(R.id.bt_agree);
		bt_look_later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons close the dialog; with no cancel listener, back just closes it
				// without a callback.
				dialog.dismiss();
				listener.lookLater();
			}
		});
		bt_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.aggre();
			}
		});
		dialog.show();
	}

	/** 确认框：确定时回调 onCancel()（取消订单） */
	public static void showConfirmDialog(FragmentActivity activity, String message,
			final OnOrderListener listener) {
		View v = activity.getLayoutInflater().inflate(R.layout.layout_confirm_dialog, null);
		final Dialog dialog = createDialog(activity, v);
		TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
		tv_message.setText(message);
		Button bt_cancel = (Button) v.findViewById(R.id.bt_cancel);
		Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses the dialog; neither this button nor back calls the
				// listener.
				dialog.dismiss();
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCancel();
			}
		});
		dialog.show();
	}
}
