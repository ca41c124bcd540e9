/*
 * A panel that shows points on an embedded Google map and draws a route from the user to one
 * chosen point. addListPoint places many markers, while addOnePoint focuses on one object and
 * stores it in objectPojo as the route destination. The itinerary dialog collects a start address
 * and a travel mode. Routing then either sends a directions request from an address or stored
 * position, or waits for a location fix and sends it from onLocationChanged. The helper's success
 * callback reaches showRoute, which draws the line and fills the distance and time bar; mode,
 * txtAddress, dialog and bounds carry state between these steps.
 */
package com.garradex.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.slidingmenu.lib.SlidingMenu;
import com.garradex.R;
import com.garradex.controller.ObjectActivity_;
import com.garradex.model.pojo.LocalPojo;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.model.pojo.ProfilePojo;
import com.garradex.model.pojo.TypePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQHttpRequestDirectionGoogleMapAPI;
import com.garradex.utils.CINQHttpRequestDirectionGoogleMapAPI.LanguageMap;
import com.garradex.utils.CINQHttpRequestDirectionGoogleMapAPI.StatusMap;
import com.garradex.utils.CINQHttpRequestDirectionGoogleMapAPI.UnitsDistance;
import com.garradex.utils.CINQHttpRequestDirectionGoogleMapAPI_;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;
import com.garradex.utils.ExceptionTimeOut;
import com.garradex.utils.cinqgooglemaps.pojo.CINQDirectionMap;
import com.garradex.utils.cinqgooglemaps.pojo.CINQLegMap;
import com.garradex.utils.cinqgooglemaps.pojo.CINQRouteMap;
import com.garradex.utils.cinqgooglemaps.pojo.CINQStepMap;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;

