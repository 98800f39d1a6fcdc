package com.privevel.mobile.hisports.listener;

/**
 * Callbacks from AlertUtils' order-success dialog, one for each button plus back-key cancel.
 */
public interface IOrderResultListener {

	public void showOrderDetail();

	public void sendMessageToFriends();

	public void backOrder();

	public void cancelOrder();
}
