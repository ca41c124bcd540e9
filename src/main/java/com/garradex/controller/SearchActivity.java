/*
 * Lets the user edit search filters stored in the "search_filter" preferences and then opens
 * ListObjectActivity_ with those filters as intent extras. Sub-screens for location, interests,
 * keywords and date are started for a result and write the same preferences; onActivityResult then
 * redraws the four summary labels from them, and initScreen calls it directly too. The distance
 * buttons toggle a single stored distance, and the OK button shows a progress dialog whose show
 * event runs sendSearch. When no stored city exists, sendSearch asks the LocationManager for a fix
 * and a location callback or a 30 s timeout starts the list. When the isObject extra is non-null,
 * the user's own filters are parked in "search_filter_tmp" by swapSearch and put back in
 * onDestroy.
 */
package com.garradex.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.components.LayoutBarBottom;
import com.garradex.components.LayoutBarBottom_;
import com.garradex.model.pojo.LocalPojo;
import com.garradex.model.pojo.TypePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.ClientAPI.ArrayContents;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;
import com.garradex.utils.ExceptionTimeOut;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;

/**
 * The generated SearchActivity_ subclass does the view, bean and extra injection. It implements
 * LocationListener so that setMyPosition can register this activity with both location providers.
 */
@NoTitle
@EActivity(R.layout.activity_search)
public class SearchActivity extends Activity implements LocationListener {

	/**
	 * These four labels only summarize the stored filters; onActivityResult rewrites all of them
	 * from "search_filter" each time it runs past its early return.
	 */
	@ViewById(R.id.search_value_location)
	TextView searchValueLocation;

	@ViewById(R.id.search_value_interests)
	TextView searchValueInterests;

	@ViewById(R.id.search_value_keywords)
	TextView searchValueKeywords;

	@ViewById(R.id.search_value_date)
	TextView searchValueDate;
	
	/**
	 * Injected by the framework, but initScreen looks it up again if it is still null.
	 */
	@ViewById(R.id.lout_bottom_menu)
	LayoutBarBottom_ barBottom;

	@ViewById
	FrameLayout view_loading;
	
	@Bean
	CINQViewUtils viewUtils;

	/**
	 * Supplies the TYPES list, and every per-category preference key ("names_<id>_filter",
	 * "ids_<id>_filter", "category_<id>_filter") is built from the ids in that list.
	 */
	@Bean
	ClientAPI clientAPI;

	/**
	 * The distance button that is currently highlighted, or null when none is. setBtnDistanceBy
	 * compares against it to decide between selecting a button and toggling it off.
	 */
	private TextView viewSeleted = null;

	/**
	 * Language code recorded on the previous onResume; when it differs, the layout is inflated
	 * again.
	 */
	private String activityLanguage = null;

	/**
	 * Built by sendSearch and then finished by whichever location callback runs. The callbacks
	 * dereference it, so they only work after sendSearch has run.
	 */
	private Intent intentSearch;

	/**
	 * Only whether isObject is null is ever tested. When it is non-null, the search is tied to
	 * these coordinates and name, and the filter backup and restore logic in swapSearch, onRestart
	 * and onDestroy switches on.
	 */
	@Extra
	protected float latObjectOrCity;
	@Extra
	protected float lngObjectOrCity;
	@Extra
	protected String nameObjectOrCity;
	@Extra
	protected Boolean isObject;

	/**
	 * Armed by setMyPosition and cancelled by both location callbacks.
	 */
	private ExceptionTimeOut timeoutLocation;

	
	/**
	 * Recreated by each initScreen call. Its show event runs sendSearch, and it is dismissed right
	 * after the list activity is started.
	 */
	ProgressDialog dialog = null;
	
	private Object lockMyPosition = new Object();

