// Stands in for Umeng push's PushAgent: switching push on; no push service exists here, so nothing arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static final PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public void enable() {
	}
}
