/*
 * Lets the user choose sub-types of one category, identified by the id extra, and stores the
 * choice in the "search_filter" preferences under keys built from that id. initScreen loads the
 * category's sub-types from ClientAPI, rebuilds any saved selection from a colon-separated id
 * list, and hands both to the LayoutFilterType_ view. onOk reads the selection back from that view
 * and turns it into colon-separated name and id strings. It then saves them, flags the search
 * screen for refresh and returns the category id. Cancelling returns the category id without
 * touching the preferences.
 */
package com.garradex.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.support.v4.content.LocalBroadcastManager;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.components.LayoutBarOkCancel;
import com.garradex.components.LayoutBarOkCancel_;
import com.garradex.components.LayoutFilterType_;
import com.garradex.model.pojo.TypePojo;
import com.garradex.remoteapi.ClientAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;

@EActivity(R.layout.activity_search_filter)
public class SearchFilterActivity extends Activity implements LayoutBarOkCancel.ActionBarButton{

	/**
	 * Category id supplied by the launching intent. It is both looked up in ClientAPI and embedded
	 * in each preference key name.
	 */
	@Extra
	public Integer id;

	@ViewById(R.id.lytOkCancel)
	public LayoutBarOkCancel_ lytOkCancel;

	@ViewById(R.id.search_layout_filter)
	LayoutFilterType_ searchLayoutFilter;

