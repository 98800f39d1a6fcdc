package com.privevel.mobile.hisports.view;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * Bind the indicator to a ViewPager.
	 *
	 * @param view
	 */
	public void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 *
	 * @param view
	 * @param initialPosition
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * <p>
	 * 通知数据已变化
	 * </p>
	 */
	public void notifyDataSetChanged() ;

	/**
	 * <p>
	 * 设置当前页
	 * </p>
	 * @param position
	 */
	public void setCurrentItem(int position) ;

	/**
	 * <p>
	 * 设置 OnPageChange 监听器
	 * </p>
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) ;
}
