/*
 * Process-wide static controller for Bluetooth LE scanning. start reads version properties from a
 * raw resource, gets the Bluetooth adapter, makes sure a session id exists, and then hands
 * ScanStarter to a single-thread executor, which creates the monitor and begins scanning. stop
 * cancels the pending restart task, stops the scan and drops the monitor. Both methods lock on the
 * class, and the started flag turns repeated start calls into no-ops until stop runs.
 * ScanRestarter, ScanResultForwarder and ScanStarter read and write the package-private fields
 * directly.
 */
package net.ov.orangebeacon.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ov.orangebeacon.lib.monitoring.BeaconMonitor;
import net.ov.orangebeacon.lib.utils.SessionManager;

public final class BeaconScanner {

	static BluetoothAdapter bluetoothAdapter;

	private static Boolean started = false;
	static BeaconMonitor monitor;
	private static String versionName = "?";
	private static String versionCode = "?";

	/**
	 * Created when the class is initialized, so it binds to the looper of the thread that first
	 * uses BeaconScanner; restart tasks, scan results and zone alerts are all posted to it.
	 */
	static final Handler handler = new Handler();
	static boolean scanning = false;

	static final Runnable restartScanTask = new ScanRestarter();
	static BluetoothAdapter.LeScanCallback scanCallback = new ScanResultForwarder();

	/*
	 * Lifecycle
	 */
	public static void stop() {
		synchronized (BeaconScanner.class) {
			Log.d("Orange Beacon", "stop");
			handler.removeCallbacks(restartScanTask);
			stopScan();
			BeaconScanner.monitor = null;
			started = false;
		}
	}

	public static void start(final Context context) {
		synchronized (BeaconScanner.class) {
			// A second start before stop would otherwise launch another executor thread and
			// another scan.
			if (started) return;
			started = true;
			Log.d("Orange Beacon", "start");
			Context appContext = context.getApplicationContext();

			InputStream inputStream = null;
			try {
				inputStream = appContext.getApplicationContext().getResources().openRawResource(R.raw.obeacon);
				Properties obprops = new Properties();
				obprops.load(inputStream);
				// Each default is the current value, so a missing key leaves "?" in place and
				// getVersion then returns "?.?".
				versionName = obprops.getProperty("versionName", versionName);
				versionCode = obprops.getProperty("versionCode", versionCode);

				if (OBGService.MODE_DEBUG) Log.i("Orange Beacon", "OrangeBeacon v" + versionName + "." + versionCode);

			} catch (IOException e) {
				Log.w("Orange Beacon", "can't load OB version " + e.getMessage(), e);
			} finally {
				try {
					if (inputStream != null) inputStream.close();
				} catch (IOException e) {/* nothing */}
			}

			if (bluetoothAdapter == null){
				BluetoothManager bluetooth  = (BluetoothManager) appContext.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
				bluetoothAdapter = bluetooth.getAdapter();
			}

			final String sessionID = SessionManager.getSessionId(appContext.getApplicationContext());
			if ((sessionID==null)||(sessionID.length()==0)) SessionManager.newSessionId(appContext.getApplicationContext());

			// ScanStarter ends in Looper.loop, so this executor's worker thread stays occupied by
			// that loop once run begins.
			ExecutorService es = Executors.newSingleThreadExecutor();
			es.submit(new ScanStarter(appContext));
		}
	}



	/**
	 * Get the OrangeBeacon library version.
	 * 
	 * @return the version name and the version code, joined by a dot
	 */
	public static String getVersion() {
		return BeaconScanner.versionName+"."+BeaconScanner.versionCode;
	}


	/**
	 * scanning is cleared first, so ScanRestarter does not reschedule itself when there is no
	 * adapter; a NullPointerException from stopLeScan is logged and swallowed.
	 */
	static void stopScan() {
		scanning = false;
		if (bluetoothAdapter != null) {
			try {
				bluetoothAdapter.stopLeScan(scanCallback);
			}catch (NullPointerException ne){
				Log.w("Orange Beacon", ne.getMessage(), ne);
				return;
			}
		}
	}
}
