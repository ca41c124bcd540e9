package net.ov.orangebeacon.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.ov.orangebeacon.lib.monitoring.BeaconListener;
import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;
import net.ov.orangebeacon.lib.server.ServerUpdaterReceiver;
import net.ov.orangebeacon.lib.utils.PrefsHelper;

/**
 *	Android {@link Service} specialized for monitoring Orange Beacon zones
 */
public class OBGService extends Service implements BeaconListener {

	/**
	 * if true, log details dans this service. Default = false.
	 */
	public static Boolean MODE_DEBUG = false;

	/**
	 * config object
	 */
	public static OBGConfig config = new OBGConfig();

	/**
	 * Per instance. It lets an alarm-driven restart skip setup that this instance has already
	 * done.
	 */
	private Boolean isServiceRunning = false;

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	/**
	 * Set in onCreate and never cleared. startIfNeeded tests only for null, not for a live
	 * referent.
	 */
	private static WeakReference instance;

	public static final String TAG = "Orange Beacon Service";

	@Override
	public void onCreate() {
		if (MODE_DEBUG) Log.d(TAG, "onCreate");
		super.onCreate();

		instance = new WeakReference(this);

		// Ensure the configuration is initialized
		new OBGConfig().refresh(getApplicationContext());
		if (OBGConfig.appInstanceID == null) {
			OBGConfig.appInstanceID = UUID.randomUUID().toString().replaceAll("-", "");
			new OBGConfig().save(this.getApplicationContext());
		}
	}

	/**
	 * Only on API 19 and above. The extra lets onStartCommand recognise a restart triggered by
	 * this mechanism.
	 */
	private void ensureServiceStaysRunning() {
		if (Build.VERSION.SDK_INT >=19) {
			Intent restartServiceIntent = new Intent(this, OBGService.class);
			restartServiceIntent.putExtra("ALARM_RESTART_SERVICE_DIED", true);
			final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			new RestartHandler(this,restartServiceIntent, alarmManager).sendEmptyMessageDelayed(0, 0L);
		}
	}



	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");

		// Tests whether the key exists, not its value. A direct startService call therefore
		// switches the service on only if nothing was ever stored; a false written by stop() is
		// kept.
		boolean enabled = getApplicationContext().getSharedPreferences("obg", Context.MODE_PRIVATE).contains(SVC_ENABLED_KEY);
		if (!enabled) {
			Log.w(TAG, "Deprecated : you must start service with OBGService.start(context).");
			PrefsHelper.putBoolean(getApplicationContext(), SVC_ENABLED_KEY, true);
		}

		// Disabled: tear everything down. START_NOT_STICKY keeps the system from recreating the
		// service.
		if (!OBGService.isEnabled(getApplicationContext())) {
			if (MODE_DEBUG) Log.i(this.getClass().getSimpleName(), "service must stop");
			final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			final PendingIntent restart = PendingIntent.getService(getApplicationContext(), 0, new Intent(this, OBGService.class), 0);
			alarmManager.cancel(restart);
			BeaconScanner.stop();
			super.stopSelf();
			return START_NOT_STICKY;
		}

		if (intent!=null && intent.getBooleanExtra("ALARM_RESTART_SERVICE_DIED", false)){
			if (MODE_DEBUG) Log.d(TAG, "onStartCommand after ALARM_RESTART_SERVICE_DIED");
			// Already set up. Only the restart is rescheduled, so the receiver is not registered
			// again and the scanner is not restarted.
			if (isServiceRunning){
				if (MODE_DEBUG) Log.d(TAG, "Service already running - return immediately...");
				ensureServiceStaysRunning();
				return START_STICKY;
			}
		}

		if (MODE_DEBUG) Log.v(TAG, "onStartCommand");

		ensureServiceStaysRunning();

		isServiceRunning = true;

		final Intent intentToFire = new Intent(this.getApplicationContext(), ServerUpdaterReceiver.class);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent. The field keeps it so that
		// onDestroy cancels the same one.
		recurringDownload = PendingIntent.getBroadcast(getApplicationContext(), 0, intentToFire, PendingIntent.FLAG_CANCEL_CURRENT);

