/*
 * Broadcast receiver that starts each upload on its own thread; the lock is shared by all
 * instances.
 */
package com.evnovel.tobethin.records;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Receives ACTION, sent after every save, and uploads the queued rows on a new thread.
 */
public class DataTransRecevier extends BroadcastReceiver {
	public static final String ACTION = "com.evnovel.tobethin.DATA_TRANS";
	/**
	 * Shared by every receiver instance, so only one upload runs at a time.
	 */
	static final ReentrantLock lock = new ReentrantLock();

	@Override
	public void onReceive(Context context, Intent intent) {
		// The work runs off the main thread, and the thread gets the application context because
		// it can outlive this call.
		new Thread(new DataUploadTask(this, context.getApplicationContext())).start();
	}
}
