/*
 * Subclass that inflates the filter layout, binds its views by id and wires the "all" button's
 * click. It also reroutes most public methods through a Handler, so their base bodies run later on
 * the handler's thread. Creating an instance or calling build must happen on a thread with a
 * Looper, which the no-argument Handler constructor needs.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garradex.R;
import com.garradex.model.pojo.LocationPojo;
import com.garradex.model.pojo.TypePojo;

import java.util.List;
import java.util.Map;

public final class LayoutFilterType_ extends LayoutFilterType {
	/**
	 * Guards onFinishInflate so the layout is inflated and bound once, whether the framework or
	 * build calls it.
	 */
	private boolean mAlreadyInflated_ = false;
	private Context context_;
	/**
	 * Bound to the Looper of the thread that constructs the view, and every posted body runs there
	 * in post order.
	 */
	private Handler handler_ = new Handler();

	public LayoutFilterType_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	private void init_() {
		context_ = getContext();
		if (context_ instanceof Activity) {
			Activity activity = (Activity) context_;
		}
	}

	/**
	 * Views created in code never get the framework's onFinishInflate call, so build calls it to
	 * inflate and bind the children.
	 */
	public static LayoutFilterType build(Context context, AttributeSet attrs) {
		LayoutFilterType_ instance = new LayoutFilterType_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	/**
	 * This initialize the mAlreadyInflated_ hack use to check synchronous if
	 * this call was already called or not
	 */
	@Override
	public void onFinishInflate() {
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			// Adds the layout's children to this view itself, so the findViewById lookups below
			// search those children.
			inflate(getContext(), R.layout.component_filter_type, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	private void afterSetContentView_() {
		searchTxtInterest = ((TextView) findViewById(R.id.search_txt_interest));
		searchBtnAllFilter = ((LinearLayout) findViewById(R.id.search_btn_all_filter));
		searchChkInterest = ((CheckBox) findViewById(R.id.search_chk_interest));
		lstFilterSearchType = ((ListView) findViewById(R.id.lstFilterSearchType));

		{
			// The listener is attached only if the button exists in the inflated layout.
			View view = findViewById(R.id.search_btn_all_filter);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						LayoutFilterType_.this.search_btn_all_filter(view);
					}
				});
			}
		}
	}

	@Override
	public void initListView(final Map<TypePojo, List<TypePojo>> filters, final Map<TypePojo, List<TypePojo>> filtersParams) {
		// The base body reaches other overridden methods through this, so those calls are posted
		// again. For example, a cities call posts the two-argument overload, which posts the
		// category overload, which then posts setNewTypeFilterWithSelected, setNewTypeFilter and
		// hideAllFilter.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LayoutFilterType_.super.initListView(filters, filtersParams);
				} catch (RuntimeException e) {
					// Runtime errors such as a non-LinkedHashMap filters map or an empty key set
					// end up only in the log, and the caller sees none of them.
					Log.e(LayoutFilterType_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void initListView(final TypePojo category, final Map<TypePojo, List<TypePojo>> filters, final Map<TypePojo, List<TypePojo>> filterSeleted) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LayoutFilterType_.super.initListView(category, filters, filterSeleted);
				} catch (RuntimeException e) {
					Log.e(LayoutFilterType_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void setNewTypeFilter(final TypePojo pojo) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LayoutFilterType_.super.setNewTypeFilter(pojo);
				} catch (RuntimeException e) {
					Log.e(LayoutFilterType_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void checkAll() {
		// Runs after any work posted earlier, such as a pending initListView, so it acts on the
		// adapter that exists at that moment.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LayoutFilterType_.super.checkAll();
				} catch (RuntimeException e) {
					Log.e(LayoutFilterType_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void initListView(final Map<TypePojo, List<TypePojo>> filters, final List<LocationPojo> cities, final Map<TypePojo, List<TypePojo>> filtersParams) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LayoutFilterType_.super.initListView(filters, cities, filtersParams);
				} catch (RuntimeException e) {
					Log.e(LayoutFilterType_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void cleanFields() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LayoutFilterType_.super.cleanFields();
				} catch (RuntimeException e) {
					Log.e(LayoutFilterType_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void checkByList(final Map<TypePojo, List<TypePojo>> types) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LayoutFilterType_.super.checkByList(types);
				} catch (RuntimeException e) {
					Log.e(LayoutFilterType_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void hideAllFilter() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LayoutFilterType_.super.hideAllFilter();
				} catch (RuntimeException e) {
					Log.e(LayoutFilterType_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void setNewTypeFilterWithSelected(final TypePojo pojo, final Map<TypePojo, List<TypePojo>> selected) {
		// Posted from inside initListView, so the selections are applied to whatever adapter the
		// field holds when this runs, not necessarily the one current at posting.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					LayoutFilterType_.super.setNewTypeFilterWithSelected(pojo, selected);
				} catch (RuntimeException e) {
					Log.e(LayoutFilterType_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}
}
