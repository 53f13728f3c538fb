/*
 * Keeps one pending finish() of the activity on a single daemon scheduler thread. Each onActivity
 * call cancels it and schedules a new one five minutes out, and shutdown cancels it and stops the
 * scheduler.
 */
package com.jd.mrd.jdconvenience.zxing;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scan screen after five minutes without a scan, so the camera isn't left running.
 */
final class InactivityTimer {

	private static final long INACTIVITY_MINUTES = 5;

	ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable);
			// Daemon, so this thread never keeps the process alive on its own.
			thread.setDaemon(true);
			return thread;
		}
	});
	Activity activity;
	private ScheduledFuture<?> inactivityFuture;

	InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/** Starts the five minutes again. */
	void onActivity() {
		// Cancelling first leaves at most one pending finish at a time.
		cancel();
		inactivityFuture = executor.schedule(new Runnable() {
			@Override
			public void run() {
				// Read once into a local, so the null check and the call use the same reference.
				Activity current = activity;
				if (current != null) {
					current.finish();
				}
			}
		}, INACTIVITY_MINUTES, TimeUnit.MINUTES);
	}

	private void cancel() {
		if (inactivityFuture != null) {
			// Passing true also interrupts the task if it has already started.
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}

	void shutdown() {
		cancel();
		executor.shutdown();
	}
}
