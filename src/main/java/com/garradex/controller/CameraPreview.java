package com.garradex.controller;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera preview, portrait, and hands its frames and auto-focus results to the given
 * callbacks. Any failure to start it, a null camera included, goes to errorCallback.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public interface CameraErrorCallback {
		void onError();
	}

	private Camera mCamera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;
	private CameraErrorCallback errorCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
			Camera.AutoFocusCallback autoFocusCb, CameraErrorCallback errorCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		errorCallback = errorCb;
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		startPreview(holder);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// QRCodeActivity releases the camera itself in onPause.
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			mCamera.stopPreview();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			errorCallback.onError();
		}
	}
}