@EViewGroup
public class LayoutMap extends RelativeLayout implements GoogleMap.OnInfoWindowClickListener,
						LocationListener,
										CINQHttpRequestDirectionGoogleMapAPI.OnHttpRequestDirectionGoogleMapAPI {
	
	/**
	 * Result kind carried by onCINQResponseRequest.
	 */
	public enum AlertMap {
		OK, ERRO
	}
	
	/**
	 * Callbacks a caller registers through setOnCinqMapElement.
	 */
	public interface OnCINQMapElement {
		public void onCINQResponseRequest(AlertMap type);
		public void onCINQRoute(CINQDirectionMap model);
	}

	/**
	 * Focused point and route destination. addOnePoint sets it, addListPoint sets it to null, and
	 * the route senders read it. onInfoWindowClick opens details only while it is null.
	 */
	ObjectPojo objectPojo = null;
	
	/**
	 * Travel mode for the next route request. The dialog buttons or the trace methods set it, and
	 * showRoute sets it back to null after a route is drawn, but not after an error status.
	 */
	private CINQHttpRequestDirectionGoogleMapAPI.ModeRoute mode = null;
	private OnCINQMapElement listener = null;
	
	/**
	 * Address field of the itinerary dialog, or null once OK or the back button has run.
	 * sendRouteByAddressStart treats null as a request to start from the stored client position.
	 */
	private EditText txtAddress = null;
	/**
	 * Text from the last OK press, put back into the field when the dialog reopens; the reset
	 * button clears it.
	 */
	private String lastAddressInform = null;
	
	/**
	 * Progress dialog shown while a route is pending. It is created only when the map exists, and
	 * each end path of a request dismisses it.
	 */
	ProgressDialog dialog = null;
	Context _context;
	/**
	 * Every object passed to addListPoint, kept so a marker title can be matched back to its
	 * object; nothing removes entries.
	 */
	List<ObjectPojo> pojosMap;
	// INJECT BEAN
	@Bean
	ClientAPI api;
	// utils view
	@Bean
	CINQViewUtils viewUtils;

	// Layout components
	@ViewById
	LinearLayout lytBarDirectionRoute;
	@ViewById
	LinearLayout lytBarItinerary;
	
	// Map
	GoogleMap map;
	
	/**
	 * Toggled by btnMapBack, so setSlidingMenu must run before that button is pressed.
	 */
	SlidingMenu menu;
	
	/**
	 * In the layout editor preview nothing is set up; otherwise the point list and the shared
	 * bounds builder are created here so addListPoint can extend them.
	 */
	public LayoutMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()) {
			_context = context;
			Log.e("wannago", "LayoutMap - Construtor");
			pojosMap = new ArrayList<ObjectPojo>();
			bounds = new LatLngBounds.Builder();
		}
	}

	public void setSlidingMenu(SlidingMenu sm) {
		this.menu = sm;
	}
	
	/**
	 * Runs after view injection and looks up the fragment with id map in the hosting activity.
	 * Both branches do the same lookup, one cast to the detail activity class. If getMap returns
	 * null, the listener, my-location layer and progress dialog stay unset, and each method
	 * guarded by a map check does nothing.
	 */
	@AfterViews
	void initMap() {
		if(!isInEditMode()) {
			if(this.getContext().getClass() == ObjectActivity_.class)
				map = ((SupportMapFragment) ((ObjectActivity_) getContext()).getSupportFragmentManager()
						.findFragmentById(R.id.map)).getMap();
			else
				map = ((SupportMapFragment) ((FragmentActivity) getContext()).getSupportFragmentManager()
						.findFragmentById(R.id.map)).getMap();
			if (map != null) {
				this.map.setOnInfoWindowClickListener(this);
				this.map.setMyLocationEnabled(true);
				this.mUiSettings = this.map.getUiSettings();
				dialog = new ProgressDialog(this.getContext());
			}
		}
	}
	
	/**
	 * Set a listener for map element messages.
	 * @param listener
	 */
	public void setOnCinqMapElement(OnCINQMapElement listener) {
		this.listener = listener;
	}
	
	/**
	 * Bound by method name to the view with id btnMapBack. Nulling txtAddress makes a later
	 * address route start from the stored client position.
	 */
	@Click
	void btnMapBack() {
		txtAddress = null;
		menu.toggle();;
	}
	
	/**
	 * Opens the itinerary dialog, hides the route bar and redraws the map with only the focused
	 * point. The mode buttons only set mode; nothing is requested until OK is pressed. addOnePoint
	 * dereferences objectPojo, so a focused object must already be set.
	 */
	@Click
	void imgBtnItenerary() {
		lytBarDirectionRoute.setVisibility(View.GONE);
		final AlertDialog dialog = this.viewUtils.createCustomDialog(R.layout.dialog_itinerary);
		dialog.show();
		txtAddress = (EditText) dialog.findViewById(R.id.itinerary_address);
		final RelativeLayout btnOk = (RelativeLayout) dialog.findViewById(R.id.itinerary_btn_ok);
		final RelativeLayout btnReset = (RelativeLayout) dialog.findViewById(R.id.itinerary_btn_reset);
		final LinearLayout btnBus = (LinearLayout) dialog.findViewById(R.id.itinerary_bus);
		final LinearLayout btnWalk = (LinearLayout) dialog.findViewById(R.id.itinerary_walk);
		final LinearLayout btnCar = (LinearLayout) dialog.findViewById(R.id.itinerary_car);
		
		// Also sets each button tag to false, which setButtonModeSeleted later unboxes, so this
		// must run before any mode click. mode itself keeps its earlier value.
		setButtonModeSeleted(null, btnBus, btnWalk, btnCar);
		// map.clear inside removes any earlier route line.
		addOnePoint(objectPojo);
		txtAddress.setHint(R.string.myposition);
		// Prefill order: the last confirmed text, else the city, else empty so the my-position
		// hint shows.
		if(this.lastAddressInform != null)
			txtAddress.setText(this.lastAddressInform);
		else if(LocalPojo.getCity() != null)
			txtAddress.setText(LocalPojo.getCity());
		txtAddress.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter only hides the soft keyboard; returning false leaves the key unconsumed.
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					txtAddress.requestFocus();
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(txtAddress.getWindowToken(), 0);  
				}
				return false;
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no mode chosen, OK only saves the text and closes. An empty field routes
				// from a live location fix. Any other text goes through sendRouteByAddressStart,
				// which still uses the stored client position when the text equals the city.
				if(mode != null) {
					if(txtAddress.getText().toString().equals(""))
					{
						if(mode == CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.driving)
							traceRouteCurrentPositionWithDriving();
						else if(mode == CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.walking)
							traceRouteCurrentPositionWithWalking();
						else if(mode == CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.transit)
							traceRouteCurrentPositionWithTransit();
					}
					else
					{
						// Reads txtAddress, so it has to run before the field is nulled below.
						sendRouteByAddressStart();
					}
				}
				lastAddressInform = txtAddress.getText().toString();
				// Null marks the dialog as closed for later sendRouteByAddressStart calls.
				txtAddress = null;
				dialog.dismiss();
			}
		});
		
		// Resets saved text and mode and refills the city, so OK after reset does nothing until a
		// mode is picked again.
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastAddressInform = null;
				txtAddress.setText("");
				if(LocalPojo.getCity() != null)
					txtAddress.setText(LocalPojo.getCity());
				mode = null;
				setButtonModeSeleted(null, btnBus, btnWalk, btnCar);
			}
		});
		
		// Each mode button highlights itself and sets mode: bus maps to transit, walk to walking
		// and car to driving.
		btnBus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonModeSeleted(v, btnBus, btnWalk, btnCar);
				mode = CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.transit;
			}
		});
		
		btnWalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonModeSeleted(v, btnBus, btnWalk, btnCar);
				mode = CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.walking;
			}
		});
		
		btnCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonModeSeleted(v, btnBus, btnWalk, btnCar);
				mode = CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.driving;
			}
		});
	}
	
	/**
	 * Sets all three buttons to unselected, then highlights current if its tag is false. Since
	 * every tag was just set to false, a passed button is always highlighted, even on a second
	 * press. Passing null clears every highlight.
	 */
	private void setButtonModeSeleted(View current, LinearLayout btnBus, LinearLayout btnWalk, LinearLayout btnCar) {
		btnBus.setTag(false);
		btnWalk.setTag(false);
		btnCar.setTag(false);
		btnBus.setBackgroundResource(R.drawable.background_button_light);
		btnWalk.setBackgroundResource(R.drawable.background_button_light);
		btnCar.setBackgroundResource(R.drawable.background_button_light);
		if(current != null) {
			LinearLayout view = (LinearLayout) current;
			Boolean isSeleted = (Boolean) view.getTag();
			if(!isSeleted) {
				view.setBackgroundColor(Color.LTGRAY);
				view.setTag(true);
			}
		}
	}
	
	@UiThread
	public void addListPoint(List<ObjectPojo> pojos) {
		if(map != null) {
			objectPojo = null;
			pojosMap.addAll(pojos);
			for(int i = 0; i < pojos.size(); i++) {
				ObjectPojo pojo = pojos.get(i);
				BitmapDescriptor icon = getIconById(pojo);
				LatLng pointMap = new LatLng(pojo.getLatitude(), pojo.getLongitude());
				map.addMarker(new MarkerOptions()
					.icon(icon)
					.position(pointMap)
					.title(pojo.getName()));
				// Extends the field, not a fresh builder, so repositionMap can refit to the whole
				// list later.
				bounds = bounds.include(pointMap);
			}
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
		}
	}
	
	/**
	 * Switches to single-point mode: it clears all markers and lines and draws only this object.
	 * It zooms to the maximum level divided by 1.5; for example, a maximum of 21 gives 14. The
	 * local builder shadows the field, so the list bounds stay untouched. The itinerary bar shows
	 * the object name.
	 */
	@UiThread
	public void addOnePoint(ObjectPojo pojo) {
		if(map != null) {
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			
			// Update object
			objectPojo = pojo;
			
			map.clear();
			
			LatLng pointMap = new LatLng(objectPojo.getLatitude(), objectPojo.getLongitude());
			bounds.include(pointMap);
			BitmapDescriptor icon = getIconById(pojo);
			
			map.addMarker(new MarkerOptions()
				.icon(icon)
				.position(pointMap)
				.title(objectPojo.getName()));
			float maxZoom = map.getMaxZoomLevel();
			CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(pointMap, (float) (maxZoom / 1.5)));
			map.moveCamera(cameraUpdate);
			
			lytBarItinerary.setVisibility(View.VISIBLE);
			TextView nameObject = (TextView) lytBarItinerary.findViewById(R.id.txtMapName);
			nameObject.setText(objectPojo.getName());
		}
	}
	
	/**
	 * Moves the camera back to the focused point at the same zoom as addOnePoint, or in list mode
	 * to the bounds of all listed points.
	 */
	@UiThread
	public void repositionMap() {
		if(map != null) {
			if(objectPojo != null) {
				LatLng pointMap = new LatLng(objectPojo.getLatitude(), objectPojo.getLongitude());
				float maxZoom = map.getMaxZoomLevel();
				CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(pointMap, (float) (maxZoom / 1.5)));
				map.moveCamera(cameraUpdate);
			} else {
				map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
			}
		}
	}
	/**
	 * Trece a route to position current to a @ObjectPojo for walk
	 */
	public void traceRouteCurrentPositionWithWalking()
	{
		if(map != null) {
			dialog.show();
			// mode is set before the location request because onLocationChanged reads it when the
			// fix arrives.
			mode = CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.walking;
			/*
			 * Only need ask for position current user! and send user
			 */
			sendRouteByCurrentPosition();
		}
	}
	
	/**
	 * Trece a route to position current to a @ObjectPojo for drive!
	 */
	public void traceRouteCurrentPositionWithDriving()
	{
		if(map != null) {
			dialog.show();
			mode = CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.driving;
			/*
			 * Only need ask for position current user! and send user
			 */
			sendRouteByCurrentPosition();
		}
	}
	
	/**
	 * Trece a route to position current to a @ObjectPojo and use transit transport!
	 */
	public void traceRouteCurrentPositionWithTransit() 
	{
		if(map != null) {
			dialog.show();
			mode = CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.transit;
			/*
			 * Only need ask for position current user! and send user
			 */
			sendRouteByCurrentPosition();
		}
	}
	
	/**
	 * Trace a route with walking!!
	 */
	public void traceRouteAddressWithWalking() {
		// These address variants read txtAddress, so when it is null they route from the stored
		// client position.
		if(map != null) {
			dialog.show();
			mode = CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.walking;
			sendRouteByAddressStart();
		}
	}
	
	/**
	 * Trace a route with driving!!
	 */
	public void traceRouteAddressWithDriving() {
		if(map != null) {
			dialog.show();
			mode = CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.driving;
			sendRouteByAddressStart();
		}
	}
	
	/**
	 * Trace a route with transit!!
	 */
	public void traceRouteAddressWithTransit() {
		if(map != null) {
			dialog.show();
			mode = CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.transit;
			sendRouteByAddressStart();
		}
	}
	
	/**
	 * Sends a directions request ending at objectPojo. Units are metric unless a connected user's
	 * unit equals Unit.i, which gives imperial. Language is English unless the profile language is
	 * FR. The start is the stored client coordinates when there is no field or its text matches
	 * the city ignoring case; otherwise the typed text is sent as an address. The reply arrives
	 * through onRequestSuccessDirectionGoogleMap.
	 */
	public void sendRouteByAddressStart() {
		dialog.show();
		ProfilePojo user = this.api.getCurrentUserProfile();
		UnitsDistance distance = UnitsDistance.metric;
		if(ClientAPI.userHasConnected()) {
			ProfilePojo.Unit unitUser = user.getUnit();
			if(ProfilePojo.Unit.i == unitUser)
				distance = UnitsDistance.imperial;
		}
		
		LanguageMap current = LanguageMap.en;
		if(user.getLanguage().equals(ClientAPI.Languages.FR))
			current = LanguageMap.fr;
		
		
		CINQHttpRequestDirectionGoogleMapAPI googleMapAPI = CINQHttpRequestDirectionGoogleMapAPI_.getInstance_(this._context);
		googleMapAPI.setOnHttpRequestGoogleMapAPI(this);

		// GeoPoint takes whole microdegrees; 48.8566 times 1E6 is cast to 48856600, and the cast
		// truncates any further fraction.
		GeoPoint pointF = new GeoPoint((int) (this.objectPojo.getLatitude() * 1E6),
				(int) (this.objectPojo.getLongitude() * 1E6));
		if(LocalPojo.getCity() != null) {
			if(txtAddress == null) {
				GeoPoint pointI = new GeoPoint((int) (ClientAPI.getLatitude() * 1E6),
						(int) (ClientAPI.getLongitude() * 1E6));
				googleMapAPI.setDirectionByPositionPosition(pointI, pointF);
			} else if(txtAddress.getText().toString().toLowerCase().equals(LocalPojo.getCity().toLowerCase())) {
				GeoPoint pointI = new GeoPoint((int) (ClientAPI.getLatitude() * 1E6),
						(int) (ClientAPI.getLongitude() * 1E6));
				googleMapAPI.setDirectionByPositionPosition(pointI, pointF);
			} else {
				googleMapAPI.setDirectionByAddressPosition(txtAddress.getText().toString(), pointF);
			}
		} else if(txtAddress == null) {
			GeoPoint pointI = new GeoPoint((int) (ClientAPI.getLatitude() * 1E6),
					(int) (ClientAPI.getLongitude() * 1E6));
			googleMapAPI.setDirectionByPositionPosition(pointI, pointF);
		} else {
			googleMapAPI.setDirectionByAddressPosition(txtAddress.getText().toString(), pointF);
		}
		googleMapAPI.setMode(mode);
		googleMapAPI.setUnits(distance);
		googleMapAPI.setLanguage(current);
		// Transit requests need a departure time in whole epoch seconds, for example 1700000000123
		// ms becomes 1700000000.
		if(mode == CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.transit) {
			long currentTimeOnSeconds = System.currentTimeMillis() / 1000;
			googleMapAPI.setDepartureTime(Long.valueOf(currentTimeOnSeconds).intValue());
		}
		googleMapAPI.sendRequest();
	}
	
	// Position
	private LocationListener locationListener;
	/**
	 * Held so the timeout and the callbacks can remove this listener.
	 */
	private LocationManager manager;
	// Timer
	private ExceptionTimeOut timeoutLocation;

	/*
	 * Requests the current location; the route request is sent from onLocationChanged.
	 */
	private void sendRouteByCurrentPosition() {
		locationListener = LayoutMap.this;
		manager = (LocationManager) this.getContext().getSystemService(Context.LOCATION_SERVICE);
		// Registers this view with each enabled provider, GPS and network, at a minimum of 1000 ms
		// and 1000 m between updates. When neither provider is on, it shows an error, and
		// onProviderDisabled closes the progress dialog.
		if(manager != null && (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || manager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
			if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1000, locationListener);
			if(manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000, locationListener);
		} else {
			viewUtils.createDialogError(this.getResources().getString(R.string.locationgps));
			onProviderDisabled(LocationManager.NETWORK_PROVIDER);
			// No updates were requested, so there is nothing to time out.
			return;
		} 
		// After 20000 ms with no fix, updates are removed so a late fix cannot send a request, and
		// the progress dialog closes.
		timeoutLocation = new ExceptionTimeOut(20000, new ExceptionTimeOut.OnTimeOut() {
			@Override
			public void onFinishTimeOut() {
				viewUtils.createDialogError(LayoutMap.this.getResources().getString(R.string.gpsnetwork));
				if(manager != null)
					manager.removeUpdates(locationListener);
				CINQUtils.cinqLog("wannago", "TIMEOUT LOCATION! ", Log.ERROR);
				dialog.dismiss();
			}
		});
		timeoutLocation.startTimeout(); 
	}
	
	@UiThread
	public void showRoute(CINQDirectionMap directionMap) {
		if(map != null) {
			StatusMap status = directionMap.getStatus();
			if(status == CINQHttpRequestDirectionGoogleMapAPI.StatusMap.NOT_FOUND) {
				viewUtils.createDialogError(this.getResources().getString(R.string.maps_route_not_found));
				dialog.dismiss();
			} else if(status == CINQHttpRequestDirectionGoogleMapAPI.StatusMap.ZERO_RESULTS) {
				viewUtils.createDialogError(this.getResources().getString(R.string.maps_route_zero_results));
				dialog.dismiss();
			} else if(status == CINQHttpRequestDirectionGoogleMapAPI.StatusMap.UNKNOWN_ERROR) {
				viewUtils.createDialogError(this.getResources().getString(R.string.maps_route_unknown_error));
				dialog.dismiss();
			} else if(status == CINQHttpRequestDirectionGoogleMapAPI.StatusMap.INVALID_REQUEST) {
				CINQUtils.cinqLog("wannago", 
						"Error maps: " + this.getResources().getString(R.string.maps_route_invalid_request),
						Log.INFO);
				dialog.dismiss();
			} else if(status == CINQHttpRequestDirectionGoogleMapAPI.StatusMap.OVER_QUERY_LIMIT) {
				CINQUtils.cinqLog("wannago", 
						"Error maps: " + this.getResources().getString(R.string.maps_route_over_query_limit),
						Log.INFO);
				dialog.dismiss();
			} else if(status == CINQHttpRequestDirectionGoogleMapAPI.StatusMap.REQUEST_DENIED) {
				CINQUtils.cinqLog("wannago", 
						"Error maps: " + this.getResources().getString(R.string.maps_route_request_denied),
						Log.INFO);
				dialog.dismiss();
			} else {
				List<CINQRouteMap> routes = directionMap.getRoutes();
				CINQRouteMap route = routes.get(0);
				List<CINQLegMap> legs = route.getLegs();
				CINQLegMap leg = legs.get(0);
				List<CINQStepMap> steps = leg.getSteps();
				// New list point
				List<GeoPoint> list = new ArrayList<GeoPoint>();
				// Flattens points in path order: each step's start, then its polyline points, then
				// its end.
				for(CINQStepMap step:steps) {
					list.add(step.getStart_location());
					List<GeoPoint> listIter = step.getPolyline();
					for(GeoPoint polyline:listIter) {
						list.add(polyline);
					}
					list.add(step.getEnd_location());
				}
				LatLng[] lstLatLng = new LatLng[list.size()];
				for(int i=0;i<lstLatLng.length;i++){
					// Casting to double before dividing avoids integer division: 48856600 / 1E6
					// gives 48.8566.
					lstLatLng[i] = new LatLng((double)list.get(i).getLatitudeE6() / 1E6, (double)list.get(i).getLongitudeE6() / 1E6);
				}
				
				map.addPolyline(new PolylineOptions()
					.add(lstLatLng)
					.width(5)
					.color(Color.BLUE)
					.geodesic(true));
				
				// The camera bounds cover only the first and last points of the line, with 50 px
				// padding.
				LatLngBounds.Builder routeBounds = new LatLngBounds.Builder();
				routeBounds = routeBounds.include(lstLatLng[0]);
				routeBounds = routeBounds.include(lstLatLng[lstLatLng.length - 1]);
				
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(routeBounds.build(), 50));
				
				lytBarDirectionRoute.setVisibility(View.VISIBLE);
				TextView txtDistance = (TextView) lytBarDirectionRoute.findViewById(R.id.txtMapDistance);
				TextView txtTime = (TextView) lytBarDirectionRoute.findViewById(R.id.txtMapTime);
				ImageView imgMode = (ImageView) lytBarDirectionRoute.findViewById(R.id.imgMapMode);
				
				txtDistance.setText(leg.getDistance().getText());
				txtTime.setText(leg.getDuration().getText());
				
				// The icon comes from mode, which still holds the requested mode until it is
				// cleared just below.
				if(mode == CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.walking)
					imgMode.setImageResource(R.drawable.ic_map_walk);
				else if(mode == CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.driving)
					imgMode.setImageResource(R.drawable.ic_map_car);
				else if(mode == CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.transit)
					imgMode.setImageResource(R.drawable.ic_map_bus);
				mode = null;
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Removes markers and lines and hides both bars. pojosMap, bounds and objectPojo keep their
	 * values, so repositionMap still uses them afterwards.
	 */
	@UiThread
	public void cleanMapElements() {
		if(map != null) {
			map.clear();
			lytBarItinerary.setVisibility(View.GONE);
			lytBarDirectionRoute.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shared builder over every point passed to addListPoint since construction; only addListPoint
	 * adds to it.
	 */
	private LatLngBounds.Builder bounds;
	private Object mUiSettings;
	
	/**
	 * In list mode, finds the first listed object whose name equals the marker title and starts
	 * the detail activity with that object's id as the extra "id". Objects with the same name
	 * resolve to the first one added. In single-point mode a tap does nothing.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		Log.e("wannago", "onInfoWindowClick");
		if(objectPojo == null) {
			ObjectPojo pojo = null;
			for(ObjectPojo p:pojosMap) {
				if(marker.getTitle().compareTo(p.getName()) == 0) {
					pojo = p;
					break;
				}
			}
			if(pojo != null) {
				Intent intent = new Intent(this.getContext(), ObjectActivity_.class);
				intent.putExtra("id", pojo.getId());
				this.getContext().startActivity(intent);
			}
		}
	}

	// Get icon id
	private BitmapDescriptor getIconById(ObjectPojo pojo) {
		TypePojo.CategoryConfig objectCategory = TypePojo.CategoryConfig.getEnumById(pojo.getObjectType());
		Bitmap bitmap = null;
		switch (objectCategory) {
			case ToDo:
				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mark_faire);
				break;
			case PointsOfInterest:
				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mark_voir);
				break;
			case Restaurant:
				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mark_restauration);
				break;
			case Lodging:
				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mark_hebergement);
				break;
			case ShopAndServices:
				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mark_commerce);
				break;
			case Activity:
				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mark_faire);
				break;
			case Event:
				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mark_faire);
				break;
			default:
				break;
		}
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
	
	/**
	 * Handles the first fix after sendRouteByAddressStart's sibling, sendRouteByCurrentPosition.
	 * It stops updates and the timeout so only one request goes out, then sends the same request
	 * as sendRouteByAddressStart but starting at the fix.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if(manager != null)
			manager.removeUpdates(locationListener);
		timeoutLocation.cancelTimeout();
		
		ProfilePojo user = this.api.getCurrentUserProfile();
		UnitsDistance distance = UnitsDistance.metric;
		if(ClientAPI.userHasConnected()) {
			ProfilePojo.Unit unitUser = user.getUnit();
			if(ProfilePojo.Unit.i == unitUser)
				distance = UnitsDistance.imperial;
		}
		
		LanguageMap current = LanguageMap.en;
		if(user.getLanguage().equals(ClientAPI.Languages.FR))
			current = LanguageMap.fr;
		
		CINQHttpRequestDirectionGoogleMapAPI googleMapAPI = CINQHttpRequestDirectionGoogleMapAPI_.getInstance_(this._context);
		googleMapAPI.setOnHttpRequestGoogleMapAPI(this);
		
		GeoPoint pointI = new GeoPoint((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6));
		
		GeoPoint pointF = new GeoPoint((int) (this.objectPojo.getLatitude() * 1E6),
										(int) (this.objectPojo.getLongitude() * 1E6));
		
		googleMapAPI.setDirectionByPositionPosition(pointI, pointF);
		googleMapAPI.setMode(mode);
		googleMapAPI.setLanguage(current);
		googleMapAPI.setUnits(distance);
		if(mode == CINQHttpRequestDirectionGoogleMapAPI.ModeRoute.transit) {
			long currentTimeOnSeconds = System.currentTimeMillis() / 1000;
			googleMapAPI.setDepartureTime(Long.valueOf(currentTimeOnSeconds).intValue());
		}
		googleMapAPI.sendRequest();
	}

	/**
	 * Reached from the system when a provider turns off during a request, and directly when no
	 * provider was on. It stops updates and ends the request with an error dialog.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		if(manager != null)
			manager.removeUpdates(locationListener);
		// No timeout exists yet when no provider was on at the first request.
		if(timeoutLocation != null)
			timeoutLocation.cancelTimeout();
		viewUtils.createDialogError(this.getResources().getString(R.string.cantTraceRoute));
		dialog.dismiss();
	}

	/**
	 * Enabling a provider does not restart a pending request.
	 */
	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onRequestSuccessDirectionGoogleMap(CINQDirectionMap directionMap) {
		showRoute(directionMap);
	}
}
