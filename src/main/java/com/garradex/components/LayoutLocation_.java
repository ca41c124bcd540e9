/*
 * Fills in LayoutLocation's injected fields and views and moves its thread-annotated calls onto
 * the right thread. The constructor gets the ClientAPI and CINQViewUtils instances for the
 * context; onFinishInflate then binds views, wires the position button and calls initLocation,
 * once only. UI-thread methods are posted to a Handler and loadMyPosition runs on
 * BackgroundExecutor, each catching and logging RuntimeExceptions.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.garradex.R;
import com.garradex.model.pojo.LocationPojo;
import com.garradex.remoteapi.ClientAPI_;
import com.garradex.utils.CINQViewUtils_;

import java.util.List;

public final class LayoutLocation_ extends LayoutLocation {
	private Context context_;
	private boolean mAlreadyInflated_ = false;

	public LayoutLocation_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	private void init_() {
		context_ = getContext();
		if (context_ instanceof Activity) {
			Activity activity = ((Activity) context_);
		}

		this.viewUtils = CINQViewUtils_.getInstance_(context_);
		this.clientAPI = ClientAPI_.getInstance_(context_);
	}

	/**
	 * Views are bound and the beans finished before initLocation, which uses barSearch.
	 */
	private void afterSetContentView_() {
		this.lstSearchCity = (ListView) findViewById(R.id.lstSearchCity);
		this.barSearch = (LayoutBarSearch) findViewById(R.id.barSearch);
		this.btnMyPositionSearchCity = (Button) findViewById(R.id.btnMyPositionSearchCity);
		View view_btnMyPositionSearchCity = findViewById(R.id.btnMyPositionSearchCity);
		if (view_btnMyPositionSearchCity != null) {
			view_btnMyPositionSearchCity
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							btnMyPositionSearchCity();
						}
					});
		}
		((CINQViewUtils_) viewUtils).afterSetContentView_();
		((ClientAPI_) clientAPI).afterSetContentView_();
		initLocation();
	}

	@Override
	public void onFinishInflate() {
		// The flag keeps binding and initLocation from running again if onFinishInflate is called
		// a second time.
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	/**
	 * For views created in code, where no inflation happens, so onFinishInflate is called directly
	 * to bind views.
	 */
	public static LayoutLocation build(Context context, AttributeSet attrs) {
		LayoutLocation_ instance = new LayoutLocation_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	/**
	 * Handler() binds to the Looper of the thread constructing the view; every posted call below
	 * runs there.
	 */
	private Handler handler_ = new Handler();

	@Override
	public void closeDialogMyPosition() {
		// Posting lets callbacks from other threads reach the dialog on the Handler's thread; the
		// call returns before the dialog is closed.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				try {
					LayoutLocation_.super.closeDialogMyPosition();
				} catch (RuntimeException e) {
					Log.e("LayoutLocation_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void reloadLocationFields() {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				try {
					LayoutLocation_.super.reloadLocationFields();
				} catch (RuntimeException e) {
					Log.e("LayoutLocation_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void setListAdapterLocation(final List<LocationPojo> locations) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				try {
					LayoutLocation_.super.setListAdapterLocation(locations);
				} catch (RuntimeException e) {
					Log.e("LayoutLocation_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void loadMyPosition() {
		// Runs the get_local request on a background thread, so onLocationChanged and
		// onProviderDisabled return at once.
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					LayoutLocation_.super.loadMyPosition();
				} catch (RuntimeException e) {
					Log.e("LayoutLocation_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}
}