		final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		// An interval of zero or less turns periodic server updates off. Otherwise the alarm fires
		// from now on, repeating every interval in milliseconds and waking the device.
		if (OBGConfig.minUpdateInterval <= 0) alarmManager.cancel(recurringDownload);
		else alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), OBGConfig.minUpdateInterval, recurringDownload);

		final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		if (btAdapter == null) {
			Log.e(TAG, "This device does not support Bluetooth ! => stopping service...");
			this.stopSelf();
			return START_NOT_STICKY;
		}

		// The receiver is registered only when BLUETOOTH_ADMIN is held. That is why onDestroy
		// guards the unregister: unregistering a receiver that was never registered throws.
		if (this.getApplicationContext().checkCallingOrSelfPermission(android.Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) {
			// Register the Bluetooth state receiver to start/stop the beacon scanner when
			// the user changes the device Bluetooth power state.
			registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		}

		BeaconScanner.start(this.getApplicationContext());
		// Sticky, so the system recreates the service after killing it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (MODE_DEBUG) Log.i(TAG, "service is stopping (on destroy)");
		BeaconScanner.stop();
		try {
			unregisterReceiver(bluetoothReceiver);
		} catch (Exception e) {/* nothing */}
		
		// Null when this instance only took the disabled path of onStartCommand.
		if (recurringDownload != null) ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(recurringDownload);
		
		new OBGConfig().save(this.getApplicationContext());
		
		super.onDestroy();
	}
	
	PendingIntent recurringDownload;

	/**
	 * Tells whether the background service has been enabled.
	 * 
	 * @param context
	 * @return true if the service is enabled
	 */
	public static boolean isEnabled(@NonNull final Context context) {
		return context.getApplicationContext().getSharedPreferences("obg", Context.MODE_PRIVATE).getBoolean(SVC_ENABLED_KEY, false);
	}

	/**
	 * Starts the background service only if it was previously enabled.
	 * See OBGService.start() and OBGService.stop().
	 * 
	 * @param context
	 */
	public static void startIfNeeded(@NonNull final Context context) {
		// Does nothing unless start() previously enabled the service.
		if (!isEnabled(context)) return;
		if (instance==null) {
			if (OBGService.MODE_DEBUG) Log.v(OBGService.class.getSimpleName(), "startIfNeeded : starting service");
			context.startService(new Intent(context, OBGService.class)); 
		}
	}

	/**
	 * Starts the background service.
	 * 
	 * @param context
	 */
	public static void start(@NonNull final Context context) {
		// The flag is written before starting so that onStartCommand sees the service as enabled.
		PrefsHelper.putBoolean(context, SVC_ENABLED_KEY, true);
		context.startService(new Intent(context, OBGService.class)); 
	}

	/**
	 * Stops the background service.
	 * 
	 * @param context
	 */
	public static void stop(@NonNull Context context) {
		// Writes false and then starts the service, so onStartCommand finds it disabled and shuts
		// it down.
		PrefsHelper.putBoolean(context, "enabled", false);
		context.startService(new Intent(context, OBGService.class));
	}

	/**
	 * Actively refresh the zones informations from the servers.
	 * 
	 * @param context
	 */
	public static void update(@NonNull Context context) {
		ServerUpdaterReceiver.requestUpdate(context.getApplicationContext(), true);
	}

	protected static final String SVC_ENABLED_KEY = "enabled";

	/**
	 * Holds a strong reference to this service.
	 */
	public BroadcastReceiver bluetoothReceiver = new BluetoothStateReceiver(this);
	
	/**
	 * Left empty on purpose; subclasses may override.
	 */
	@Override
	public void onBeaconDiscovered(Beacon beacon) { // Not implemented, but you can override this if you want
	}

	@Override
	public void onBeaconLost(Beacon beacon) { // Not implemented, but you can override this if you want
	}

}
