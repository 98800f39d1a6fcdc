package com.privevel.mobile.hisports.view.wheel;

/**
 * 滚轮开始、结束滚动的监听
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
