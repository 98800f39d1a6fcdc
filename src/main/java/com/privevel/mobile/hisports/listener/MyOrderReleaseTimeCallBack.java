package com.privevel.mobile.hisports.listener;

/**
 * A single callback with no arguments, fired on a click.
 */
public interface MyOrderReleaseTimeCallBack {

	public void onClick();
}
