/*
 * Injects LayoutMap's CINQViewUtils and ClientAPI instances, binds its two bar layouts and click
 * handlers after inflation, and routes its map-changing calls onto a Handler thread.
 * onFinishInflate does the binding once and then calls initMap; build does the same for instances
 * created in code. Each of the five overridden methods posts the superclass call and logs any
 * RuntimeException thrown inside it instead of rethrowing it.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.garradex.R;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.remoteapi.ClientAPI_;
import com.garradex.utils.CINQViewUtils_;
import com.garradex.utils.cinqgooglemaps.pojo.CINQDirectionMap;

import java.util.List;

public final class LayoutMap_ extends LayoutMap {
	private Context context_;
	private boolean mAlreadyInflated_ = false;

	public LayoutMap_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	private void init_() {
		context_ = getContext();
		if (context_ instanceof Activity) {
			Activity activity = ((Activity) context_);
		}

		this.viewUtils = CINQViewUtils_.getInstance_(context_);
		this.api = ClientAPI_.getInstance_(context_);
	}

	/**
	 * Click listeners are attached only when btnMapBack and imgBtnItenerary exist in the layout;
	 * the two bar layouts are assigned even if findViewById returns null.
	 */
	private void afterSetContentView_() {
		this.lytBarItinerary = (LinearLayout) findViewById(R.id.lytBarItinerary);
		this.lytBarDirectionRoute = (LinearLayout) findViewById(R.id.lytBarDirectionRoute);
		View view_btnMapBack = findViewById(R.id.btnMapBack);
		if (view_btnMapBack != null) {
			view_btnMapBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					btnMapBack();
				}
			});
		}
		View view_imgBtnItenerary = findViewById(R.id.imgBtnItenerary);
		if (view_imgBtnItenerary != null) {
			view_imgBtnItenerary.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					imgBtnItenerary();
				}
			});
		}
		((CINQViewUtils_) viewUtils).afterSetContentView_();
		((ClientAPI_) api).afterSetContentView_();
		// Called last, once views and injected beans are ready.
		initMap();
	}

	@Override
	public void onFinishInflate() {
		// Binding and initMap run only on the first call.
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	/**
	 * Creates the view in code and binds it by calling onFinishInflate directly.
	 */
	public static LayoutMap build(Context context, AttributeSet attrs) {
		LayoutMap_ instance = new LayoutMap_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	/**
	 * Bound to the Looper of the constructing thread; posted calls run there in the order they
	 * were posted.
	 */
	private Handler handler_ = new Handler();

	@Override
	public void repositionMap() {
		// Returns at once; the repositioning happens later on the Handler's thread, so code after
		// this call cannot assume the map has moved.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				try {
					LayoutMap_.super.repositionMap();
				} catch (RuntimeException e) {
					Log.e("LayoutMap_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void cleanMapElements() {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				try {
					LayoutMap_.super.cleanMapElements();
				} catch (RuntimeException e) {
					Log.e("LayoutMap_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void addOnePoint(final ObjectPojo objectPojo) {
		// The argument is final so the Runnable can use it. Because posts run in order, a point
		// added after cleanMapElements is drawn after the clean.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				try {
					LayoutMap_.super.addOnePoint(objectPojo);
				} catch (RuntimeException e) {
					Log.e("LayoutMap_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void addListPoint(final List<ObjectPojo> objetcList) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				try {
					LayoutMap_.super.addListPoint(objetcList);
				} catch (RuntimeException e) {
					Log.e("LayoutMap_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

	@Override
	public void showRoute(final CINQDirectionMap direction) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				try {
					LayoutMap_.super.showRoute(direction);
				} catch (RuntimeException e) {
					Log.e("LayoutMap_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}
}
