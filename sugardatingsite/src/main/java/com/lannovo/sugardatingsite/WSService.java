/*
 * Runs two client wrappers inside a started, unbound service: onCreate builds both with this
 * service as their context, and each start request calls onStart on both.
 */
package com.lannovo.sugardatingsite;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WSService extends Service {
	private MelonClientWrapper mMelonClientWrapper = null;
	private CayirClientWrapper mCayirClientWrapper = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Android calls onCreate before the first onStartCommand, so both wrappers exist here;
		// each later startService call runs onStart again.
		mMelonClientWrapper.onStart();
		mCayirClientWrapper.onStart();

		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind, so the service is used only through
		// startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mMelonClientWrapper = new MelonClientWrapper(this);
		mCayirClientWrapper = new CayirClientWrapper(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
