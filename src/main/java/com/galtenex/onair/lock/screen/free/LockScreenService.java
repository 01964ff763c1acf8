/*
 * Registers one BootCompleteReceiver for screen-off and screen-on broadcasts in onCreate and
 * unregisters it in onDestroy, so the receiver hears those broadcasts exactly while the service is
 * alive.
 */
package com.galtenex.onair.lock.screen.free;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

// Keeps a BootCompleteReceiver registered for SCREEN_ON and SCREEN_OFF, which a manifest cannot declare.
public class LockScreenService extends Service {
	private BootCompleteReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		receiver = new BootCompleteReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
