// Stands in for the Easemob chat SDK's EMChat: the SDK singleton, set up at start and marked ready once the UI is up.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/** The in-memory service needs no set-up. */
	public void init(Context context) {
	}

	/** Nothing in the stand-in waits for the app to be ready. */
	public void setAppInited() {
	}
}
