/*
 * Drives the beacon feature end to end under Robolectric, with no real radio. Each test launches
 * the app at one position, creates the services the splash started and fires the repeating zone
 * download alarm. It then feeds hand-built iBeacon advertisements straight into the scan callback
 * that the static BeaconScanner registered on its adapter. Results are read from the shadow
 * notification manager and the shown dialogs. The scanner and its adapter are static, so the
 * @Before/@After pair keeps the elapsed-time clock moving forward and stops the scanner, which
 * stops one test's beacons from reaching the next.
 */
package com.garradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import com.garradex.controller.HomeActivity_;
import com.garradex.controller.SplashActivity_;

import net.ov.orangebeacon.lib.BeaconScanner;
import net.ov.orangebeacon.lib.server.ServerUpdaterReceiver;

public class BeaconTest extends AppTestBase {

	/**
	 * Proximity UUID that see writes into every advertisement it builds.
	 */
	private static final String UUID_ = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";
	/**
	 * Launch position shared by all four tests.
	 */
	private static final double LAT = 47.2184, LNG = -1.5536;

	/** The device's elapsed-time clock where the last test left it (Robolectric restarts it for each test). */
	private static long clock;

	/** A device's clock never goes back: each test starts later than the last by more than the repeat window (7200 s). */
	@Before
	public void clockGoesOn() {
		// Worked example: if the last test saved 10 800 000 ms and elapsedRealtime now reads 100
		// ms, the advance is 10 799 900 ms plus 3 h, so time resumes beyond the saved value. On a
		// first run clock is 0, and max(0, ...) keeps the gap from going negative.
		ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, clock - SystemClock.elapsedRealtime())).plusHours(3));
	}

	/** The scanner is static: stop it, and let the beacons of the stopped monitor be lost now rather than in the next test. */
	@After
	public void stopScanner() {
		BeaconScanner.stop();
		// The 30 s pass after stop and before settle, so the timeouts of the stopped monitor fall
		// due and run inside this test.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		settle();
		// Read last, so the saved value already includes the 30 s advance.
		clock = SystemClock.elapsedRealtime();
	}

	@Test
	public void zoneAlertInBackgroundNotifiesAndItsTapShowsTheAlertOnHome() {
		launch(LAT, LNG);
		startBeaconServices();
		see(1, 1);
		// No screen has been put in front yet, so the zone alert arrives as a notification rather
		// than a dialog.
		Notification notification = waitForNotifications(1).get(0);
		assertEquals("Welcome to the Grand Art Museum", notification.extras.getString(Notification.EXTRA_TEXT));

		// The PendingIntent is not sent; its saved intent is checked and then used to build the
		// splash, as a tap would.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertStarted(SplashActivity_.class, tap);
		Activity splash = Robolectric.buildActivity(SplashActivity_.class, tap).setup().get();
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// setLocation only reaches the splash once it has registered itself as a location
		// listener, so the wait comes first.
		waitFor("location request", () -> shadowOf(manager).getLocationUpdateListeners().contains(splash));
		setLocation(LAT, LNG);
		Intent home = next(splash);
		assertStarted(HomeActivity_.class, home);
		inFront(HomeActivity_.class);
		// inFront runs before open, so Home sees itself as the task's top screen when it shows the
		// pending alert.
		Activity activity = open(home);

		AlertDialog dialog = waitForAlert();
		assertEquals("Welcome to the Grand Art Museum", shadowOf(dialog).getMessage().toString());
		// The positive button opens the zone's link as an ACTION_VIEW intent, read back as the
		// activity's next start.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent view = next(activity);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.cityguide.example/museum", view.getDataString());
	}

	@Test
	public void zoneAlertWhileAScreenIsInFrontShowsTheAlertThere() {
		Intent home = launch(LAT, LNG);
		inFront(HomeActivity_.class);
		open(home);
		startBeaconServices();
		// Same beacon flow as above, but Home is already open and in front, so the alert must
		// appear there and no notification may be posted.
		see(2, 1);
		assertEquals("Lunch menu at Le Petit Bistrot", shadowOf(waitForAlert()).getMessage().toString());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	@Test
	public void zoneIsLeftAfterTheTimeframeAndARepeatWithinTheWindowIsDropped() {
		launch(LAT, LNG);
		startBeaconServices();
		see(1, 1);
		waitForNotifications(1);
		// 25 s of device time without the beacon being seen again ends the zone's timeframe, and
		// the exit text is posted as the second notification.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(25));
		List<Notification> all = waitForNotifications(2);
		assertEquals("Thank you for your visit", all.get(1).extras.getString(Notification.EXTRA_TEXT));

		// back in zone 1 (repeat of ENTER: dropped) and into zone 2, whose alert comes after
		see(1, 1);
		// A different minor, so this is a new beacon rather than a repeat.
		see(2, 2);
		// First waits for three, then settles and reads again, so a fourth notification from the
		// dropped repeat would show up in the size check.
		waitForNotifications(3);
		settle();
		all = waitForNotifications(3);
		assertEquals(3, all.size());
		assertEquals("Lunch menu at Le Petit Bistrot", all.get(2).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void bluetoothOffStopsTheScannerAndOnStartsItAgain() {
		launch(LAT, LNG);
		startBeaconServices();
		// The LE callback must be registered before the OFF broadcast; otherwise the wait for the
		// scan to stop would pass without testing anything.
		waitFor("the scan", () -> !shadowOf(scannerAdapter()).getLeScanCallbacks().isEmpty());
		app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		waitFor("the scan to stop", () -> shadowOf(scannerAdapter()).getLeScanCallbacks().isEmpty());
		app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		waitFor("the scan again", () -> !shadowOf(scannerAdapter()).getLeScanCallbacks().isEmpty());
	}

	/** The zone alert dialog once it is shown (the screen may show its loading dialog too). */
	private static AlertDialog waitForAlert() {
		// One-element array, so the lambda can hand the found dialog out; if several dialogs
		// match, the last one shown wins.
		AlertDialog[] alert = new AlertDialog[1];
		waitFor("the alert dialog", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && d.isShowing() && "Wannago notification".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
					alert[0] = (AlertDialog) d;
			return alert[0] != null;
		});
		return alert[0];
	}

	/** Creates the services the splash started, and fires the zone download alarm that the beacon service set. */
	private static void startBeaconServices() {
		shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN); // granted at install
		Intent intent;
		// getNextStartedService removes each intent as it returns it, so the loop also picks up
		// services started by the ones it creates, and ends when the queue is empty.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(c, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		// Only repeating alarms (interval above zero) are fired; one-shot alarms stay pending.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (alarm.getIntervalMs() > 0) {
				try {
					alarm.operation.send();
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		// getZones turns non-null once the download the alarm started has finished.
		waitFor("the zones", () -> ServerUpdaterReceiver.getZones() != null);
	}

	/** An iBeacon advertisement of the beacon (major, minor) reaches the scan. */
	private static void see(int major, int minor) {
		waitFor("the scan", () -> !shadowOf(scannerAdapter()).getLeScanCallbacks().isEmpty());
		UUID uuid = UUID.fromString(UUID_);
		// The header (9 bytes), the UUID (16), major and minor (2 each) and one signed byte fill
		// 30 of the 62 bytes; the rest stays zero.
		ByteBuffer record = ByteBuffer.allocate(62);
		record.put(new byte[] { 0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15 });
		// ByteBuffer writes big-endian by default, so the UUID, major and minor go out most
		// significant byte first.
		record.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
		// The short casts keep the low 16 bits of each id.
		record.putShort((short) major).putShort((short) minor).put((byte) -59);
		// The callback is invoked directly with a null device and an RSSI of -60, as if the
		// adapter had received the record.
		shadowOf(scannerAdapter()).getSingleLeScanCallback().onLeScan(null, -60, record.array());
	}

	/** The adapter the scanner looked up once (Robolectric gives each test another). */
	private static BluetoothAdapter scannerAdapter() {
		try {
			// Read reflectively because the field is private and static; the adapter a test gets
			// from Robolectric is not the one the scanner captured.
			java.lang.reflect.Field f = BeaconScanner.class.getDeclaredField("bluetoothAdapter");
			f.setAccessible(true);
			return (BluetoothAdapter) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static List<Notification> waitForNotifications(int n) {
		// At least n, not exactly n, so callers that need an exact count check the size
		// themselves.
		waitFor(n + " notifications", () -> shadowOf(notifications()).getAllNotifications().size() >= n);
		List<Notification> all = new ArrayList<>(shadowOf(notifications()).getAllNotifications());
		// Ordered by the notifications' when time, so index 0 is the earliest whatever order the
		// shadow keeps.
		all.sort((a, b) -> Long.compare(a.when, b.when));
		return all;
	}

}
