/*
 * Reacts to screen-off and boot broadcasts: when the "lock" preference is true, it starts
 * LockScreenService and opens OnAirActivity in a new task. The public static wasScreenOn flag
 * records the last screen transition handled, and other classes can read it. The screen-off and
 * boot branches read the preference fresh each time, while the screen-on branch checks the
 * checkbox field as it stands on this receiver instance.
 */
package com.galtenex.onair.lock.screen.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BootCompleteReceiver extends BroadcastReceiver {
public static boolean wasScreenOn = true;
private SharedPreferences pref;
public static final String LOCK = "lock";
private boolean checkbox;
@Override
public void onReceive(Context context, Intent intent) {
// Actions are compared as literal strings, so a broadcast with any other action matches no branch
// and does nothing.
if(intent.getAction().equals("android.intent.action.SCREEN_OFF")){
		pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as false, so nothing is launched until the preference has been saved
        // as true.
        checkbox = pref.getBoolean(LOCK, false);
        if (checkbox) {
        wasScreenOn = false; 
        Intent lockscreen = new Intent(context, LockScreenService.class);
        context.startService(lockscreen);	
        Intent i2 = new Intent(context, OnAirActivity.class);
        // NEW_TASK is needed because the activity is started from a receiver context, not from an
        // activity.
        i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        context.startActivity(i2);
        }
} else if(intent.getAction().equals("android.intent.action.SCREEN_ON")) {
        if(! checkbox)
        {
            wasScreenOn = true; 
            Intent i2 = new Intent(context, OnAirActivity.class);
            i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        } 
} else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
	pref = PreferenceManager.getDefaultSharedPreferences(context);
    checkbox = pref.getBoolean(LOCK, false);
    if (checkbox) {
 Intent lockscreen = new Intent(context, LockScreenService.class);
 context.startService(lockscreen);	
    Intent i = new Intent(context, OnAirActivity.class);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	context.startActivity(i);}
}}
}