	/**
	 * Views are not injected yet at this point, so only the receiver is registered here. It
	 * listens for local broadcasts with action "broadcast_register", and onDestroy unregisters it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CINQUtils.cinqLog("wannago", "Search Activity - onCreate", Log.INFO);
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("broadcast_register"));

	}

	/**
	 * Replacing the stored intent first matters, because initScreen ends by passing getIntent() to
	 * onActivityResult.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);

	    setIntent(intent);
	    initScreen();
	}

	/**
	 * Runs once after view injection and again on each new intent. It labels and highlights the
	 * distance buttons from the stored distance, rebuilds the three location keys, and ends by
	 * refreshing every label.
	 */
	@AfterViews
	void initScreen() {

		CINQUtils.cinqLog("wannago", "Search Activity - initScreen", Log.INFO);

		if (barBottom == null) {
			barBottom = (LayoutBarBottom_) findViewById(R.id.lout_bottom_menu);
		}
		dialog = new ProgressDialog(this);
		barBottom.setElementPositonBar(LayoutBarBottom.ItemBar.SECOND);

		SharedPreferences shareSearch = getSharedPreferences("search_filter",
				MODE_PRIVATE); 

		// -1 means no distance is stored. It matches none of the tests below, so the 5 button is
		// picked as the default.
		float distance = shareSearch.getFloat("distance_filter", -1);

		// Clearing the selection makes the click handler called below always treat its button as
		// newly selected, never as a toggle-off.
		viewSeleted = null;

		TextView btnDistance1 = (TextView) findViewById(R.id.search_btn_distance_1);
		TextView btnDistance5 = (TextView) findViewById(R.id.search_btn_distance_5);
		TextView btnDistance15 = (TextView) findViewById(R.id.search_btn_distance_15);
		TextView btnDistance50 = (TextView) findViewById(R.id.search_btn_distance_50);
		TextView btnDistanceAll = (TextView) findViewById(R.id.search_btn_distance_all);
		// A config unit of 0 selects mile labels, and the fourth button then reads 30 mi. In that
		// mode the click handlers store yards, so the value is converted back to meters here
		// before being compared with the meter constants.
		if (ClientAPI.getConfigUnit() == 0) {
			btnDistance1.setText("1 mi");
			btnDistance5.setText("5 mi");
			btnDistance15.setText("15 mi");
			btnDistance50.setText("30 mi");
			
			if (distance > 0){
				distance = (float)CINQUtils.yardToMeter(distance);
			}
		} else {
			btnDistance1.setText("1 Km");
			btnDistance5.setText("5 Km");
			btnDistance15.setText("15 Km");
			btnDistance50.setText("50 Km");
		}

		// Float.compare checks for exact equality, so a value that does not come back as exactly
		// one of these constants falls through to the last branch. Each branch calls the click
		// handler, which both highlights the button and writes the distance again. 5000 has no
		// test of its own and is reached through the default branch.
		if (Float.compare(distance, 1000) == 0) {
			search_btn_distance_1(btnDistance1);
		} else if (Float.compare(distance , 15000) == 0) {
			search_btn_distance_15(btnDistance15);
		} else if (Float.compare(distance , ClientAPI.getConfigUnit() == 0 ? 30000 : 50000) == 0) {
			search_btn_distance_50(btnDistance50);
		}else if (Float.compare(distance , 0) == 0) {
			// 0 is what the "all" button stores.
			search_btn_distance_all(btnDistanceAll);
		} else {
			// viewSeleted was reset without clearing any colors, so a highlight left over from an
			// earlier initScreen call is removed here before 5 is chosen.
			cleanBtnDistance(btnDistance1);
			cleanBtnDistance(btnDistance15);
			cleanBtnDistance(btnDistance50);
			cleanBtnDistance(btnDistanceAll);
			// default distance: 5
			search_btn_distance_5(btnDistance5);
		}
		
		// The location keys are dropped and rebuilt on every init, so they always reflect the
		// current extras or the global location.
		Editor shareEdit = shareSearch.edit();
		shareEdit.remove("location_city_filter");
		shareEdit.remove("location_lat_filter");
		shareEdit.remove("location_lng_filter");	
		
		// sendSearch sets btn_ok after a search in object mode. Coming back with it set drops
		// object mode (isObject becomes null). The city then comes from ClientAPI's local data,
		// but only if that data reports a changed location.
		if (shareSearch.contains("btn_ok")) {
			shareEdit.remove("btn_ok");
			isObject = null;
			CINQUtils.cinqLog("wannago", "Change Location: "+ClientAPI.getLocal().getNameCity(), Log.INFO);
			if (ClientAPI.getLocal().getIsChangeLocation())
			{
				shareEdit.putString("location_city_filter", ClientAPI.getLocal().getNameCity());
			}
		}
		
		// Priority is: explicit object or city extras first, then LocalPojo's city with
		// ClientAPI's coordinates. With neither, no location keys are stored, the label shows "my
		// position", and sendSearch will look up the device location.
		if (isObject != null) {
			shareEdit.putString("location_city_filter", nameObjectOrCity);
			shareEdit.putString("location_lat_filter", String.valueOf(latObjectOrCity));
			shareEdit.putString("location_lng_filter", String.valueOf(lngObjectOrCity));
		} else if (LocalPojo.getCity() != null) {
			shareEdit.putString("location_city_filter", LocalPojo.getCity());
			shareEdit.putString("location_lat_filter", String.valueOf(ClientAPI.getLatitude()));
			shareEdit.putString("location_lng_filter", String.valueOf(ClientAPI.getLongitude()));
		} else {
			searchValueLocation.setText(getResources().getString(R.string.myposition));
		}
		// swapSearch commits its own clear of "search_filter" before shareEdit is committed below.
		// The location keys staged above therefore survive, while every other key, including the
		// distance just written by the button handler, is left only in the backup.
		if (isObject != null) { 
			swapSearch(true, false);
		}
		shareEdit.commit();
		
		// Passing RESULT_OK skips the cancel shortcut, so all labels are redrawn from the
		// preferences just written.
		onActivityResult(0, RESULT_OK, getIntent());
	}

