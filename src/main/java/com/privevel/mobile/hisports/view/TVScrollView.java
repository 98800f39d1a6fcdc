/*
 * ScrollView used only inside BadMintonOrderScreeningActivity: each constructor casts its Context
 * to that activity, which fails with a ClassCastException anywhere else. The two-argument
 * constructor skips the cast in the layout editor. Scroll-change callbacks are swallowed without
 * calling super, and touches go to ScrollView unchanged.
 */
package com.privevel.mobile.hisports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.privevel.mobile.hisports.activity.BadMintonOrderScreeningActivity;

public class TVScrollView extends ScrollView{
	BadMintonOrderScreeningActivity activity;
	public TVScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (BadMintonOrderScreeningActivity)context;
	}
	public TVScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
		activity = (BadMintonOrderScreeningActivity)context;
		}
	}
	public TVScrollView(Context context) {
		super(context);
		activity = (BadMintonOrderScreeningActivity)context;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	

}
