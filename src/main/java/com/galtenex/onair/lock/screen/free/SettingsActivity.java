/*
 * Shows the preference screen built from R.xml.settings and starts LockScreenService each time the
 * activity is created; a service that is already running is not created twice.
 */
package com.galtenex.onair.lock.screen.free;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

// The app's start: turns the lock and the sound on or off, and starts LockScreenService.
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		startService(new Intent(this, LockScreenService.class));
	}
}
