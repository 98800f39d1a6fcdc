// Stands in for the Baidu location SDK's LocationClient: a device that reports one fix on start(), on the
// main looper, to its listeners. The fix comes from the system properties stub.location.lon / .lat / .city
// / .addr (default: 116.4700, 39.9950, 北京市, 北京市朝阳区望京街10号).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		if (option == null) {
			option = new LocationClientOption();
		}
		return option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private static BDLocation currentFix() {
		double lon = Double.parseDouble(System.getProperty("stub.location.lon", "116.4700"));
		double lat = Double.parseDouble(System.getProperty("stub.location.lat", "39.9950"));
		String city = System.getProperty("stub.location.city", "北京市");
		String addr = System.getProperty("stub.location.addr", "北京市朝阳区望京街10号");
		return new BDLocation(lon, lat, 30.0f, city, addr);
	}
}
