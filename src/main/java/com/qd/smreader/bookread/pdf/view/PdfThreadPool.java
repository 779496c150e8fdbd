/*
 * Provides one lazily created thread pool shared for PDF work, plus a zoom threshold chosen by
 * device model. After a shutdown, the pool is rebuilt on the next request.
 */
package com.qd.smreader.bookread.pdf.view;

import android.os.Build;
import android.text.TextUtils;

import com.qd.smreaderlib.util.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PdfThreadPool {

	private static volatile ThreadPoolExecutor threadPool;

	private static final TimeUnit keepAliveUnit = TimeUnit.MILLISECONDS;

	private static float zoomThreshold;

	public static ThreadPoolExecutor getThreadPool() {
		// Double-checked locking: because the field is volatile, the unsynchronized first check
		// sees a fully built pool.
		if (threadPool == null) {
			synchronized (PdfThreadPool.class) {
				if (threadPool == null) {
					// The pool has 5 core threads and up to 20, and idle extra threads are kept
					// for 500 ms. Threads beyond the core start only once the 256-slot queue is
					// full. When the pool is saturated, CallerRunsPolicy runs the task on the
					// submitting thread instead of rejecting it.
					threadPool = new ThreadPoolExecutor(5, 20, 500, keepAliveUnit, new ArrayBlockingQueue<Runnable>(256),
							Executors.defaultThreadFactory(), new ThreadPoolExecutor.CallerRunsPolicy());
				}
			}
		}
		return threadPool;
	}

	public static synchronized void shutdownThreadPool() {
		if (threadPool == null || threadPool.isShutdown()) {
			return;
		}

		threadPool.shutdown();
		// Clearing the field after shutdown makes the next getThreadPool call create a fresh pool.
		threadPool = null;
	}

	/**
	 * 缩放边界, 按机型调整.
	 */
	public static float getZoomThreshold() {
		// 0 marks the value as not yet computed. The default is 0.7, and two specific device
		// models get 0.3 and 0.5.
		if (zoomThreshold == 0) {
			zoomThreshold = 0.7f;

			final String model = Build.MODEL;
			Logger.debug("$$  " + model);

			if (!TextUtils.isEmpty(model)) {
				if ("MB525".equals(model)) {
					zoomThreshold = 0.3f;
				} else if (model.startsWith("HTC EVO")) {
					zoomThreshold = 0.5f;
				}
			}
		}

		return zoomThreshold;
	}
}
