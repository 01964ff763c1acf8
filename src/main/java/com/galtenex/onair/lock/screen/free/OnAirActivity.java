/*
 * Shows a full-screen clock with an ad banner over the keyguard, and closes itself after the
 * proximity sensor reports a near reading and a short frame animation plays. onCreate sets window
 * features and flags before setContentView, disables the keyguard, hooks call-state and home-key
 * handling, then fills the date and time views and starts a refresh loop. One handler drives both
 * the clock refresh and the Blast animation, so onDestroy clears all their callbacks with a single
 * call before it releases the player and unlocks. onPause and onUserLeaveHint bring the task back
 * to the front so the screen stays on top.
 */
package com.galtenex.onair.lock.screen.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Locale;

public class OnAirActivity extends Activity implements SensorEventListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// requestWindowFeature has to run before setContentView below, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Immersive mode keeps the navigation bar hidden until the user swipes it back in.
		int uiOption = View.SYSTEM_UI_FLAG_IMMERSIVE
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		getWindow().getDecorView().setSystemUiVisibility(uiOption);
			setContentView(R.layout.activity_lock_screen);
			AdView adview = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adview.loadAd(adRequest);
		KeyguardManager km = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("keyguard");
		kl.disableKeyguard();
		// An extra "kill" equal to 1 closes the screen at once; finish only schedules the close,
		// so the rest of onCreate still runs.
		if (getIntent() != null) {
			if (getIntent().hasExtra("kill"))
				if (getIntent().getExtras().getInt("kill") == 1)
					finish();
		}

		// If registering the call listener fails, the error is swallowed and the screen runs
		// without call handling.
		try {
			phoneStateListener = new StateListener();
			TelephonyManager telephonyManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
		}
		try {
			// The locker is kept in a field so onDestroy can unlock it.
			mHomeKeyLocker = new HomeKeyLocker();
			mHomeKeyLocker.lock(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		main=findViewById(R.id.main);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor=mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		iv=findViewById(R.id.ivClock);
		
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		// Sound defaults to false, so the clip plays only when the preference has been saved as
		// true.
		sound=preferences.getBoolean("sound", false);
		tvTime=findViewById(R.id.tvTime);
		tvDate=findViewById(R.id.tvDate);
		face=Typeface.createFromAsset(getAssets(), "f3.ttf");
		mediaPlayer = MediaPlayer.create(this, R.raw.garage1);
		// The first fill runs at once so the text is not blank during the first delay of the
		// changeDateTime loop.
		dateAndTime();
		changeDateTime();
		
		
	}
	Typeface face;
	TextView tvDate, tvTime;
	private RelativeLayout main;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	MediaPlayer mediaPlayer;
	/**
	 * The handler is created with the activity on the main thread, so the runnables it posts
	 * update views on the UI thread.
	 */
	Handler handler = new Handler();
	StateListener phoneStateListener;
	boolean sound ;
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered here and removed in onPause, so sensor readings arrive only
		// while the screen is in the foreground.
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	ImageView iv;
	SharedPreferences preferences;
	SharedPreferences sp;
	@Override
	@SuppressLint("NewApi")
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Pushing the task back to the front right after pausing keeps this screen above whatever
		// tried to replace it.
		activityManager.moveTaskToFront(getTaskId(), 0);
	}
	/**
	 * step counts Blast ticks across every call and is never reset, so a second near reading
	 * continues from the current count.
	 */
	int step=0;
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
// Proximity values are distances, and 0 means something covers the sensor. Each such reading
// starts another Blast chain, so several chains can run at once and advance step faster.
if(event.values[0]==0)
{
	Blast();
}

	}
	// Steps through the background frames every 100 ms, then closes the screen.
	private void Blast()
	{
		// Each tick, 100 ms apart, increments step. Steps 2 to 5 switch the background to m1
		// through m4, and step 6 finishes the screen, so from a fresh start it closes about 600 ms
		// after the first call.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				
				// With sound on, start is called on every tick, not only the first one.
				if(sound){
				mediaPlayer.start();}
				step++;
				if(step>=6)
				{
					finish();
				}else{
					if(step==2)	
				main.setBackgroundResource(R.drawable.m1);
				if(step==3)
					main.setBackgroundResource(R.drawable.m2);
				if(step==4)
					main.setBackgroundResource(R.drawable.m3);
				if(step==5)
					main.setBackgroundResource(R.drawable.m4);
				if(step==6)
				main.setBackgroundResource(R.drawable.m5);
				Blast();}
				
			}
		}, 100);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Removes pending clock and Blast runnables so none fires after the views and player are
		// gone.
		handler.removeCallbacksAndMessages(null);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		mediaPlayer.release();
		super.onDestroy();
		mHomeKeyLocker.unlock();
		mHomeKeyLocker = null;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onUserLeaveHint() {
		// The system calls this when the user leaves, for example with the home key, so the task
		// is brought straight back.
		super.onUserLeaveHint();
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.moveTaskToFront(getTaskId(), 0);

	}

	/**
	 * Closes the screen once a call goes off-hook, whether answered or dialled, so it does not
	 * cover the call; ringing alone leaves it up.
	 */
	class StateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("Call Activity");
				finish();
				break;
			}
		}
	}

	private HomeKeyLocker mHomeKeyLocker;

	
	
	/**
	 * Reposts itself every 999 ms on the shared handler and rebuilds the text from a fresh
	 * Calendar each tick, so it runs until onDestroy clears the handler.
	 */
	private void changeDateTime() {
		handler.postDelayed(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				Calendar ca = Calendar.getInstance();
				int year = ca.get(Calendar.YEAR);
				// With Locale.US, month and day names stay in English whatever the device locale.
				String monthname = ca.getDisplayName(Calendar.MONTH,
						Calendar.SHORT, Locale.US);
				String dayname = ca.getDisplayName(Calendar.DAY_OF_WEEK,
						Calendar.LONG, Locale.US);
				int minute = ca.get(Calendar.MINUTE);
				// HOUR is 0 to 11, so the display is 12-hour with no AM/PM; for example, 13:05
				// gives HOUR 1 and shows "01:05".
				int hour = ca.get(Calendar.HOUR);
				// The date has the day name, short month and year but no day of the month.
				String date = dayname + " , " + monthname + " " + year;
				String time = getHourFormate(hour) + ":"
						+ getMinute_SecondFormate(minute);

				tvDate.setTypeface(face);
				tvTime.setTypeface(face);
				tvDate.setText(date);
				tvTime.setText(time);
				changeDateTime();

			}

		}, 999);
	}

	/**
	 * Does the same computation as one tick of changeDateTime, once and without rescheduling.
	 */
	private void dateAndTime() {
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		String monthname = ca.getDisplayName(Calendar.MONTH, Calendar.SHORT,
				Locale.US);
		String dayname = ca.getDisplayName(Calendar.DAY_OF_WEEK,
				Calendar.LONG, Locale.US);
		int minute = ca.get(Calendar.MINUTE);
		int hour = ca.get(Calendar.HOUR);
		String date = dayname + " , " + monthname + " " + year;
		String time = getHourFormate(hour) + ":"
				+ getMinute_SecondFormate(minute);
		tvDate.setTypeface(face);
		tvTime.setTypeface(face);
		tvDate.setText(date);
		tvTime.setText(time);

	}
	

	/**
	 * Pads to two digits: 7 gives "07", 11 gives "11", and 0 gives "12"; a negative value falls
	 * through every branch and returns an empty string.
	 */
	private String getHourFormate(int hour) {
		String s = "";
		if (hour < 10 && hour >= 1)
			s = String.format("0%s", hour);
		if (hour >= 10)
			s = String.valueOf(hour);
		if (hour == 0)
			s = String.valueOf(12);
		return s;
	}

	/**
	 * 5 gives "05" and 42 gives "42"; a negative value returns an empty string.
	 */
	private String getMinute_SecondFormate(int value) {
		String s = "";
		if (value < 10 && value >= 0)
			s = String.format("0%s", value);
		if (value >= 10)
			s = String.valueOf(value);
		return s;
	}
}
