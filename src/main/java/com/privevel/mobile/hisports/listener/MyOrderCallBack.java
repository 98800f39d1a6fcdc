package com.privevel.mobile.hisports.listener;

/**
 * Shows an unpaid-order badge with a count, or hides it.
 */
public interface MyOrderCallBack {

	public void showUnPayBadage(int number);

	public void hideUnPayBadage();
}
