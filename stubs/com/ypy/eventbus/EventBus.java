// Stands in for com.ypy.eventbus.EventBus, a repackaged greenrobot EventBus 2.x: hands every call on to
// its own de.greenrobot.event.EventBus 2.4.0 (subscribers found by onEventMainThread(...)), so its events
// stay apart from other buses.
package com.ypy.eventbus;

public class EventBus {

	private static volatile EventBus defaultInstance;

	private final de.greenrobot.event.EventBus bus = new de.greenrobot.event.EventBus();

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

	public void post(Object event) {
		bus.post(event);
	}
}
