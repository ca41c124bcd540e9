/*
 * Shows a list of filter types in a ListView and lets the user pick entries, optionally alongside
 * a list of cities. The four-argument initListView builds the adapters and chooses which one is
 * shown first; the other overloads funnel into it. setNewTypeFilter then swaps the shown adapter
 * between the type adapter and the city adapter. The "all" button and the adapter callbacks keep
 * the interest checkbox in step with the checked items. Any method that reaches the type adapter
 * needs initListView to have run first.
 */
package com.garradex.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.adapters.FilterTypeAdapter;
import com.garradex.adapters.FilterTypeFavoriteAdapter;
import com.garradex.model.pojo.LocationPojo;
import com.garradex.model.pojo.TypePojo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@EViewGroup(R.layout.component_filter_type)
public class LayoutFilterType extends LinearLayout implements FilterTypeAdapter.OnActionsSubList {

	@ViewById
	ListView lstFilterSearchType;

	@ViewById(R.id.search_chk_interest)
	protected CheckBox searchChkInterest;

	@ViewById(R.id.search_txt_interest)
	protected TextView searchTxtInterest;

	@ViewById(R.id.search_btn_all_filter)
	protected LinearLayout searchBtnAllFilter;

	/**
	 * Whichever adapter the list currently shows: the type adapter or the city adapter.
	 */
	private ArrayAdapter<?> currentAdapter = null;
	/**
	 * Rebuilt on every initListView call; checkByList, setNewTypeFilterWithSelected and
	 * getSeletionFilter use it without a null check.
	 */
	private FilterTypeAdapter adapter;
	private FilterTypeFavoriteAdapter adapterFav;
	/**
	 * Refreshed only by getSeletionCityFilter and passed into the next city adapter, so a city
	 * choice survives a later initListView call.
	 */
	private LocationPojo citySelected = null;

	private Map<TypePojo, Map<TypePojo, List<TypePojo>>> lstChecked;

