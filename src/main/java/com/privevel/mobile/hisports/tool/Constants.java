package com.privevel.mobile.hisports.tool;

/**
 * Intent action name strings shared across the app, each prefixed with the package name so they
 * stay distinct from other apps' actions.
 */
public class Constants {

	public static final String GUIDE_CLOSE = "com.privevel.mobile.hisports.GUIDE_CLOSE";

	public static final String USER_AUTH_ACTION = "com.privevel.mobile.hisports.USER_AUTH_ACTION";

	public static final String MAIN_USER_AUTH_ACTION = "com.privevel.mobile.hisports.MAIN_USER_AUTH_ACTION";

	public static final String MAIN_USER_NOT_AUTH_ACTION = "com.privevel.mobile.hisports.MAIN_USER_NOT_AUTH_ACTION";
}
