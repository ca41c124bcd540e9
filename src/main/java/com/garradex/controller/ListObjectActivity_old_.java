/*
 * Extends ListObjectActivity_old to read its launch extras into fields, bind its views, wire its
 * helper objects, and run a set of screen-updating methods on the main thread. onCreate calls
 * init_ before the superclass runs, then sets the layout. Every setContentView overload then calls
 * afterSetContentView_, which binds views, attaches a click listener, notifies the two helpers and
 * finally calls initScreen. The overridden update methods post their superclass call to handler_,
 * so callers on any thread return at once and the work runs later on the main looper.
 * IntentBuilder_ writes extras under the same keys that injectExtras_ reads back.
 */
package com.garradex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.garradex.R;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.remoteapi.ClientAPI_;
import com.garradex.utils.CINQViewUtils_;

import java.util.List;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.widget.Spinner;

public final class ListObjectActivity_old_ extends ListObjectActivity_old {

	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, which is
	 * the main thread for an activity the system creates, so every runnable posted here touches
	 * views on the UI thread.
	 */
	private Handler handler_ = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the extras fields and helpers are set when the superclass
		// code runs, and so requestWindowFeature comes before any content view, as Android
		// requires.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// This call reaches the overridden setContentView below, which triggers all view binding
		// and initScreen.
		setContentView(R.layout.activity_list_object);
	}

	private void init_(Bundle savedInstanceState) {
		injectExtras_();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// afterSetContentView_ later casts these fields back to CINQViewUtils_ and ClientAPI_, so
		// they must keep holding those types.
		viewUtils = CINQViewUtils_.getInstance_(this);
		clientAPI = ClientAPI_.getInstance_(this);
	}

	private void afterSetContentView_() {
		// findViewById returns null for an id missing from the inflated layout, leaving the
		// matching field null.
		view_loading = ((FrameLayout) findViewById(R.id.view_loading));
		listEventObject = ((ListView) findViewById(R.id.listEventObject));
		lstFilterIcon = ((ListView) findViewById(R.id.lstFilterIcon));
		spinner = ((Spinner) findViewById(R.id.spinner));
		{
			// The tab view is optional; a click on it is routed to openFilter with the clicked
			// view.
			View backgroundReusableView = findViewById(R.id.lout_tab_category);
			if (backgroundReusableView != null) {
				backgroundReusableView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ListObjectActivity_old_.this.openFilter(view);
					}
				});
			}
		}
		((CINQViewUtils_) viewUtils).afterSetContentView_();
		((ClientAPI_) clientAPI).afterSetContentView_();
		// Called last so initScreen can rely on bound views and on helpers that have already seen
		// the layout.
		initScreen();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Each overload rebinds views and re-runs initScreen, so setting the content view twice
		// runs the whole setup twice.
		super.setContentView(layoutResID);
		afterSetContentView_();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		afterSetContentView_();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		afterSetContentView_();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On SDK levels below 5 the platform does not dispatch onBackPressed itself, so a first,
		// non-repeated back press is routed there by hand; the key event still goes on to the
		// superclass.
		if (SdkVersionHelper.getSdkInt() < 5) {
			if ((((KeyEvent.KEYCODE_BACK == keyCode)&& (0 == event.getRepeatCount())))) {
				this.onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	/**
	 * An unchecked cast; the real type check happens at the call site's explicit cast, where a
	 * mismatch throws the ClassCastException that each block below catches.
	 */
	private <T> T cast_(Object object) {
		return ((T) object);
	}

	private void injectExtras_() {
		Intent intent_ = getIntent();
		Bundle extras_ = intent_.getExtras();
		// With no extras bundle every field keeps its current value.
		if (extras_!= null) {
			// Each key is applied only when present; a value of the wrong type is logged and the
			// field left unchanged, while a key mapped to null sets the field to null.
			if (extras_.containsKey("search_lat")) {
				try {
					search_lat = ((String) cast_(extras_.get("search_lat")));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("search_lng")) {
				try {
					search_lng = ((String) cast_(extras_.get("search_lng")));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("search_keyword")) {
				try {
					search_keyword = ((String) cast_(extras_.get("search_keyword")));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("search_distance")) {
				try {
					// Cast straight to Float: a float put by IntentBuilder_.search_distance is
					// stored boxed as Float and passes, while a double stored under this key would
					// throw and be logged.
					search_distance = ((Float) extras_.get("search_distance"));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("callbackObjectID")) {
				try {
					callbackObjectID = ((String) cast_(extras_.get("callbackObjectID")));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("aLaffichesName")) {
				try {
					aLaffichesName = ((String) cast_(extras_.get("aLaffichesName")));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("callbackFunction")) {
				try {
					callbackFunction = ((String) cast_(extras_.get("callbackFunction")));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("search_filter")) {
				try {
					search_filter = ((String) cast_(extras_.get("search_filter")));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("search_interest")) {
				try {
					// Matches the int that IntentBuilder_.search_interest stores, which the bundle
					// keeps as an Integer.
					search_interest = ((Integer) extras_.get("search_interest"));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("id_list")) {
				try {
					id_list = ((Integer) cast_(extras_.get("id_list")));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("search_flag")) {
				try {
					search_flag = ((Boolean) cast_(extras_.get("search_flag")));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("search_date_start")) {
				try {
					// Matches the long stored by IntentBuilder_.search_date_start; an int stored
					// under this key would fail the Long cast and be logged.
					search_date_start = ((Long) extras_.get("search_date_start"));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("function")) {
				try {
					function = ((String) cast_(extras_.get("function")));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("id")) {
				try {
					id = ((Integer) cast_(extras_.get("id")));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
			if (extras_.containsKey("search_date_end")) {
				try {
					search_date_end = ((Long) extras_.get("search_date_end"));
				} catch (ClassCastException e) {
					Log.e("ListObjectActivity_old_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// Re-reads extras from the new intent; keys absent there leave the values from the earlier
		// intent in place.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void setListAdapter(final List<ObjectPojo> pojos) {
		// Posting returns before the list is set, so code right after this call cannot assume the
		// adapter exists yet; a RuntimeException inside is logged instead of crashing the looper.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ListObjectActivity_old_.super.setListAdapter(pojos);
				} catch (RuntimeException e) {
					Log.e("ListObjectActivity_old_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void setBehindSecondContentViewOnUI(final int id) {
		// The id is captured as a final local so the runnable sees the value given at call time.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ListObjectActivity_old_.super.setBehindSecondContentViewOnUI(id);
				} catch (RuntimeException e) {
					Log.e("ListObjectActivity_old_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void setLoading(final Boolean show) {
		// Posts from one thread run in order, so setLoading(true) followed by setLoading(false)
		// apply in that order.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ListObjectActivity_old_.super.setLoading(show);
				} catch (RuntimeException e) {
					Log.e("ListObjectActivity_old_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void setObjectArrayAdapter() {
		// Deferred like the other update methods; when called from the main thread it runs only
		// after the current message, for example after onCreate returns.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ListObjectActivity_old_.super.setObjectArrayAdapter();
				} catch (RuntimeException e) {
					Log.e("ListObjectActivity_old_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void setListAdapterSpinner(final ArrayAdapter<String> adapterSpinner) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ListObjectActivity_old_.super.setListAdapterSpinner(adapterSpinner);
				} catch (RuntimeException e) {
					Log.e("ListObjectActivity_old_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void loadAfterViewOnceTime() {
		// Even on the main thread this runs after the current message finishes, so it follows any
		// setup already in progress.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ListObjectActivity_old_.super.loadAfterViewOnceTime();
				} catch (RuntimeException e) {
					Log.e("ListObjectActivity_old_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void initAdapterFilterIcon() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ListObjectActivity_old_.super.initAdapterFilterIcon();
				} catch (RuntimeException e) {
					Log.e("ListObjectActivity_old_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void loadFilter() {
		// Any exception in the superclass loadFilter is only logged, so the caller gets no sign
		// that it failed.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ListObjectActivity_old_.super.loadFilter();
				} catch (RuntimeException e) {
					Log.e("ListObjectActivity_old_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void setVisibleBarFilterSort(final Boolean isVisible) {
		// The Boolean is passed through as given, null included, to the superclass method.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ListObjectActivity_old_.super.setVisibleBarFilterSort(isVisible);
				} catch (RuntimeException e) {
					Log.e("ListObjectActivity_old_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void showMessageSearchNotContent() {
		// Queued behind earlier posts, so it shows after any list update posted before it.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ListObjectActivity_old_.super.showMessageSearchNotContent();
				} catch (RuntimeException e) {
					Log.e("ListObjectActivity_old_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void setVisibleSort() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					ListObjectActivity_old_.super.setVisibleSort();
				} catch (RuntimeException e) {
					Log.e("ListObjectActivity_old_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	/**
	 * Collects extras into one Intent aimed at this activity; each setter returns the builder so
	 * calls can be chained before start or startForResult.
	 */
	public static class IntentBuilder_ {

		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(Context context) {
			context_ = context;
			intent_ = new Intent(context, ListObjectActivity_old_.class);
		}

		/**
		 * Returns the builder's own Intent, so builder calls made afterwards still change it.
		 */
		public Intent get() {
			return intent_;
		}

		public IntentBuilder_ flags(int flags) {
			// setFlags replaces all flags already on the intent rather than adding to them.
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startActivity(intent_);
		}

		/**
		 * A request code only works from an Activity; any other context starts the activity
		 * plainly and no result comes back.
		 */
		public void startForResult(int requestCode) {
			if (context_ instanceof Activity) {
				((Activity) context_).startActivityForResult(intent_, requestCode);
			} else {
				context_.startActivity(intent_);
			}
		}

		public IntentBuilder_ search_lat(String search_lat) {
			intent_.putExtra("search_lat", search_lat);
			return this;
		}

		public IntentBuilder_ search_lng(String search_lng) {
			intent_.putExtra("search_lng", search_lng);
			return this;
		}

		public IntentBuilder_ search_keyword(String search_keyword) {
			intent_.putExtra("search_keyword", search_keyword);
			return this;
		}

		/**
		 * Stored as a Float, the type injectExtras_ expects for this key.
		 */
		public IntentBuilder_ search_distance(float search_distance) {
			intent_.putExtra("search_distance", search_distance);
			return this;
		}

		public IntentBuilder_ callbackObjectID(String callbackObjectID) {
			intent_.putExtra("callbackObjectID", callbackObjectID);
			return this;
		}

		public IntentBuilder_ aLaffichesName(String aLaffichesName) {
			intent_.putExtra("aLaffichesName", aLaffichesName);
			return this;
		}

		public IntentBuilder_ callbackFunction(String callbackFunction) {
			intent_.putExtra("callbackFunction", callbackFunction);
			return this;
		}

		public IntentBuilder_ search_filter(String search_filter) {
			intent_.putExtra("search_filter", search_filter);
			return this;
		}

		/**
		 * Stored as an Integer, the type injectExtras_ expects for search_interest.
		 */
		public IntentBuilder_ search_interest(int search_interest) {
			intent_.putExtra("search_interest", search_interest);
			return this;
		}

		public IntentBuilder_ id_list(Integer id_list) {
			intent_.putExtra("id_list", id_list);
			return this;
		}

		public IntentBuilder_ search_flag(Boolean search_flag) {
			intent_.putExtra("search_flag", search_flag);
			return this;
		}

		/**
		 * Stored as a Long, matching the Long cast used when search_date_start is read back.
		 */
		public IntentBuilder_ search_date_start(long search_date_start) {
			intent_.putExtra("search_date_start", search_date_start);
			return this;
		}

		public IntentBuilder_ function(String function) {
			intent_.putExtra("function", function);
			return this;
		}

		public IntentBuilder_ id(Integer id) {
			intent_.putExtra("id", id);
			return this;
		}

		/**
		 * Stored as a Long, matching the Long cast used when search_date_end is read back.
		 */
		public IntentBuilder_ search_date_end(long search_date_end) {
			intent_.putExtra("search_date_end", search_date_end);
			return this;
		}
	}

}
