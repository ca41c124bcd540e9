/*
 * Lets the user pick a territory either by typing a city or by using the device's position, and
 * reports progress and the choice to an OnSelectedNewTerritory listener. Typing goes through
 * onTextChanged, which shows recent searches or queries get_locations, and every result list ends
 * in setListAdapterLocation. The position button starts location updates guarded by a timeout. A
 * first fix, the timeout or having no provider each lead to loadMyPosition, which asks get_local
 * for the place and picks the listener callback by whether intros exist. getSearchCityField
 * separately turns the typed text into coordinates, blocking until a geocoder or web answer is
 * ready.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.adapters.TerritoryArrayAdapter;
import com.garradex.model.pojo.LocalPojo;
import com.garradex.model.pojo.LocationPojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.QueryParams.APIFunction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPILocation;
import com.garradex.utils.CINQHttpRequestGoogleMapAPI;
import com.garradex.utils.CINQHttpRequestGoogleMapAPI_;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;
import com.garradex.utils.ExceptionTimeOut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.ProgressDialog;

@EViewGroup
public class LayoutLocation extends LinearLayout implements TextWatcher,
		LocationListener {

	/**
	 * Tells the listener which flow an event came from: the list of typed or stored locations uses
	 * TYPE_TERRITORY, the device position flow uses TYPE_MA_POSITION.
	 */
	public enum TypeSearchTerritory {
		TYPE_TERRITORY, TYPE_MA_POSITION
	}

	/**
	 * Set through setOnClickTerritory. The list-driven events null-check it and log instead, but
	 * the position flow calls it directly, so it must be set before the position button is used.
	 */
	public interface OnSelectedNewTerritory {
		/**
		 * Loading of a territory has started.
		 * 
		 * @param type
		 *            - Can be found in {@link TypeSearchTerritory}.
		 */
		void onProgressLoadTerritory(TypeSearchTerritory type);

		/**
		 * The territory list was loaded.
		 * 
		 * @param type
		 *            - Can be found in {@link TypeSearchTerritory}.
		 */
		void onFinishLoadTerritory(TypeSearchTerritory type);

		/**
		 * Opens a location that has intros.
		 * 
		 * @param type
		 *            - Can be found in {@link TypeSearchTerritory}.
		 */
		void onClickTerritory(TypeSearchTerritory type);

		/**
		 * Opens a location that has no intros.
		 * 
		 * @param type
		 *            - Can be found in {@link TypeSearchTerritory}.
		 */
		void onClickLocation(TypeSearchTerritory type);
	}

	@Bean
	ClientAPI clientAPI;

	@Bean
	CINQViewUtils viewUtils;

	Activity activity;

	@ViewById
	Button btnMyPositionSearchCity;

	@ViewById
	ListView lstSearchCity;

	@ViewById
	LayoutBarSearch barSearch;

	private OnSelectedNewTerritory newTerritory = null;

	/**
	 * Latest text typed into the search bar; get_locations replies are compared against it so that
	 * only the newest query's results are shown.
	 */
	private String searchWord = "";
	/**
	 * Selection mode, turned on only by setListViewSelection: the position search shows a progress
	 * dialog and clears the list selection, the chosen city is copied into the search bar, and
	 * onTextChanged skips changes while the field is unfocused.
	 */
	private Boolean isListLocationSelection = false;

	public LayoutLocation(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor the context is not an Activity, so the cast is skipped and activity
		// stays null.
		if (!isInEditMode())
			activity = (Activity) context;
	}

	@AfterViews
	void initLocation() {
		barSearch.editSearch.addTextChangedListener(this);
		barSearch.editSearch.setHint(R.string.rechercher_une_ville);

		// btnMyPositionSearchCity and closeDialogMyPosition use this dialog and assume it is
		// non-null.
		dialog = new ProgressDialog(activity);
	}

	/**
	 * Shows recent searches, or nearby locations from get_locations when there are none.
	 */
	private void loadDataLocation() {

		List<LocationPojo> locations = new ArrayList<LocationPojo>();

		// The thread blocks in wait() on the list until some thread calls notify on that same list
		// object, so getLastLocationsSearch must arrange that; an interrupt only prints the trace
		// and goes on with whatever the list holds.
		synchronized (locations) {
			try {
				clientAPI.getLastLocationsSearch(locations);
				locations.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// With no stored searches, the query uses the stored coordinates and an empty search
		// string.
		if (locations.size() == 0) {
			QueryParamsAPILocation query = new QueryParamsAPILocation();
			query.setDefaultQuery();
			query.setFunction(APIFunction.get_locations);
			query.setLongitude(ClientAPI.getLongitude());
			query.setLatitude(ClientAPI.getLatitude());
			query.setSearch("");

			clientAPI.get_locations(query, new ClientAPI.ResponseAPI() {

				@Override
				public void onSuccess(Object resp) {
					// Element 0 of the response list holds the locations.
					List<LocationPojo> locations = (List<LocationPojo>) ((List<?>) resp)
							.get(0);
					setListAdapterLocation(locations);
				}

				@Override
				public void onError(String message) {
					viewUtils.createDialogError(getResources().getString(
							R.string.wifi_error));
				}
			});

		} else {
			setListAdapterLocation(locations);
		}
	}

	/**
	 * Marks the lstSearchCity list as a selection list.
	 */
	public void setListViewSelection() {
		isListLocationSelection = true;
	}

	@UiThread
	public void reloadLocationFields() {
		barSearch.closeKeyBoard();
		barSearch.editSearch.setHint(R.string.rechercher_une_ville);
		barSearch.editSearch.setText("");
	}

	public void openKeyBoard() {
		barSearch.openKeyBoard();
	}

	public void setOnClickTerritory(OnSelectedNewTerritory selectedNewTerritory) {
		this.newTerritory = selectedNewTerritory;
	}

	/**
	 * Replaces the list's adapter on the UI thread and routes the adapter's open and load events
	 * to the listener.
	 */
	@UiThread
	protected void setListAdapterLocation(List<LocationPojo> locations) {

		TerritoryArrayAdapter adapter;

		if (locations.size() > 0) {

			adapter = new TerritoryArrayAdapter(activity, locations, clientAPI);
		} else {
			// An empty result becomes a one-element list holding null, so the adapter still
			// receives one row; how that row is drawn is up to TerritoryArrayAdapter.
			List<LocationPojo> resultZero = new ArrayList<LocationPojo>();
			resultZero.add(null);
			adapter = new TerritoryArrayAdapter(activity, resultZero, clientAPI);
		}

		if (isListLocationSelection)
			adapter.isAdapterSeletion();

		lstSearchCity.setAdapter(adapter);

		adapter.setOnNewTerritory(new TerritoryArrayAdapter.NewTerritoryOpen() {

			@Override
			public void openLocation(LocationPojo location) {
				if (newTerritory == null)
					CINQUtils.cinqLog("wannago",
							"It can't load territory and location.",
							Log.ERROR);
				else {
					// The location is recorded with the client first; then non-null intros on
					// ClientAPI.getLocal() route to onClickTerritory, otherwise to
					// onClickLocation.
					clientAPI.addNewLocaiton(location);

					// Intro
					if (ClientAPI.getLocal().getIntros() != null)
						newTerritory
								.onClickTerritory(TypeSearchTerritory.TYPE_TERRITORY);
					// Places list
					else
						newTerritory
								.onClickLocation(TypeSearchTerritory.TYPE_TERRITORY);
				}
			}

			/**
			 * Load the location selected
			 */
			@Override
			@UiThread
			public void loadLocation() {
				if (newTerritory == null)
					CINQUtils.cinqLog("wannago",
							"It can't load territory and location.",
							Log.ERROR);
				else {
					newTerritory
							.onProgressLoadTerritory(TypeSearchTerritory.TYPE_TERRITORY);

					if (isListLocationSelection) {
						// Focus moves to the list before setText, so the text change below does
						// not start a new search.
						lstSearchCity.requestFocus();
						TerritoryArrayAdapter listAdapter = (TerritoryArrayAdapter) lstSearchCity
								.getAdapter();

						barSearch.editSearch.setText(listAdapter.getLocation()
								.getCity());
						barSearch.closeKeyBoard();
					}
				}
			}
		});

		// Fires only after the new adapter and its listener are in place.
		if (newTerritory != null)
			newTerritory
					.onFinishLoadTerritory(TypeSearchTerritory.TYPE_TERRITORY);
	}

	private ProgressDialog dialog;

	LocationListener locationListener;

	private ExceptionTimeOut timeoutLocation;

	private LocationManager manager;

	/**
	 * Runs off the UI thread. It stops this listener's updates, then asks get_local about the
	 * coordinates ClientAPI holds, which onLocationChanged or onProviderDisabled store just before
	 * calling here.
	 */
	@Background
	void loadMyPosition() {

		LocationManager manager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		manager.removeUpdates(this);

		QueryParamsAPILocation queryObject = new QueryParamsAPILocation();
		queryObject.setDefaultQuery();
		queryObject.setFunction(APIFunction.get_local);
		queryObject.setLongitude(ClientAPI.getLongitude());
		queryObject.setLatitude(ClientAPI.getLatitude());

		clientAPI.get_local(queryObject, new ClientAPI.ResponseAPI() {

			@Override
			public void onSuccess(Object response) {
				// Intro
				if (ClientAPI.getLocal().getIntros() != null)
					newTerritory
							.onClickTerritory(TypeSearchTerritory.TYPE_MA_POSITION);
				// Places list
				else
					newTerritory
							.onClickLocation(TypeSearchTerritory.TYPE_MA_POSITION);

				// In selection mode the dialog shown by the button is closed after either outcome.
				if (isListLocationSelection)
					closeDialogMyPosition();
			}

			@Override
			public void onError(String message) {
				CINQUtils.cinqLog("wannago",
						"Error - It was not possible to load get_local: "
								+ message, Log.ERROR);
				viewUtils.createDialogError(getResources().getString(
						R.string.wifi_error));
				if (isListLocationSelection)
					closeDialogMyPosition();
			}
		});

	}

	@UiThread
	protected void closeDialogMyPosition() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Starts the device position flow; onLocationChanged, onProviderDisabled and the timeout each
	 * end in loadMyPosition.
	 */
	@Click
	void btnMyPositionSearchCity() {

		if (isListLocationSelection) {
			dialog.show();

			if (lstSearchCity.getAdapter() != null)
				((TerritoryArrayAdapter) lstSearchCity.getAdapter())
						.clearListSelected();
		}

		locationListener = this;
		// Created and started before any provider check, because onProviderDisabled calls
		// timeoutLocation.cancelTimeout() and may run right below. When it fires, it shows an
		// error, stops updates and falls back to the stored coordinates.
		timeoutLocation = new ExceptionTimeOut(20000, new ExceptionTimeOut.OnTimeOut() {

			@Override
			public void onFinishTimeOut() {
				viewUtils.createDialogError(getResources().getString(
						R.string.gpsnetwork));
				// Guards the case where manager has not been fetched yet.
				if (manager != null)
					manager.removeUpdates(locationListener);
				onProviderDisabled(LocationManager.NETWORK_PROVIDER);
			}
		});
		timeoutLocation.startTimeout();

		manager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);

		// With neither provider on, the error is shown and the flow goes on at once with the
		// stored coordinates.
		if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				&& !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			viewUtils.createDialogError(getResources().getString(
					R.string.locationgps));
			onProviderDisabled(LocationManager.NETWORK_PROVIDER);
		} else {
			// Each enabled provider is registered with at least 1000 ms and 1000 m between
			// updates; the first fix from either one removes both in onLocationChanged.
			if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						1000, 1000, locationListener);
			}
			if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				manager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 1000,
						locationListener);
			}
		}

		newTerritory
				.onProgressLoadTerritory(TypeSearchTerritory.TYPE_MA_POSITION);
	}

	/**
	 * Localização do endereço informado.
	 * 
	 * @return Localização do endereço informado.
	 */
	public LocationPojo getSearchCityField() {
		// Tries the device Geocoder for one match first; the web lookup is used when no Geocoder
		// is present, or when it throws or finds nothing.
		List<Address> geocodeResults = null;

		if (Geocoder.isPresent()) {
			Geocoder coder = new Geocoder(getContext());
			try {
				geocodeResults = coder.getFromLocationName(
						barSearch.getTextSearch(), 1);

			} catch (IllegalArgumentException e) {
				Log.e("wannago",
						"TerritoryArrayAdapter IllegalArgumentException: "
								+ e.getMessage());
			} catch (IOException e) {
				Log.e("wannago", "TerritoryArrayAdapter IOException: "
						+ e.getMessage());
			}

			if (geocodeResults == null || geocodeResults.size() < 1) {
				searchGeoCodeOnWeb();
			} else {
				// Only city, longitude and latitude are filled.
				location = new LocationPojo();
				// City is the typed text, not a name from the Address, and unlike the web path
				// this branch leaves ClientAPI's stored location unchanged.
				Address address = geocodeResults.get(0);

				location.setCity(barSearch.getTextSearch());
				location.setLongitude(address.getLongitude());
				location.setLatitude(address.getLatitude());
			}
		} else
			searchGeoCodeOnWeb();

		synchronized (lockLocation) {
			// Waits only when the web lookup was started, which is exactly when geocodeResults is
			// null or empty. Looping on webAnswered covers a callback that came before the wait
			// and wakeups that did not come from the callback.
			if (geocodeResults == null || geocodeResults.size() == 0) {
				try {
					while (!webAnswered)
						lockLocation.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// Null when the web lookup found nothing.
		return location;
	}

	/**
	 * Result of the latest getSearchCityField lookup, written by the Geocoder branch or by the web
	 * callback.
	 */
	private LocationPojo location;
	private Object lockLocation = new Object();
	// Set by the web lookup's callback, so an answer that comes before the caller waits is not lost.
	private boolean webAnswered;

	/**
	 * Starts an asynchronous geocode of the search text; its callback fills location and sets
	 * webAnswered under lockLocation, which releases getSearchCityField.
	 */
	private void searchGeoCodeOnWeb() {
		CINQHttpRequestGoogleMapAPI mapAPI_ = CINQHttpRequestGoogleMapAPI_
				.getInstance_(getContext());
		// A lookup that finds nothing returns null, not the previous search's location.
		location = null;
		webAnswered = false;

		mapAPI_.setAddress(barSearch.getTextSearch());
		mapAPI_.setOnHttpRequestGoogleMapAPI(new CINQHttpRequestGoogleMapAPI.OnHttpRequestGoogleMapAPI() {

			@Override
			public void onRequestSuccessGoogleMap(Object object) {
				if (object != null) {
					location = new LocationPojo();
					GeoPoint p = (GeoPoint) object;

					ClientAPI.setLocation(p);

					location.setCity(barSearch.getTextSearch());
					// GeoPoint holds microdegrees, so dividing by 1E06 gives degrees: 48856613
					// becomes 48.856613.
					location.setLongitude((double) p.getLongitudeE6()
							/ 1E06);
					location.setLatitude((double) p.getLatitudeE6()
							/ 1E06);
				}
				// Set and notified even when object is null, so a failed lookup still releases the
				// waiting caller.
				synchronized (lockLocation) {
					webAnswered = true;
					lockLocation.notify();
				}

			}
		});

		mapAPI_.sendRequest();
	}

	@Override
	public void onLocationChanged(Location location) {
		// First fix from any registered provider. Stopping updates and the timeout keeps a later
		// fix or the timeout from running the flow again; the cached city and local are cleared
		// before the new coordinates are stored.
		Log.e("wannago",
				"------ Inicio da execucao onLocationChanged - LayoutLocation. ------");

		if (manager != null)
			manager.removeUpdates(this);
		
		
		timeoutLocation.cancelTimeout();
		LocalPojo.setCity(null);
		ClientAPI.setLocal(null);
		ClientAPI.setLocation(location.getLatitude(), location.getLongitude());

		Log.e("wannago",
				"------ Antes do metodos loadMyPosition - LayoutLocation. ------");
		loadMyPosition();
		Log.e("wannago",
				"------ Depois do metodos loadMyPosition - LayoutLocation. ------");
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Also the fallback for the timeout and the no-provider case: it stops the same things but
		// keeps ClientAPI's current coordinates, so get_local is asked about the last known
		// position.
		Log.e("wannago",
				"------ Inicio da execucao onProviderDisabled - LayoutLocation. ------");
		if (manager != null)
			manager.removeUpdates(this);
		
		
		timeoutLocation.cancelTimeout();
		LocalPojo.setCity(null);
		ClientAPI.setLocal(null);
		ClientAPI.setLocation(ClientAPI.getLatitude(), ClientAPI.getLongitude());

		Log.e("wannago",
				"------ Antes do metodos loadMyPosition - LayoutLocation. ------");
		loadMyPosition();
		Log.e("wannago",
				"------ Depois do metodos loadMyPosition - LayoutLocation. ------");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.e("wannago",
				"------ Inicio da execucao onProviderEnabled - LayoutLocation. ------");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.e("wannago",
				"------ Inicio da execucao onStatusChanged - LayoutLocation. ------");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// In selection mode, text set while the field is unfocused is ignored.
		if (!isListLocationSelection || barSearch.editSearch.isFocused()) {
			searchWord = s.toString();

			// Empty text shows recent searches, but only once the database helper exists.
			if (searchWord.toString().equals("")) {
				if (clientAPI.getDatabaseHelper() != null)
					loadDataLocation();
			} else {
				QueryParamsAPILocation query = new QueryParamsAPILocation();
				query.setDefaultQuery();
				query.setFunction(APIFunction.get_locations);
				query.setLongitude(ClientAPI.getLongitude());
				query.setLatitude(ClientAPI.getLatitude());
				query.setSearch(searchWord);

				clientAPI.get_locations(query, new ClientAPI.ResponseAPI() {

					@Override
					public void onSuccess(Object response) {
						List<LocationPojo> locations = (List<LocationPojo>) ((List<?>) response)
								.get(0);
						// Element 1 is the word the reply was made for. If the user types "Pa" and
						// then "Par", a late reply for "Pa" no longer matches searchWord and is
						// dropped.
						String searchWord = (String) ((List<?>) response)
								.get(1);

						if (searchWord.equals(LayoutLocation.this.searchWord))
							setListAdapterLocation(locations);
					}

					@Override
					public void onError(String message) {
						viewUtils.createDialogError(getResources().getString(
								R.string.wifi_error));
					}
				});

			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