	/**
	 * Single-entry map from the category to the list of its sub-types, built in initScreen.
	 */
	private Map<TypePojo, List<TypePojo>> filters;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			showNotificationDialog(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("broadcast_register"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	@AfterViews
	public void initScreen() {
		if (searchLayoutFilter == null) {
			searchLayoutFilter = (LayoutFilterType_) findViewById(R.id.search_layout_filter);
		}
		if (lytOkCancel == null) {
			lytOkCancel = (LayoutBarOkCancel_) findViewById(R.id.lytOkCancel);
		}

		TypePojo type = ClientAPI.getTypeById(id);
		this.filters = new LinkedHashMap<TypePojo, List<TypePojo>>();
		// The sub-types are the values of the category's sub map, taken in that map's key order.
		Map<Integer, TypePojo> mapFilter = type.getSub();
		Set<Integer> key = mapFilter.keySet();
		List<TypePojo> lstTypes = new ArrayList<TypePojo>();
		Iterator<Integer> iterKeys = key.iterator();
		while (iterKeys.hasNext()) {
			Integer keyFather = iterKeys.next();
			lstTypes.add(mapFilter.get(keyFather));
		}
		filters.put(type, lstTypes);
		SharedPreferences shareSearch = getSharedPreferences("search_filter", Context.MODE_PRIVATE);
		Map<TypePojo,List<TypePojo>> typeSeleted = null;
		// The presence of the category key marks a saved selection. If that key exists but the ids
		// key does not, the category maps to a null list.
		if (shareSearch.contains("category_" + id + "_filter")) {
			typeSeleted = new LinkedHashMap<TypePojo, List<TypePojo>>();
			List<TypePojo> subTypes = null;
			if (shareSearch.contains("ids_" + id + "_filter")) {
				subTypes = new ArrayList<TypePojo>();
				// Ids are saved with a trailing colon, for example "3:7:", and String.split drops
				// the trailing empty piece, giving "3" and "7".
				String[] idsFilter = shareSearch.getString("ids_" + id + "_filter", "").split(":");
				// Inside this loop, id is the String from the saved list, which hides the id
				// field.
				for (String id : idsFilter) {
					for (TypePojo t : lstTypes) {
						// Saved ids that match no current sub-type are dropped, and a piece that
						// is not a number makes parseInt throw.
						if (t.getId().intValue() == Integer.parseInt(id)) {
							subTypes.add(t);
							break;
						}
					}
				}
			}
			typeSeleted.put(type, subTypes);
		}
		// typeSeleted is null when nothing was saved for this category.
		this.searchLayoutFilter.initListView(type, filters, typeSeleted);
		lytOkCancel.setOnActionBarButton(this);
	}

	@Override
	public void onOk(View viewOk) {
		String nameType = "";
		String ids = "";
		// The selection is keyed first by category, then by parent type, with the chosen sub-types
		// of each parent as values.
		Map<TypePojo,Map<TypePojo,List<TypePojo>>> filterSelected = searchLayoutFilter.getSeletionFilter();
		TypePojo category = ClientAPI.getTypeById(id);
		String strFatherSubType = "";
		SharedPreferences shareSearch = getSharedPreferences("search_filter", Context.MODE_PRIVATE);
		SharedPreferences.Editor searchEdit = shareSearch.edit();
		Map<TypePojo,List<TypePojo>> fathers = filterSelected.get(category);
		// A missing entry for the category means every sub-type is selected. The label becomes the
		// localized "all" string and the ids key is removed, while the names and category keys are
		// still written below if that string is not empty.
		if (fathers == null) {
			nameType = getResources().getString(R.string.all);
			searchEdit.remove("ids_" + id + "_filter");
		} else {
			// An empty parent map leaves the label empty, which removes all three keys below.
			if (fathers.size() == 0) {
				nameType="";
			} else {
				Set<TypePojo> keyFathers = fathers.keySet();
				Iterator<TypePojo> iterKeysFather = keyFathers.iterator();
				while (iterKeysFather.hasNext()) {
					TypePojo father = iterKeysFather.next();
					List<TypePojo> subTypes = fathers.get(father);
					// A parent with a list contributes its sub-types, while a parent with a null
					// list contributes itself. For example, sub-types B (id 4) and C (id 9) give
					// the names "B:C:" and the ids "4:9:".
					if (subTypes != null) {
						String strSubType = "";
						String idsSubType = "";
						Iterator<TypePojo> iterTypes = subTypes.iterator();
						while (iterTypes.hasNext()) {
							TypePojo subType = iterTypes.next();
							strSubType += subType.getName() + ":";
							idsSubType += subType.getId().toString() + ":";
						}
						nameType += strSubType;
						ids += idsSubType;
					} else {
						strFatherSubType = father.getName() + ":";
						ids += father.getId().toString() + ":";
						nameType += strFatherSubType;
					}
				}
			}
		}
		if (nameType.equals("")) {
			searchEdit.remove("names_" + id + "_filter");
			searchEdit.remove("category_" + id + "_filter");
			searchEdit.remove("ids_" + id + "_filter");
		} else {
			searchEdit.putString("names_" + id + "_filter", nameType);
			searchEdit.putInt("category_" + id + "_filter", id);
			// ids can be empty only on the "all" path, where its key was already removed.
			if (!ids.equals("")) {
				searchEdit.putString("ids_" + id + "_filter", ids);
			}
		}
		// This refresh flag is set on every OK, whatever was chosen.
		searchEdit.putBoolean("search_refresh_sreen", true);
		searchEdit.commit();

		Intent i = new Intent();
		i.putExtra("id_category", category.getId());
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onCancel(View viewCancel) {
		// The cancel result still carries the category id, plus a flag marking it as cancelled.
		Intent i = new Intent();
		i.putExtra("id_category", ClientAPI.getTypeById(id).getId());
		i.putExtra("search_is_cancel", true);
		setResult(RESULT_CANCELED, i);
		finish();
	}

	/**
	 * Builds an alert from the broadcast extras: "title" becomes the message, and "action" is
	 * parsed as a URI that the positive button opens with ACTION_VIEW.
	 */
	private void showNotificationDialog(Intent notificationIntent) {
		String message = notificationIntent.getStringExtra("title");
		String direction = notificationIntent.getStringExtra("direction");
		String zone = notificationIntent.getStringExtra("zone");
		String action = notificationIntent.getStringExtra("action");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String intentAction = action;
		builder
		.setTitle("Wannago notification")
		.setMessage(message)
		.setPositiveButton("En savoir plus",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(intentAction));
				startActivity(i);
			}
		})
		.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
			}
		})
		.setIcon(R.drawable.launcher)
		.show();    	
	}
}
