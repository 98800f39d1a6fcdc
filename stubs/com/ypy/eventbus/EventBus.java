// Stands in for com.ypy.eventbus.EventBus, a repackaged greenrobot EventBus 2.x: hands every call on to
// its own de.greenrobot.event.EventBus 2.4.0 (subscribers found by onEventMainThread(...)), so its events
// stay apart from other buses.
package com.ypy.eventbus;

import android.os.Handler;
import android.os.Looper;

public class EventBus {

	private static volatile EventBus defaultInstance;

	private final de.greenrobot.event.EventBus bus = new de.greenrobot.event.EventBus();
	private final Handler main = new Handler(Looper.getMainLooper());

	public static EventBus getDefault() {
		if (defaultInstance == null) {
			synchronized (EventBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new EventBus();
				}
			}
		}
		return defaultInstance;
	}

	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	public boolean isRegistered(Object subscriber) {
		return bus.isRegistered(subscriber);
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	/**
	 * A post from another thread is handed to the main looper, where onEventMainThread runs (greenrobot's own
	 * hand-over gets stuck for good if the looper drops its message, as a test host resets the looper).
	 */
	public void post(final Object event) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			bus.post(event);
		} else {
			main.post(new Runnable() {
				@Override
				public void run() {
					bus.post(event);
				}
			});
		}
	}
}
