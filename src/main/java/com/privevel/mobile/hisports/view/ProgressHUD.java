package com.privevel.mobile.hisports.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;

/**
 * 等待框：居中的转轮，下方可带一行文字。
 */
public class ProgressHUD extends Dialog {

	private ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setContentView(R.layout.layout_progress_hud);
		TextView tv_message = (TextView) dialog.findViewById(R.id.tv_hud_message);
		if (message == null || message.length() == 0) {
			tv_message.setVisibility(View.GONE);
		} else {
			tv_message.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}
}
