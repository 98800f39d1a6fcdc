// Stands in for Umeng push's UmengRegistrar: the device's push token, from the system property
// stub.push.token (default a fixed token for this device).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return System.getProperty("stub.push.token", "Ak3s9dX0pQ7mN2vL5tR8wY1zB4cF6hJ0kM3nP5qS7uV9");
	}
}