	/**
	 * isBackup copies the filter set from "search_filter" into "search_filter_tmp". isRestore
	 * copies the tmp values into "search_filter". The tmp values are read before any backup write,
	 * so (true, true) swaps the two sets: with 5000 stored in the main set and 15000 in tmp, the
	 * main set ends up with 15000 and tmp with 5000.
	 */
	protected void swapSearch(Boolean isBackup, Boolean isRestore) {
		SharedPreferences shareSearch = getSharedPreferences("search_filter", MODE_PRIVATE);
		SharedPreferences shareSearchTmp = getSharedPreferences("search_filter_tmp",
				MODE_PRIVATE);

		Editor editSearch = shareSearch.edit();
		Editor editSearchTmp = shareSearchTmp.edit();

		ArrayList<TypePojo> categories = (ArrayList) clientAPI.getArrayOf(ArrayContents.TYPES);

		// Read the backup before it can be overwritten
		float distanceFilterSearchTmp = shareSearchTmp.getFloat("distance_filter", -1);
		String idsInterestFilterTmp = shareSearchTmp.getString("ids_interest_filter", "");
		String strInterestTmp = shareSearchTmp.getString("name_interest_filter", null);
		String strCategoryTmp = shareSearchTmp.getString("name_category_filter", null);

		// Keyed by category id; filled only for categories whose "category_<id>_filter" key exists
		// in the tmp set.
		Map<Integer, String> mapStrSubTypesTmp = new HashMap<Integer, String>();
		Map<Integer, String> mapIdSubTypesTmp = new HashMap<Integer, String>();
		Map<Integer, Integer> mapStrCategoryTmp = new HashMap<Integer, Integer>();

		setListCategoryAndSubTypes(shareSearchTmp, mapIdSubTypesTmp, mapStrCategoryTmp, mapStrSubTypesTmp);

		String keywordsFilterTmp = shareSearchTmp.getString("keywords_filter", "");
		Long dataStartFilterTmp = shareSearchTmp.getLong("data_start_filter", 0L);
		Long dataEndFilterTmp = shareSearchTmp.getLong("data_end_filter", 0L);

		if (isBackup) {
			float distanceFilterSearch = shareSearch.getFloat("distance_filter", -1);
			String idsInterestFilter = shareSearch.getString("ids_interest_filter", "");
			String strInterest = shareSearch.getString("name_interest_filter", null);
			String strCategory = shareSearch.getString("name_category_filter", null);

			Map<Integer, String> mapStrSubTypes = new HashMap<Integer, String>();
			Map<Integer, String> mapIdSubTypes = new HashMap<Integer, String>();
			Map<Integer, Integer> mapStrCategory = new HashMap<Integer, Integer>();

			setListCategoryAndSubTypes(shareSearch, mapIdSubTypes, mapStrCategory, mapStrSubTypes);

			String keywordsFilter = shareSearch.getString("keywords_filter", "");
			Long dataStartFilter = shareSearch.getLong("data_start_filter", 0L);
			Long dataEndFilter = shareSearch.getLong("data_end_filter", 0L);

			// Backup em tmp
			editSearchTmp.putFloat("distance_filter", distanceFilterSearch);
			editSearchTmp.putString("ids_interest_filter", idsInterestFilter);
			editSearchTmp.putString("name_interest_filter", strInterest);
			editSearchTmp.putString("name_category_filter", strCategory);

			// An empty source map deletes that key family for every category in the target. A
			// non-empty one only writes its own entries, so a target key for a category missing
			// from the source stays.
			Set<Entry<Integer, String>> entrySubType = mapStrSubTypes.entrySet();
			if (entrySubType.size() == 0) {
				for (TypePojo typePojo : categories) {
					if (shareSearchTmp.contains("names_" + typePojo.getId()
							+ "_filter")) {
						editSearchTmp.remove("names_" + typePojo.getId() + "_filter");
					}
				}
			} else {
				for (Entry<Integer, String> entry : entrySubType) {
					editSearchTmp.putString("names_" + entry.getKey() + "_filter",
							entry.getValue());
				}
			}

			Set<Entry<Integer, Integer>> entryCategory = mapStrCategory.entrySet();
			if (entryCategory.size() == 0) {
				for (TypePojo typePojo : categories) {
					if (shareSearchTmp.contains("category_" + typePojo.getId() + "_filter")) {
						editSearchTmp.remove("category_" + typePojo.getId() + "_filter");
					}
				}
			} else {
				for (Entry<Integer, Integer> entry : entryCategory) {
					editSearchTmp.putInt("category_" + entry.getKey() + "_filter",
							entry.getValue());
				}
			}

			Set<Entry<Integer, String>> entryIdSubType = mapIdSubTypes.entrySet();
			if (entryIdSubType.size() == 0) {
				for (TypePojo typePojo : categories) {
					if (shareSearchTmp.contains("ids_" + typePojo.getId() + "_filter")) {
						editSearchTmp.remove("ids_" + typePojo.getId() + "_filter");
					}
				}
			} else {
				for (Entry<Integer, String> entry : entryIdSubType) {
					editSearchTmp.putString("ids_" + entry.getKey() + "_filter",
							entry.getValue());
				}
			}

			editSearchTmp.putString("keywords_filter", keywordsFilter);
			editSearchTmp.putLong("data_start_filter", dataStartFilter);
			editSearchTmp.putLong("data_end_filter", dataEndFilter);

			editSearchTmp.commit();

			// Only a pure backup empties "search_filter". When restoring, the set is overwritten
			// key by key below, so keys outside the copied set, such as the location keys and
			// btn_ok, remain.
			if (!isRestore) {
				editSearch.clear().commit();
			}
		}

		// Defaults read from an empty tmp set are written too: -1 for distance and 0 for the
		// dates. A null name string is written through putString, which the SharedPreferences API
		// treats as removing that key.
		if (isRestore) {
			// Restaura Search da TMP para o Search
			editSearch.putFloat("distance_filter", distanceFilterSearchTmp);
			editSearch.putString("ids_interest_filter", idsInterestFilterTmp);
			editSearch.putString("name_interest_filter", strInterestTmp);
			editSearch.putString("name_category_filter", strCategoryTmp);

			Set<Entry<Integer, String>> entrySubType = mapStrSubTypesTmp.entrySet();
			if (entrySubType.size() == 0) {
				for (TypePojo typePojo : categories) {
					if (shareSearch.contains("names_" + typePojo.getId() + "_filter")) {
						editSearch.remove("names_" + typePojo.getId() + "_filter");
					}
				}
			} else {
				for (Entry<Integer, String> entry : entrySubType) {
					editSearch.putString("names_" + entry.getKey() + "_filter",
							entry.getValue());
				}
			}

			Set<Entry<Integer, Integer>> entryCategory = mapStrCategoryTmp.entrySet();
			if (entryCategory.size() == 0) {
				for (TypePojo typePojo : categories) {
					if (shareSearch.contains("category_" + typePojo.getId() + "_filter")) {
						editSearch.remove("category_" + typePojo.getId() + "_filter");
					}
				}
			} else {
				for (Entry<Integer, Integer> entry : entryCategory) {
					editSearch.putInt("category_" + entry.getKey() + "_filter",
							entry.getValue());
				}
			}

			Set<Entry<Integer, String>> entryIdSubType = mapIdSubTypesTmp.entrySet();
			if (entryIdSubType.size() == 0) {
				for (TypePojo typePojo : categories) {
					if (shareSearch.contains("ids_" + typePojo.getId() + "_filter")) {
						editSearch.remove("ids_" + typePojo.getId() + "_filter");
					}
				}
			} else {
				for (Entry<Integer, String> entry : entryIdSubType) {
					editSearch.putString("ids_" + entry.getKey() + "_filter",
							entry.getValue());
				}
			}

			editSearch.putString("keywords_filter", keywordsFilterTmp);
			editSearch.putLong("data_start_filter", dataStartFilterTmp);
			editSearch.putLong("data_end_filter", dataEndFilterTmp);

			editSearch.commit();

		}
	}

