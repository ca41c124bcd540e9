package com.garradex;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import com.garradex.controller.SplashActivity_;
import com.garradex.remoteapi.ClientAPI_;

import stubs.server.Server;

/** Starts the stand-in server once per class loader, points the app's settings at it, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final Server server;

	static {
		try {
			server = Server.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		for (String s : new String[] { "api", "google", "twitter", "beacon" })
			System.setProperty("garradex." + s + ".url", server.url());
	}

	/**
	 * Each test starts as a fresh process: ClientAPI_ and LocalBroadcastManager are process-wide singletons that would keep
	 * the last test's context, preferences and receivers.
	 */
	@Before
	public void freshProcess() throws Exception {
		for (Field instance : new Field[] { ClientAPI_.class.getDeclaredField("instance_"), LocalBroadcastManager.class.getDeclaredField("mInstance") }) {
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (its clock going on as time passes) and lets background work go on until the condition holds (10 s at most). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Lets queued main-thread and background work run for a while. */
	protected static void settle() {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Turns the network provider on and gives it a fix there. */
	protected static void setLocation(double lat, double lng) {
		LocationManager manager = (LocationManager) app().getSystemService(Application.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(manager);
		shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadow.simulateLocation(location);
	}

	/** Launches the app as a launcher does, at a position, and waits for the screen the splash opens. */
	protected static Intent launch(double lat, double lng) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LocationManager manager = (LocationManager) app().getSystemService(Application.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Activity splash = Robolectric.buildActivity(SplashActivity_.class, intent).setup().get();
		waitFor("location request", () -> !shadowOf(manager).getLocationUpdateListeners().isEmpty());
		setLocation(lat, lng);
		return next(splash);
	}

	/** Makes the activity the top of the app's task, as ActivityManager reports it on a device. */
	protected static void inFront(Class<? extends Activity> activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), activity);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	/** Waits for the activity to start another and returns that intent. */
	protected static Intent next(Activity activity) {
		Intent[] started = new Intent[1];
		waitFor("an activity started by " + activity.getClass().getSimpleName(),
				() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(c, intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void assertStarted(Class<?> expected, Intent intent) {
		assertTrue("expected " + expected.getSimpleName() + " but got " + intent.getComponent(),
				intent.getComponent().getClassName().equals(expected.getName()));
	}
}
