/*
 * Holds one process-wide Volley request queue behind a lazily created singleton; callers get it
 * from getQueenInstance() and pass requests to addTask(), which builds the queue on first use.
 */
package com.privevel.mobile.hisports.engin;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局共用的Volley请求队列
 */
public class RequestNetQueue {

	private static RequestNetQueue instance;
	private RequestQueue mVolleyQueue;

	private RequestNetQueue() {
	}

	public static synchronized RequestNetQueue getQueenInstance() {
		if (instance == null) {
			instance = new RequestNetQueue();
		}
		return instance;
	}

	public synchronized void addTask(Context context, Request<?> request) {
		if (mVolleyQueue == null) {
			// The application context is used so the queue does not hold on to the first caller's
			// Activity.
			mVolleyQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		mVolleyQueue.add(request);
	}
}