	/**
	 * A category counts as selected only if its "category_<id>_filter" key exists. Its names
	 * string (default "") and int value (default 0) are then collected, and its ids string only if
	 * that key exists too. A category without the category key is skipped even if its other keys
	 * are present.
	 */
	protected void setListCategoryAndSubTypes(SharedPreferences sSearch, Map<Integer, String> mapIdSubTypes,
			Map<Integer, Integer> mapStrCategory, Map<Integer, String> mapStrSubTypes) {

		ArrayList<TypePojo> categories = (ArrayList) clientAPI.getArrayOf(ArrayContents.TYPES);

		for (TypePojo typePojo : categories) {
			if (sSearch.contains("category_" + typePojo.getId() + "_filter")) {
				mapStrSubTypes.put(typePojo.getId(), sSearch.getString("names_" + typePojo.getId()
						+ "_filter", ""));
				if (sSearch.contains("ids_" + typePojo.getId() + "_filter")) {
					mapIdSubTypes.put(typePojo.getId(), sSearch.getString("ids_" + typePojo.getId()
							+ "_filter", ""));
				}
				mapStrCategory.put(typePojo.getId(), sSearch.getInt("category_" + typePojo.getId()
						+ "_filter", 0));
			}

		}
	}

	/**
	 * The first resume only records the language. A later resume with a different language
	 * inflates the layout again. Each resume also registers this activity as ClientAPI's current
	 * context.
	 */
	@Override
	protected void onResume() {
		CINQUtils.cinqLog("wannago", "Search Activity - onResume", Log.INFO);
		String currentActivityLanguage = getBaseContext().getResources().getConfiguration().locale.getLanguage()
				.toString();
		if (activityLanguage == null) {
			activityLanguage = currentActivityLanguage;
		} else if (!activityLanguage.equalsIgnoreCase(currentActivityLanguage)) {
			activityLanguage = currentActivityLanguage;
			setContentView(R.layout.activity_search);
		}
		super.onResume();
		ClientAPI.setCurrentContext(this);
	}

