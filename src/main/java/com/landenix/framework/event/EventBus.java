/*
 * Wraps one lazily built greenrobot EventBus behind a process-wide singleton, and passes register,
 * unregister and post straight through to it.
 */
package com.landenix.framework.event;

/**
 * 支付结果等事件的总线，订阅者以 onEventMainThread(EventAction) 接收。
 * 与 com.ypy.eventbus.EventBus 各用一个实例，两边的事件互不相通。
 */
public class EventBus {

	/**
	 * Volatile so the double-checked locking in getDefault publishes a fully built instance to
	 * other threads.
	 */
	private static volatile EventBus defaultInstance;

	private final de.greenrobot.event.EventBus bus;

	private EventBus() {
		bus = de.greenrobot.event.EventBus.builder().build();
	}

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

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
