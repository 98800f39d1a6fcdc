package com.privevel.mobile.hisports.listener;

/**
 * Left-menu navigation callbacks: home, the order list, or login.
 */
public interface ILeftMenuListener {

	public void goHome();

	public void goOrderList();

	public void goLogin();
}
