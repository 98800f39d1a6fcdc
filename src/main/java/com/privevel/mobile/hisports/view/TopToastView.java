package com.privevel.mobile.hisports.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privevel.mobile.hisports.R;

/**
 * 屏幕顶部的一条短提示。
 */
public class TopToastView {

	public static void showToast(Activity activity, String message) {
		if (activity == null)
			return;
		String text = message == null ? "" : message;
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		View view = activity.getLayoutInflater().inflate(R.layout.layout_top_toast, null);
		TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
		tv_toast.setText(text);
		toast.setView(view);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.show();
	}
}