	/**
	 * In object mode, the backup is copied back into "search_filter" and then wiped, so the user's
	 * own filters return once this screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CINQUtils.cinqLog("wannago", "------------------- Search Activity - onDestroy", Log.INFO);
		if (isObject != null) {
			swapSearch(false, true);
			// apaga backup
			SharedPreferences shareSearchTmp = getSharedPreferences("search_filter_tmp",
					MODE_PRIVATE);
			shareSearchTmp.edit().clear().commit();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CINQUtils.cinqLog("wannago", "------------------- Search Activity - onStop", Log.INFO);
	}

	@Override
	protected void onStart() {
		super.onStart();
		CINQUtils.cinqLog("wannago", "------------------- Search Activity - onStart", Log.INFO);
	}

	/**
	 * sendSearch swapped the sets after starting the list in object mode, which left the user's
	 * filters in "search_filter" and set btn_ok there. Swapping again on return brings the
	 * object-scoped filters back into "search_filter" and the user's filters into tmp.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		CINQUtils.cinqLog("wannago", "------------------- Search Activity - onRestart", Log.INFO);
		if (isObject != null) {

			SharedPreferences shareSearch = getSharedPreferences("search_filter",
					MODE_PRIVATE);

			if (shareSearch.contains("btn_ok")) {
				// apaga btn_ok
				shareSearch.edit().remove("btn_ok").commit();
				swapSearch(true, true);
			}
		}
	}

	/**
	 * recuperar todos os sharedPreferences
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		CINQUtils.cinqLog("wannago", "onActivityResult", Log.INFO);

		SharedPreferences shareSearch = getSharedPreferences("search_filter", MODE_PRIVATE);

		if (resultCode == Activity.RESULT_CANCELED) {
			Boolean isBack = false;

			if (data != null) {
				isBack = data.getExtras().getBoolean("search_is_back", false);
			}

			if (isBack && !shareSearch.getBoolean("search_refresh_sreen", false)) {
				shareSearch.edit().remove("search_refresh_sreen");
				return;
			}
		}

		// Preenche os campos com as informações
		// ------------------------------------------------------

		// Location
		if (shareSearch.contains("location_city_filter")) {
			String city = shareSearch.getString("location_city_filter", null);
			searchValueLocation.setText(city);
		} else {
			searchValueLocation.setText(getResources().getString(R.string.myposition));
		}

		// Keywords
		if (shareSearch.contains("keywords_filter")) {
			String keyword = shareSearch.getString("keywords_filter", null);
			searchValueKeywords.setText(keyword);
		} else {
			searchValueKeywords.setText("");
		}

		// Date
		if (shareSearch.contains("data_start_filter")) {
			long start = shareSearch.getLong("data_start_filter", 0L);
			long end = shareSearch.getLong("data_end_filter", 0L);

			// The start date counts as set only when it is above 1000 ms, and the end date is
			// appended only when it is above its own threshold. The label reads "start - end" in
			// dd/MM/yyyy.
			if (start > 1000) { // Tem data recuperada

				Date startDate = new Date(start);
				Calendar calendarStart = Calendar.getInstance();
				calendarStart.setTime(startDate);

				String strStartDate = new SimpleDateFormat("dd/MM/yyyy").format(calendarStart.getTime());

				if (end > 10800000) { // Tem data recuperada

					Date endDate = new Date(end);
					Calendar calendarEnd = Calendar.getInstance();
					calendarEnd.setTime(endDate);

					if (endDate != null) {
						String strEndDate = new SimpleDateFormat("dd/MM/yyyy").format(calendarEnd.getTime());
						strStartDate += (" - " + strEndDate);
					}
				}

				searchValueDate.setText(strStartDate);
			} else {
				searchValueDate.setText("");
			}
		} else {
			searchValueDate.setText("");
		}

		// Interests -- Caso usuário tenha marcado interesses, categorias e/ou
		// subcategorias
		String strInterest = shareSearch.getString("name_interest_filter", null);
		String nameInterest = "";
		if (strInterest != null) {
			String[] vector = strInterest.split(":");
			for (String name : vector) {
				nameInterest += name + ", ";
			}
			nameInterest = (String) nameInterest.subSequence(0, nameInterest.length() - 2);
		}

		String nameCategory = "";
		String strCategory = shareSearch.getString("name_category_filter", null);
		if (strCategory != null) {
			String[] vector = strCategory.split(":");
			for (String name : vector) {
				nameCategory += name + ", ";
			}
			nameCategory = (String) nameCategory.subSequence(0, nameCategory.length() - 2);
		}

		String categoryInterest = "";
		// If there are no interest names, only the category names are shown; if there are no
		// category names, only the interest names are shown; otherwise interests come first, then
		// categories.
		if ((nameInterest != null && nameInterest.length() == 0)) {
			categoryInterest = nameCategory;
		} else if (nameCategory != null && nameCategory.length() == 0) {
			categoryInterest = nameInterest;
		} else if (nameCategory != null && nameInterest != null) {
			categoryInterest = nameInterest + ", " + nameCategory;
		}

		searchValueInterests.setText(categoryInterest);
	}

	/**
	 * Selecting this button stores 1000 (converted to yards when the unit is 0). Tapping it again
	 * while selected removes the distance instead. The other distance handlers follow the same
	 * pattern.
	 */
	@Click
	public void search_btn_distance_1(View view) {
		SharedPreferences shareSearch = getSharedPreferences("search_filter", MODE_PRIVATE);
		SharedPreferences.Editor searchEdit = shareSearch.edit();

		// Set marcado na parte visual do botão e recup distancia
		if (setBtnDistanceBy((TextView) view)) {
			double distance = 1000;
			if (ClientAPI.getConfigUnit() == 0) {
				distance = CINQUtils.meterToYard(distance);
			}
			searchEdit.putFloat("distance_filter", (float) distance);
		} else {
			searchEdit.remove("distance_filter");
		}

		searchEdit.commit();
	}

