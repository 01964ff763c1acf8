/*
 * Puts a full-screen, transparent window of the system-error type over the activity in lock() and
 * takes it away in unlock(). Both calls share the windowManager and overlay fields, so unlock()
 * acts only on the view that lock() added on the same instance.
 */
package com.galtenex.onair.lock.screen.free;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

// Holds the Home key while the lock screen is up: a system overlay window over it takes the keys.
public class HomeKeyLocker {
	private WindowManager windowManager;
	private View overlay;

	public void lock(Activity activity) {
		windowManager = activity.getWindowManager();
		overlay = new View(activity);
		// FLAG_NOT_TOUCHABLE lets touches pass through this window to the lock activity beneath,
		// while the window still sits above it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSPARENT);
		windowManager.addView(overlay, params);
	}

	public void unlock() {
		// Guarded so that unlock() before any lock(), or a second unlock(), does nothing, since
		// clearing overlay afterwards leaves nothing to remove.
		if (overlay != null)
			windowManager.removeView(overlay);
		overlay = null;
	}
}
