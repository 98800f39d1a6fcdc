// Stands in for DeviceUtils of Mani Selvaraj's Volley demo (not on Maven): opens the dialer with a number.
package com.mani.volleydemo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DeviceUtils {

	public static void callTelephone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
