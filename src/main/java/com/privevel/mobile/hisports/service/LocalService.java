/*
 * Bound service whose binder returns the service instance through LocalBinder.getService(); init()
 * does nothing.
 */
package com.privevel.mobile.hisports.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 本地绑定服务（SelectActivity的绑定代码从未被调用）
 */
public class LocalService extends Service {

	/**
	 * One binder instance is returned to every client that binds.
	 */
	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
		public LocalService getService() {
			return LocalService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void init() {
	}
}
