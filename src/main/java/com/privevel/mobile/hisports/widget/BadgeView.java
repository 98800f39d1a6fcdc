package com.privevel.mobile.hisports.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * 角标：叠在目标View的右上角
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
	}

	/**
	 * 边距单位为dip
	 */
	public void setBadgeMargin(int leftDip, int topDip, int rightDip, int bottomDip) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.leftMargin = dip2Px(leftDip);
		params.topMargin = dip2Px(topDip);
		params.rightMargin = dip2Px(rightDip);
		params.bottomMargin = dip2Px(bottomDip);
		setLayoutParams(params);
	}

	/**
	 * 把角标加到第tabIndex个标签上：标签外包一层FrameLayout，角标叠在上面
	 */
	public void setTargetView(TabWidget target, int tabIndex) {
		View tabView = target.getChildTabViewAt(tabIndex);
		ViewGroup parent = (ViewGroup) tabView.getParent();
		int index = parent.indexOfChild(tabView);
		ViewGroup.LayoutParams tabParams = tabView.getLayoutParams();
		parent.removeView(tabView);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, tabParams);
		container.addView(tabView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this);
	}

	private int dip2Px(float dip) {
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