	public LayoutFilterType(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@UiThread
	public void initListView(Map<TypePojo, List<TypePojo>> filters, Map<TypePojo, List<TypePojo>> filtersParams) {
		initListView(null, filters, filtersParams);
	}

	@UiThread
	public void initListView(Map<TypePojo, List<TypePojo>> filters, List<LocationPojo> cities, Map<TypePojo, List<TypePojo>> filtersParams) {
		if (cities == null) {
			initListView(filters, filtersParams);
		} else {
			initListView(null, filters, filtersParams, cities);
		}
	}

	@UiThread
	public void initListView(TypePojo category, Map<TypePojo, List<TypePojo>> filters, Map<TypePojo, List<TypePojo>> filterSeleted) {
		initListView(category, filters, filterSeleted, null);
	}

	/**
	 * Builds fresh adapters, applies the incoming selections, picks the first view, and then sets
	 * up the header row from the category.
	 */
	public void initListView(TypePojo category, Map<TypePojo, List<TypePojo>> filters, Map<TypePojo, List<TypePojo>> filterSeleted, List<LocationPojo> cities) {
		Log.e("wannago", "-------------- LayoutFilterType - initListView - inicio --------------");

		if (category == null) {
			// Without a category the type adapter gets no listener, so onAllElementsSelected and
			// onNotAllElementsSelected never fire and the checkbox is not synced.
			adapter = new FilterTypeAdapter(this.getContext(), filters);
			this.currentAdapter = adapter;

			if (cities != null) {
				adapterFav = new FilterTypeFavoriteAdapter(this.getContext(), cities, citySelected);
				this.currentAdapter = adapterFav;
			} else {
				// Without cities the previous city list and its choice no longer apply.
				adapterFav = null;
			}
		} else {
			adapter = new FilterTypeAdapter(this.getContext(), filters, this);
			this.currentAdapter = adapter;
		}
		lstFilterSearchType.setAdapter(this.currentAdapter);

		// filters must really be a LinkedHashMap or this cast throws; its insertion order decides
		// which key counts as the first one below.
		Set<TypePojo> keys = ((LinkedHashMap<TypePojo, List<TypePojo>>) filters).keySet();

		// Aplica as seleções recebidas para os tipos presentes nos filtros
		if (filterSeleted != null) {
			// Selections for types that are absent from filters are skipped, so stale keys in
			// filterSeleted do nothing.
			for (Map.Entry<TypePojo, List<TypePojo>> entryFilterSelected : filterSeleted.entrySet()) {

				TypePojo key = entryFilterSelected.getKey();
				if (filters.containsKey(key)) {
					setNewTypeFilterWithSelected(key, filterSeleted);
				}
			}
		}

		if (cities != null) {
			// An id of 0 marks the city list for setNewTypeFilter rather than a real type.
			TypePojo fav = new TypePojo();
			fav.setId(0);

			setNewTypeFilter(fav);
		} else {
			// Without cities, the first key of filters is shown, so filters must not be empty or
			// this indexing throws.
			setNewTypeFilter((TypePojo) keys.toArray()[0]);
		}

		if (category == null) {
			// Without a category the "all" button is hidden; with one, the category name labels it
			// and the list gets a fixed background color.
			hideAllFilter();
		} else {
			searchTxtInterest.setText(category.getName());
			lstFilterSearchType.setBackgroundColor(Color.parseColor("#3F3F3F"));
		}
		Log.e("wannago", "-------------- LayoutFilterType - initListView - fim --------------");
	}

	public FilterTypeAdapter getAdapterFilter() {
		return adapter;
	}

	@UiThread
	public void hideAllFilter() {
		searchBtnAllFilter.setVisibility(GONE);
	}

	@UiThread
	public void setNewTypeFilterWithSelected(TypePojo pojo, Map<TypePojo, List<TypePojo>> selected) {
		adapter.setNewDataFilter(pojo);
		adapter.checkByList(selected);
	}

	@UiThread
	public void setNewTypeFilter(TypePojo pojo) {
		Log.e("wannago", "-------------- LayoutFilterType - setNewTypeFilter - inicio --------------");

		// Id 0 selects the city adapter; if no cities were given, adapterFav is null and the list
		// is left with no adapter.
		if (pojo.getId() == 0) {
			this.currentAdapter = adapterFav;
		} else {
			adapter.setNewDataFilter(pojo);
			this.currentAdapter = adapter;
		}

		lstFilterSearchType.setAdapter(this.currentAdapter);

		Log.e("wannago", "-------------- LayoutFilterType - setNewTypeFilter - fim --------------");

	}

	public Map<TypePojo, Map<TypePojo, List<TypePojo>>> getSeletionFilter() {
		return adapter.getFilterSelected();
	}

	public String getSeletionCityFilter() {
		String city = null;

		if (this.adapterFav != null) {
			citySelected = this.adapterFav.getSelectedLocation();
			if (citySelected != null) {
				city = citySelected.getCity();
			}
		}

		return city;
	}

	@UiThread
	public void checkByList(Map<TypePojo, List<TypePojo>> types) {
		adapter.checkByList(types);
	}

	@UiThread
	public void cleanFields() {
		if (adapter != null) {
			adapter.cleanChecked();
		}
	}

	@UiThread
	public void checkAll() {
		if (adapter != null) {
			adapter.allChecked();
		}
	}

	@Click
	void search_btn_all_filter(View v) {
		// The click flips the checkbox first, so its new state decides between checking everything
		// and clearing everything.
		searchChkInterest.setChecked(!searchChkInterest.isChecked());
		if (searchChkInterest.isChecked()) {
			checkAll();
		} else {
			cleanFields();
		}
	}

	@Override
	public void onAllElementsSelected(int countSelected) {
		this.searchChkInterest.setChecked(true);
	}

	@Override
	public void onNotAllElementsSelected(int countSeleted) {
		this.searchChkInterest.setChecked(false);
	}
}