	@Click
	public void search_btn_distance_5(View view) {
		SharedPreferences shareSearch = getSharedPreferences("search_filter", MODE_PRIVATE);
		SharedPreferences.Editor searchEdit = shareSearch.edit();

		// Set marcado na parte visual do botão e recup distancia
		if (setBtnDistanceBy((TextView) view)) {
			double distance = 5000;
			if (ClientAPI.getConfigUnit() == 0) {
				distance = CINQUtils.meterToYard(distance);
			}
			searchEdit.putFloat("distance_filter", (float) distance);
		} else {
			searchEdit.remove("distance_filter");
		}

		searchEdit.commit();
	}

	@Click
	public void search_btn_distance_15(View view) {
		SharedPreferences shareSearch = getSharedPreferences("search_filter", MODE_PRIVATE);
		SharedPreferences.Editor searchEdit = shareSearch.edit();

		// Set marcado na parte visual do botão e recup distancia
		if (setBtnDistanceBy((TextView) view)) {
			double distance = 15000;
			if (ClientAPI.getConfigUnit() == 0) {
				distance = CINQUtils.meterToYard(distance);
			}
			searchEdit.putFloat("distance_filter", (float) distance);
		} else {
			searchEdit.remove("distance_filter");
		}

		searchEdit.commit();
	}

	@Click
	public void search_btn_distance_50(View view) {
		SharedPreferences shareSearch = getSharedPreferences("search_filter", MODE_PRIVATE);
		SharedPreferences.Editor searchEdit = shareSearch.edit();

		// Set marcado na parte visual do botão e recup distancia
		if (setBtnDistanceBy((TextView) view)) {
			double distance = 50000;
			if (ClientAPI.getConfigUnit() == 0) {
				// In mile mode this button stores the yard value of 30000 m, which initScreen
				// compares against 30000 after converting back to meters.
				distance = CINQUtils.meterToYard(30000);
			}
			searchEdit.putFloat("distance_filter", (float) distance);
		} else {
			searchEdit.remove("distance_filter");
		}

		searchEdit.commit();
	}

	@Click
	public void search_btn_distance_all(View view) {
		SharedPreferences shareSearch = getSharedPreferences("search_filter", MODE_PRIVATE);
		SharedPreferences.Editor searchEdit = shareSearch.edit();

		// Set marcado na parte visual do botão e recup distancia
		if (setBtnDistanceBy((TextView) view)) {
			// 0 is sent by sendSearch, which passes on any stored distance above -1.
			searchEdit.putFloat("distance_filter", 0);
		} else {
			searchEdit.remove("distance_filter");
		}

		searchEdit.commit();
	}

