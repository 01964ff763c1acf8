/*
 * Robolectric tests that drive the app through its settings screen, the service, boot and screen
 * broadcasts and OnAirActivity, checking that the lock appears only when the LOCK preference is
 * on. setUp gives each test the application and its default preferences, sets a known length for
 * the shadow media player and adds a proximity sensor to the shadow sensor manager. Helpers open
 * the lock activity, advance the paused main looper, feed proximity readings and shift the default
 * time zone. tearDown restores the zone that clockAt changes.
 */
package com.galtenex.onair.lock.screen.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class OnAirLockTest {
	/**
	 * Captured at construction so tearDown can undo clockAt, which changes the JVM-wide default
	 * that later tests would otherwise inherit.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;
	private SharedPreferences pref;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		pref = PreferenceManager.getDefaultSharedPreferences(app);
		// Robolectric's media player knows the tone, and its device has a proximity sensor.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private ActivityController<OnAirActivity> open(Intent intent) {
		// setup() runs create, start and resume and makes the activity visible, so listeners
		// registered in those steps are live when a test begins.
		return Robolectric.buildActivity(OnAirActivity.class, intent).setup();
	}

	private void wait(int millis) {
		// Runs every main-looper task that falls due while the looper clock moves forward by the
		// given span; wait(0) only flushes tasks already posted, such as broadcast deliveries.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void sense(OnAirActivity lock, float value) {
		SensorManager sensors = lock.getSystemService(SensorManager.class);
		// Delivers one proximity reading to every listener on the lock's sensor manager; the tests
		// treat 0 as covered.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY), new float[] {value}).build());
	}

	// Sets the default zone so that the clock reads the given hour of the day now.
	private void clockAt(int hour) {
		// Hour of the day in UTC, taken from the whole hours since the epoch, modulo 24.
		int utc = (int) (System.currentTimeMillis() / 3600000 % 24);
		// Adding 36 keeps the sum positive before the modulo, so the offset falls in -12..+11: for
		// hour 9 at 20 UTC, (9-20+36)%24-12 = -11, giving "GMT-11", and 20-11 = 9.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (hour - utc + 36) % 24 - 12)));
	}

	@Test
	public void settingsStartServiceAndStoreLock() {
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SettingsActivity.class.getName(), start.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, start).setup().get();
		assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The first row is expected to be the lock preference, so one click turns it on from its
		// false default.
		settings.getListView().performItemClick(null, 0, 0);
		assertTrue(pref.getBoolean(BootCompleteReceiver.LOCK, false));
	}

	@Test
	public void screenOffShowsLockOnlyWhenLockIsOn() {
		// create() alone runs onCreate, which registers the receiver for screen broadcasts.
		Robolectric.buildService(LockScreenService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The broadcast is delivered through the main looper, so it must be flushed before started
		// activities are checked.
		wait(0);
		assertNull(shadowOf(app).getNextStartedActivity());
		pref.edit().putBoolean(BootCompleteReceiver.LOCK, true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		wait(0);
		assertEquals(OnAirActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bootShowsLockOnlyWhenLockIsOn() {
		// No service exists here, so BOOT_COMPLETED has to reach a receiver declared in the
		// manifest.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		wait(0);
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());
		pref.edit().putBoolean(BootCompleteReceiver.LOCK, true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		wait(0);
		assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(OnAirActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsTimeAndDateEverySecondWithAdBanner() {
		clockAt(12);
		OnAirActivity lock = open(null).get();
		TextView time = lock.findViewById(R.id.tvTime);
		// The message shows the actual text if the match fails.
		assertTrue(time.getText().toString(), time.getText().toString().matches("12:[0-5][0-9]"));
		assertEquals(new SimpleDateFormat("EEEE , MMM yyyy", Locale.US).format(new Date()), lock.tvDate.getText().toString());
		// The time view must hold the activity's own face instance, not merely an equal typeface.
		assertSame(lock.face, time.getTypeface());
		assertTrue(lock.findViewById(R.id.adView) instanceof AdView);
		clockAt(9);
		// One second of looper time after the zone moves to hour 9 must be enough for the
		// per-second update to redraw the clock, zero-padded as 09.
		wait(1000);
		assertTrue(time.getText().toString(), time.getText().toString().matches("09:[0-5][0-9]"));
	}

	@Test
	public void coveringSensorStepsBackgroundsWithSoundThenCloses() {
		pref.edit().putBoolean("sound", true).commit();
		OnAirActivity lock = open(null).get();
		// A reading of 5 leaves the lock open for at least a second.
		sense(lock, 5);
		wait(1000);
		assertFalse(lock.isFinishing());
		sense(lock, 0);
		wait(200);
		// 200 ms after covering, the background has moved to m1 and the tone is playing.
		assertEquals(R.drawable.m1, shadowOf(lock.findViewById(R.id.main).getBackground()).getCreatedFromResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lock.mediaPlayer).getState());
		wait(1000);
		// By 1200 ms after covering, the background has reached m4 and the activity has finished
		// itself.
		assertEquals(R.drawable.m4, shadowOf(lock.findViewById(R.id.main).getBackground()).getCreatedFromResId());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void closedLockScreenStopsItsTimers() {
		pref.edit().putBoolean("sound", true).commit();
		clockAt(12);
		ActivityController<OnAirActivity> lock = open(null);
		TextView time = lock.get().findViewById(R.id.tvTime);
		sense(lock.get(), 0);
		wait(50);
		sense(lock.get(), 0);
		wait(300);
		// Destroyed after the step and sound timers have started, so the checks below show those
		// timers stop with the activity.
		lock.destroy();
		clockAt(9);
		wait(1000);
		// END means the player was released; the clock text staying at 12 after the zone moves to
		// 9 shows that the per-second update stopped.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lock.get().mediaPlayer).getState());
		assertTrue(time.getText().toString(), time.getText().toString().matches("12:[0-5][0-9]"));
	}

	@Test
	public void coveringSensorIsSilentWhenSoundIsOff() {
		OnAirActivity lock = open(null).get();
		sense(lock, 0);
		wait(200);
		// With sound unset, the player is prepared at open but never started.
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(lock.mediaPlayer).getState());
	}

	@Test
	public void takenCallClosesButRingingDoesNot() {
		// An activity destroyed first must not react to later call states, which shows its phone
		// listener goes away on destroy.
		ActivityController<OnAirActivity> closed = open(null).destroy();
		OnAirActivity lock = open(null).get();
		TelephonyManager phone = lock.getSystemService(TelephonyManager.class);
		// Ringing leaves the lock up; only the off-hook state closes it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(lock.isFinishing());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(lock.isFinishing());
		assertFalse(closed.get().isFinishing());
	}

	@Test
	public void killExtraClosesOnOpen() {
		// An extra named kill set to 1 makes the activity finish while it opens.
		assertTrue(open(new Intent(app, OnAirActivity.class).putExtra("kill", 1)).get().isFinishing());
	}

	@Test
	public void homeKeyOverlayHeldWhileUp() {
		ActivityController<OnAirActivity> lock = open(null);
		ShadowWindowManagerImpl windows = Shadow.extract(lock.get().getWindowManager());
		// The overlay is found by its window type among the views the shadow window manager holds;
		// after destroy none of that type may remain.
		assertTrue(windows.getViews().stream().anyMatch(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR));
		lock.destroy();
		assertTrue(windows.getViews().stream().noneMatch(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR));
	}
}
