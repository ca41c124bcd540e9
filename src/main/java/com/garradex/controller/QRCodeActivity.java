/*
 * Scans QR codes from the live camera preview with the zbar library and opens the decoded text as
 * a URI with an extra from_wannago_app=1 query parameter. initCamera opens the camera and wraps it
 * in a CameraPreview that hands every frame to previewCb. Meanwhile autoFocusCB and doAutoFocus
 * refocus once a second for as long as previewing is true. onPause releases the camera and
 * onResume reopens it, with a null mCamera marking the released state. From onCreate to onDestroy,
 * a local broadcast named broadcast_register shows a notification dialog whose button views the
 * broadcast's action URI.
 */
package com.garradex.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.support.v4.content.LocalBroadcastManager;

import com.garradex.R;
import com.garradex.components.LayoutBarBottom;
import com.garradex.components.LayoutBarTop_;
import com.garradex.interfaces.Loading;
import com.garradex.utils.HelperControlAfterViewOnceTime;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.holoeverywhere.app.AlertDialog;

@SuppressLint("Registered")
public class QRCodeActivity extends Activity implements
		HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime, Loading,
		CameraPreview.CameraErrorCallback {

	static {
		// Loaded once when the class is initialised, before any ImageScanner is created in
		// initCamera.
		System.loadLibrary("iconv");
	}

	/**
	 * Null after releaseCamera or when the camera could not be opened; onResume relies on that to
	 * decide whether to reopen it.
	 */
	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;

	LayoutBarTop_ barTop;
	FrameLayout preview;
	ImageScanner scanner;

	private boolean barcodeScanned = false;
	/**
	 * Gates the focus loop: doAutoFocus asks for focus only while this is true, and it is cleared
	 * as soon as a code is decoded or the camera is released.
	 */
	private boolean previewing = true;

	private HelperControlAfterViewOnceTime onceTime = new HelperControlAfterViewOnceTime(
			this);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(
				"broadcast_register"));

		setContentView(R.layout.activity_qr_code);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Camera preview
		preview = (FrameLayout) findViewById(R.id.cameraPreview);
		// Must follow setContentView and the lookup of preview, because initCamera adds the
		// CameraPreview into that FrameLayout.
		initCamera();

		LayoutBarBottom barBottom = (LayoutBarBottom) findViewById(R.id.lout_bottom_menu);

		barBottom.setElementPositonBar(LayoutBarBottom.ItemBar.THIRD);
	}

	private void initCamera() {

		try {

			autoFocusHandler = new Handler();

			mCamera = getCameraInstance();
			previewing = true;

			/* Instance barcode scanner */
			scanner = new ImageScanner();
			// Density 3 makes zbar scan every third pixel row and column of each frame instead of
			// every one; symbology 0 applies the setting to all symbol types.
			scanner.setConfig(0, Config.X_DENSITY, 3);
			scanner.setConfig(0, Config.Y_DENSITY, 3);
			// Drops any preview view left from an earlier call, such as the one before a pause, so
			// the layout never holds two previews at once.
			preview.removeView(mPreview);
			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB,
					this);

			preview.addView(mPreview);

		} catch (Exception e) {
			// Any failure while setting up the camera is reported with the permission message and
			// the screen closes.
			Toast.makeText(this, R.string.permission_error, Toast.LENGTH_LONG)
					.show();
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		barTop = (LayoutBarTop_) findViewById(R.id.lout_topo);
		barTop.updateActionBar(null);

		// onPause releases the camera and nulls mCamera, so returning to the screen reopens it
		// here; on first start onCreate has already opened it.
		if (mCamera == null) {
			initCamera();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Frees the camera whenever the screen leaves the foreground so other apps can open it.
		releaseCamera();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

	}

	public void loadAfterViewOnceTime() {

		barTop = (LayoutBarTop_) findViewById(R.id.lout_topo);
		barTop.loadBarTitle();

		LayoutBarBottom barBottom = (LayoutBarBottom) findViewById(R.id.lout_bottom_menu);
		barBottom.setElementPositonBar(LayoutBarBottom.ItemBar.THIRD);
	}

	private void restartScan() {
		barcodeScanned = false;
		// Undoes what previewCb did on a successful decode: reattaches the frame callback,
		// restarts preview and restarts the focus loop.
		mCamera.setPreviewCallback(previewCb);
		mCamera.startPreview();
		previewing = true;
		mCamera.autoFocus(autoFocusCB);
	}

	private int getCurrentOrientation() {
		return getWindowManager().getDefaultDisplay().getRotation();

	}

	/**
	 * A safe way to get an instance of the Camera object.
	 */

	public static Camera getCameraInstance() {

		Camera c = null;
		try {
			// Returns null instead of throwing when the camera is in use or unavailable.
			c = Camera.open();
		} catch (Exception e) {
		}

		return c;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			// Pending refocus requests are dropped and previewing is cleared before release, so no
			// queued doAutoFocus calls autoFocus on a released camera.
			autoFocusHandler.removeCallbacks(doAutoFocus);
			mCamera.setPreviewCallback(null);
			mPreview.getHolder().removeCallback(mPreview);
			mCamera.release();
			mCamera = null;
		}
	}

	/* Open scanned link */

	private void openLink(String url) {
		// Mark the link as opened from the app, after the query it may already have
		Uri uri = Uri.parse(url);
		// Worked example: a hierarchical URI whose query is a=1 comes out with query
		// a=1&from_wannago_app=1, while an opaque one such as a mailto URI simply gets
		// ?from_wannago_app=1 appended to its text.
		String urlFinal = uri.isHierarchical() ? uri.buildUpon().appendQueryParameter("from_wannago_app", "1").build().toString()
				: url + "?from_wannago_app=1";

		// Open the scanned url, restart scanning if nothing can handle it
		try {
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setData(Uri.parse(urlFinal));

			startActivity(i);
		} catch (ActivityNotFoundException e) {
			restartScan();
		}
	}

	/* Auto-focus loop */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	/* Cb Preview */
	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {

			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// Y800 is 8-bit greyscale; zbar reads the first width*height bytes, which in the
			// camera's default NV21 preview format are the luminance plane.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// scanImage returns the number of symbols found, so any nonzero value means at least
			// one decode; other frames are ignored.
			if (result != 0) {
				previewing = false;
				// Frame delivery stops before the result is opened so the same code is not decoded
				// again from the following frames.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				// Each decoded symbol is opened in turn, so a frame holding several codes starts
				// several view intents.
				for (Symbol sym : syms) {

					openLink(sym.getData());
					barcodeScanned = true;

				}

			}
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Whatever the focus outcome, the next attempt is queued one second later through
			// doAutoFocus, forming a loop that ends once previewing goes false.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	@Override
	public void setLoading(Boolean showProgress) {

	}

	@Override
	public void onError() {
		// Called by CameraPreview through CameraErrorCallback and handled the same way as a failed
		// camera setup.
		Toast.makeText(this, R.string.permission_error, Toast.LENGTH_LONG)
				.show();
		finish();

	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			showNotificationDialog(intent);

		}
	};

	/* Show alert dialog */
	private void showNotificationDialog(Intent notificationIntent) {

		// The title extra becomes the dialog body and the action extra is the URI the positive
		// button views; the cancel button only dismisses.
		String bodyDialog = notificationIntent.getStringExtra("title");
		final String action = notificationIntent.getStringExtra("action");
		@SuppressWarnings("unused")
		final String direction = notificationIntent.getStringExtra("direction");
		@SuppressWarnings("unused")
		final String zone = notificationIntent.getStringExtra("zone");

		new AlertDialog.Builder(QRCodeActivity.this)
				.setTitle("Wannago notification")
				.setMessage(bodyDialog)
				.setPositiveButton("En savoir plus",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent i = new Intent(
										android.content.Intent.ACTION_VIEW);
								i.setData(Uri.parse(action));
								startActivity(i);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {

					}
				}).setIcon(R.drawable.launcher).show();
	}

}
