/*
 * Lists city names as LocationPojo rows and turns a tap into a resolved location. A null item
 * shows the nocity string and is disabled. A tap marks the row selected, calls
 * NewTerritoryOpen.loadLocation and starts ProgressTerritory. ProgressTerritory looks the name up
 * through ClientAPI, then the platform Geocoder, then the web geocoder, and stores the coordinates
 * in ClientAPI. callTerritory then fetches local data for those coordinates and hands the location
 * to openLocation. setOnNewTerritory has to be called before the first tap, and listView is known
 * only once a row has been inflated.
 */
package com.garradex.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.garradex.R;
import com.garradex.model.pojo.LocalPojo;
import com.garradex.model.pojo.LocationPojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.QueryParams.APIFunction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPILocation;
import com.garradex.utils.CINQHttpRequestGoogleMapAPI;
import com.garradex.utils.CINQHttpRequestGoogleMapAPI_;
import com.garradex.utils.CINQViewUtils_;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class TerritoryArrayAdapter extends ArrayAdapter<LocationPojo> {
	private static int layoutID = R.layout.item_search_city;
	/**
	 * Set by isAdapterSeletion; only then do rows show the selected and unselected background
	 * colours.
	 */
	private Boolean isSeletionAdapter = false;
	/**
	 * Item of the last tapped row; clearListSelected unflags it, and the geocoding steps read its
	 * department from it.
	 */
	private LocationPojo pojoSeleted = null;
	private ClientAPI api;
	private ListView listView;
	/**
	 * nameCity and location hold the name and location being resolved; the background task and the
	 * callbacks of searchGeoCodeOnWeb and callTerritory share them.
	 */
	private String nameCity;
	private LocationPojo location;
	private CINQViewUtils_ viewUtils;
	private CINQHttpRequestGoogleMapAPI mapAPI;
	private NewTerritoryOpen territoryOpen;
	
	/**
	 * Standard Constructor
	 * @param activity
	 * @param geoTerritories
	 * @param api
	 */
	public TerritoryArrayAdapter( Activity activity, List<LocationPojo> geoTerritories, ClientAPI api ) {
		super(activity, layoutID, geoTerritories);
		this.api = api;
		viewUtils = CINQViewUtils_.getInstance_(getContext());
		mapAPI = CINQHttpRequestGoogleMapAPI_.getInstance_(this.getContext());
	}
	
	/**
	 * Call this method if the list need user seletion.
	 */
	public void isAdapterSeletion() {
		isSeletionAdapter = true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LocationPojo pojo = getItem(position);
		View rowView = convertView;
		
		if ( rowView == null ) {
			// The parent is captured only here, on first inflation, for use by clicks and
			// clearListSelected.
			listView = (ListView) parent;
			LayoutInflater inflater = ( (Activity)getContext()).getLayoutInflater();
			rowView = inflater.inflate(layoutID, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.title = (TextView) rowView.findViewById(R.id.txtNameSearchCity);
			rowView.setTag(viewHolder);
		} 
		ViewHolder holder = (ViewHolder) rowView.getTag();
		if ( isSeletionAdapter && pojo != null) {
			
			// Both colours are set, so a recycled row never keeps the selection colour of its
			// previous item.
			if ( pojo.getIsSeleted())
				rowView.setBackgroundColor(Color.parseColor("#636363"));
			else
				rowView.setBackgroundColor(Color.parseColor("#3F3F3F"));
		}
		holder.title.setText((pojo != null) ? pojo.getCity() : getContext().getResources().getString(R.string.nocity));
		// Bind position kept for ProgressTerritory, which falls back to this item when the remote
		// search finds nothing.
		holder.index = position;
		
		if(pojo != null) {
			// A reused no-city row was disabled.
			rowView.setEnabled(true);
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The position is read from the view at tap time rather than captured at bind
					// time, because the row may have been recycled.
					int idxPosition = listView.getPositionForView(v);
					
					// The earlier selection is cleared first, so only one item stays flagged.
					if ( pojoSeleted != null ) {
						clearListSelected();
					}
					pojoSeleted = getItem(idxPosition);
					pojoSeleted.setIsSeleted(true);
					v.setBackgroundColor(Color.parseColor("#636363"));
					
					ProgressTerritory progressTerritory = new ProgressTerritory();
					// The tapped view goes to the task, which reads the city name from its text.
					progressTerritory.execute(v);
					territoryOpen.loadLocation();
				}
			});
		} else {
			rowView.setOnClickListener(null);
			rowView.setEnabled(false);
		}
		
		return rowView;
	}
	
	private class ProgressTerritory extends AsyncTask<View, Void, Void> {

		@Override
		protected Void doInBackground(View... v) {
			// Runs off the main thread; every resolving step below, including callTerritory, is
			// started from here.
			ViewHolder holder = (ViewHolder) v[0].getTag();
			
			nameCity = holder.title.getText().toString();
			
			// A hit from the API already carries coordinates, so geocoding is skipped.
			location = api.searchTerritoryByName(nameCity);
			
			if( location == null ) {
				location = getItem(holder.index);
				if ( Geocoder.isPresent()) {
					
					// The Geocoder is queried with the French locale on city, department and
					// France, for up to 10 matches, and the first match is used.
					Geocoder geocoder = new Geocoder(getContext(), Locale.FRANCE);
					List<Address> addresses = null;
					try {
						addresses = geocoder.getFromLocationName(nameCity+", "+pojoSeleted.getDept()+", France", 10);
					} catch (IllegalArgumentException iae) {
						Log.e("wannago", "TerritoryArrayAdapter IllegalArgumentException: " + iae.getMessage());
					} catch (IOException ioe) {
						Log.e("wannago", "TerritoryArrayAdapter IOException: " + ioe.getMessage());
					}
					
					if ( addresses != null && !addresses.isEmpty() ) {
						Address address = addresses.get(0);
						
						ClientAPI.setLocation(address.getLatitude(), address.getLongitude());
						
						location.setLongitude(address.getLongitude());
						location.setLatitude(address.getLatitude());
						callTerritory();
					} else {
						searchGeoCodeOnWeb();
					}
				} else {
					searchGeoCodeOnWeb();
				}
			} else {
				ClientAPI.setLocation(location.getLatitude(), location.getLongitude());
				callTerritory();
			}
			
			return null;
		}
		
	}
	
	private void searchGeoCodeOnWeb() {
		
		mapAPI.setAddress(nameCity+",\t"+pojoSeleted.getDept()+", France");
		// The success callback stores the point in ClientAPI and copies it into location before
		// calling callTerritory.
		mapAPI.setOnHttpRequestGoogleMapAPI(new CINQHttpRequestGoogleMapAPI.OnHttpRequestGoogleMapAPI() {
			
			@Override
			public void onRequestSuccessGoogleMap(Object o) {
				
				GeoPoint point = (GeoPoint) o;
				
				ClientAPI.setLocation(point);
				location.setLongitude(ClientAPI.getLongitude());
				location.setLatitude(ClientAPI.getLatitude());
				callTerritory();
			}
		});
		
		mapAPI.sendRequest();
	}
	
	/**
	 * Needs the ClientAPI coordinates to be set first; each lookup path sets them just before
	 * calling this.
	 */
	private void callTerritory() {
	
		QueryParamsAPILocation queryObject = new QueryParamsAPILocation();
		queryObject.setDefaultQuery();
		queryObject.setFunction(APIFunction.get_local);
		queryObject.setLongitude( ClientAPI.getLongitude() );
		queryObject.setLatitude( ClientAPI.getLatitude() );
		
		api.get_local(queryObject, new ClientAPI.ResponseAPI() {
			
			@Override
			public void onSuccess(Object obj) {
				LocalPojo localPojo = ClientAPI.getLocal();
				
				// The city goes through a static setter on LocalPojo, while the change flag and a
				// missing name go on the instance held by ClientAPI.
				LocalPojo.setCity(nameCity);
				
				localPojo.setIsChangeLocation(true);
				
				// An existing name is kept; only a missing one is filled in and saved back.
				if(localPojo.getNameCity() == null) {
					localPojo.setNameCity(nameCity);
					ClientAPI.setLocal(localPojo); 
				}
				
				territoryOpen.openLocation(location);
			}
			
			@Override
			public void onError(String message) {
				
				// Any failure shows the same wifi_error dialog, and openLocation is not called.
				viewUtils.createDialogError(getContext().getResources().getString(R.string.wifi_error));
			}
		});
	};
	
	/**
	 * Returns the tapped item, which may be a different object from the resolved location passed
	 * to openLocation.
	 */
	public LocationPojo getLocation() {
		return pojoSeleted;
	}
	
	static class ViewHolder {
		public int index;
		public TextView title;
	}
	
	public void clearListSelected() {
		// Only rows currently attached to the list are repainted; off-screen rows take their
		// colour from the isSeleted flag when they are next bound.
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			child.setBackgroundColor(Color.parseColor("#3F3F3F"));
		}

		if (pojoSeleted != null)
			pojoSeleted.setIsSeleted(false);

	}
	
	public void setOnNewTerritory(NewTerritoryOpen territory) {
		 territoryOpen = territory;
	}
	
	/**
	 * Receives the two stages of a territory tap, in the order loadLocation then openLocation.
	 */
	public interface NewTerritoryOpen {
		/**
		 * Called once the selected territory's location has been resolved
		 */
		 void openLocation(LocationPojo location);
		 /**
		  * Called when a territory is selected, before its location is resolved
		  */
		 void loadLocation();
	 }
}