	/**
	 * sendSearch runs from the dialog's show event, so the loading dialog is on screen before the
	 * work starts. The listener is set again on each click.
	 */
	@Click
	@UiThread
	public void lout_btn_ok(View view) {
		CINQUtils.cinqLog("wannago", "Button OK", Log.INFO);
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				sendSearch();	
			}
		});
		
		dialog.setMessage(getResources().getString(R.string.loading));
		dialog.show();
	}
	
	
	/**
	 * Copies each stored filter into the intent, skipping empty values, and either starts the list
	 * at once with stored coordinates or leaves that to the location lookup.
	 */
	@UiThread
	void sendSearch() {

		intentSearch = new Intent(SearchActivity.this, ListObjectActivity_.class);
		intentSearch.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		SharedPreferences shareSearch = getSharedPreferences("search_filter", MODE_PRIVATE);

		intentSearch.putExtra("search_flag", true);

		// distancia
		if (shareSearch.contains("distance_filter")) {
			float distance = shareSearch.getFloat("distance_filter", -1);
			if (distance > -1) {
				intentSearch.putExtra("search_distance", distance);
			}
		}
		
		// interest
		if (shareSearch.contains("ids_interest_filter")) {
			// Ids are stored as colon-separated numbers and are summed: "1:2:4" gives 7. A sum of
			// 0 sends no extra.
			String[] vtrInterest = shareSearch.getString("ids_interest_filter", "").split(":");
			int valueId = 0;
			for (String id : vtrInterest) {
				if (!id.equals("")) {
					valueId += Integer.valueOf(id);
				}
			}
			if (valueId > 0) {
				intentSearch.putExtra("search_interest", valueId);
			}
		}

		// Types-SubTypes
		String strFilter = "";
		ArrayList<TypePojo> categories = (ArrayList) clientAPI.getArrayOf(ArrayContents.TYPES);
		for (TypePojo typePojo : categories) {
			// The ids string is expected to end with a colon, because its last character is
			// dropped. For example "3:5:" becomes "3,5". Category 2 with ids "3:5:" and category 4
			// with only a category key give "2;3,5|4" once the trailing "|" is cut below.
			if (shareSearch.contains("ids_" + typePojo.getId() + "_filter")) {

				String strSubTypes = shareSearch.getString("ids_" + typePojo.getId()
						+ "_filter", "");
				String strSubTypes1 = (String) strSubTypes.replaceAll(":", ",").subSequence(0,
						strSubTypes.length() - 1);

				strFilter += typePojo.getId() + ";" + strSubTypes1
						+ "|";
			} else if (shareSearch.contains("category_" + typePojo.getId() + "_filter")) {
				strFilter += typePojo.getId() + "|";
			}
		}

		if (!strFilter.equals("")) {
			strFilter = (String) strFilter.subSequence(0, strFilter.length()
					- "|".length());
			intentSearch.putExtra("search_filter", strFilter);
		}

		// keywords
		if (shareSearch.contains("keywords_filter")) {
			String strKeyword = shareSearch.getString("keywords_filter", "");
			if (!strKeyword.equals("")) {
				intentSearch.putExtra("search_keyword", strKeyword);
			}
		}

		// dates
		if (shareSearch.contains("data_start_filter")) {
			long dataStart = shareSearch.getLong("data_start_filter", 0);
			long dataEnd = shareSearch.getLong("data_end_filter", 0);

			if (dataStart > 0) {
				// The stored dates are in milliseconds and are sent in seconds.
				intentSearch.putExtra("search_date_start", dataStart / 1000);
			}
			if (dataEnd > 0) {
				intentSearch.putExtra("search_date_end", dataEnd / 1000);
			}
		}

		// Sets ListObjectActivity's static forceFunction to the GET_LIST_OBJECT name before the
		// list is opened.
		ListObjectActivity.forceFunction = ClientAPI.ListFunctions.GET_LIST_OBJECT.toString();
		
		// Change location
		if (shareSearch.contains("location_city_filter")) {
			
			String latLocation = shareSearch.getString("location_lat_filter", null);
			String lngLocation = shareSearch.getString("location_lng_filter", null);
			
			if (latLocation != null && lngLocation != null) {
				intentSearch.putExtra("search_lat", latLocation);
				intentSearch.putExtra("search_lng", lngLocation);
			}
			startActivity(intentSearch);
			dialog.dismiss();
			
		} else {
			setMyPosition();
		}

		// The intent's filters are already gathered, so swapping the sets now does not change this
		// search. btn_ok is written after the swap, so it lands in the set that holds the user's
		// own filters.
		if (isObject != null) {
			swapSearch(true, true);
			SharedPreferences shareSearch1 = getSharedPreferences("search_filter", MODE_PRIVATE);
			shareSearch1.edit().putBoolean("btn_ok", true).commit();
		}		
	}

	/**
	 * Removes every filter key and empties the labels. The location keys and label are kept in
	 * object mode, because there they come from the extras. The selection is cleared first, so the
	 * final call selects 5 and does not toggle it off.
	 */
	@Click
	public void lout_btn_cancel(View view) {
		CINQUtils.cinqLog("wannago", "Button Reset", Log.INFO);

		SharedPreferences shareSearch = getSharedPreferences("search_filter", MODE_PRIVATE);
		SharedPreferences.Editor searchEdit = shareSearch.edit();

		searchEdit.remove("distance_filter");
		searchEdit.remove("keywords_filter");
		if (isObject == null) {
			searchEdit.remove("location_city_filter");
			searchEdit.remove("location_lat_filter");
			searchEdit.remove("location_lng_filter");
		}
		
		searchEdit.remove("data_start_filter");
		searchEdit.remove("data_end_filter");
		searchEdit.remove("name_interest_filter");
		searchEdit.remove("ids_interest_filter");
		searchEdit.remove("name_category_filter");

		ArrayList<TypePojo> categories = (ArrayList) clientAPI.getArrayOf(ArrayContents.TYPES);
		for (TypePojo typePojo : categories) {
			int id = typePojo.getId();
			searchEdit.remove("names_" + id + "_filter");
			searchEdit.remove("category_" + id + "_filter");
			searchEdit.remove("ids_" + id + "_filter");
		}

		searchEdit.commit();

		searchValueKeywords.setText("");
		searchValueDate.setText("");
		if (isObject == null) {
			searchValueLocation.setText(getResources().getString(R.string.myposition));
		}
		searchValueInterests.setText("");

		if (viewSeleted != null) {
			cleanBtnDistance(viewSeleted);
			viewSeleted = null;
		}

		TextView btnDistance5 = (TextView) findViewById(R.id.search_btn_distance_5);
		search_btn_distance_5(btnDistance5);
	}

	/**
	 * In object mode the location is fixed by the extras, so the picker is not opened.
	 */
	@Click
	public void search_btn_location(View view) {
		CINQUtils.cinqLog("wannago", "Button Location", Log.INFO);

		if (isObject == null) {
			Intent intent = new Intent(SearchActivity.this, SearchLocationActivity_.class);
			startActivityForResult(intent, 0);
		}
	}

	@Click
	public void search_btn_interests(View view) {
		CINQUtils.cinqLog("wannago", "Button Interests", Log.INFO);

		Intent intent = new Intent(SearchActivity.this, SearchOptionsActivity_.class);
		startActivityForResult(intent, 0);
	}

	@Click
	public void search_btn_keywords(View view) {
		CINQUtils.cinqLog("wannago", "Button Keywords", Log.INFO);

		Intent intent = new Intent(SearchActivity.this, SearchKeywordsActivity_.class);
		startActivityForResult(intent, 0);
	}

	@Click
	public void search_btn_date(View view) {
		CINQUtils.cinqLog("wannago", "Button Date", Log.INFO);

		Intent intent = new Intent(SearchActivity.this, SearchDateActivity_.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Returns true when tv becomes the selection, and false when tv was already selected, in which
	 * case the selection is cleared. The new button is highlighted before the previous one loses
	 * its colors.
	 */
	private Boolean setBtnDistanceBy(TextView tv) {
		Boolean isSelected;

		if (viewSeleted != null && viewSeleted == tv) {
			cleanBtnDistance(viewSeleted);
			viewSeleted = null;
			isSelected = false;
		} else {
			tv.setBackgroundColor(Color.parseColor("#47AFD6"));
			tv.setTextColor(Color.WHITE);

			if (viewSeleted != null) {
				cleanBtnDistance(viewSeleted);
			}
			viewSeleted = tv;
			isSelected = true;
		}

		return isSelected;
	}

	private void cleanBtnDistance(TextView tv) {
		tv.setBackgroundColor(getResources().getColor(R.color.Btn_White));
		tv.setTextColor(Color.parseColor("#999999"));
	}

	/*
	 * Minha posicao
	 */

	private LocationManager manager;
	private LocationListener locationListener;

	/**
	 * Starts a 30 s timeout, then asks each enabled provider for updates every 1000 ms and 1000 m.
	 * If neither GPS nor network is enabled, an error dialog is shown and the search falls back to
	 * ClientAPI's coordinates at once. Whichever of the first fix, the timeout or a provider being
	 * disabled comes first starts the list.
	 */
	void setMyPosition() {

		locationListener = this;

		// When no fix arrives in time, the updates are removed and the same fallback as a disabled
		// provider runs.
		timeoutLocation = new ExceptionTimeOut(30000, new ExceptionTimeOut.OnTimeOut() {
			@Override
			public void onFinishTimeOut() {
				if (manager != null) {
					manager.removeUpdates(locationListener);
				}
				CINQUtils.cinqLog("wannago", "TIMEOUT LOCATION! ", Log.ERROR);
				onProviderDisabled(LocationManager.NETWORK_PROVIDER);
			}
		});
		timeoutLocation.startTimeout();

		manager = (LocationManager) getSystemService(LOCATION_SERVICE);

		if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				&& !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			CINQUtils.cinqLog("wannago", "usuario nao habilitou localizacao para GPS nem Network ", Log.INFO);
			viewUtils.createDialogError(getResources().getString(R.string.locationgps));
			onProviderDisabled(LocationManager.NETWORK_PROVIDER);
		} else {

			if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1000, this);
			}
			if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000, this);
			}
		}
	}

	/**
	 * The first fix from either provider finishes the search. removeUpdates drops this listener
	 * from both providers, so later fixes do not start the list again.
	 */
	@Override
	public void onLocationChanged(Location location) {

		timeoutLocation.cancelTimeout();

		CINQUtils.cinqLog("wannago", "onLocationChanged", Log.INFO);

		intentSearch.putExtra("search_lat", String.valueOf(location.getLatitude()));
		intentSearch.putExtra("search_lng", String.valueOf(location.getLongitude()));

		manager.removeUpdates(locationListener);

		startActivity(intentSearch);
		dialog.dismiss();
	}

	/**
	 * Used both as the system callback and as the fallback path. Disabling any registered provider
	 * during the lookup therefore also starts the list, with ClientAPI's stored latitude and
	 * longitude.
	 */
	@Override
	public void onProviderDisabled(String provider) {

		timeoutLocation.cancelTimeout();
		CINQUtils.cinqLog("wannago", "onProviderDisabled", Log.INFO);

		intentSearch.putExtra("search_lat", String.valueOf(ClientAPI.getLatitude()));
		intentSearch.putExtra("search_lng", String.valueOf(ClientAPI.getLongitude()));

		manager.removeUpdates(locationListener);

		startActivity(intentSearch);
		
		dialog.dismiss();
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	/**
	 * Shows the "title" extra as the message. The positive button opens the "action" extra as a
	 * URI with ACTION_VIEW, and cancel only closes the dialog.
	 */
	private void showNotificationDialog(Intent notificationIntent)
	{

 
		String message = notificationIntent.getStringExtra("title");
		notificationIntent.getStringExtra("direction");
		notificationIntent.getStringExtra("zone");
		final String action = notificationIntent.getStringExtra("action");
		
		new AlertDialog.Builder(this)
		.setTitle("Wannago notification")
		.setMessage(message)
		.setPositiveButton("En savoir plus", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) { 
		        Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse(action));
		        startActivity(i);
		    }
		 })
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) { 
		        // do nothing
		    }
		 })
		.setIcon(R.drawable.launcher)
		.show();
	}
	
	/**
	 * Created as the activity is constructed, so it already exists when onCreate registers it.
	 * Each matching broadcast opens one dialog.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			
			showNotificationDialog(intent);
		}
	};

}
