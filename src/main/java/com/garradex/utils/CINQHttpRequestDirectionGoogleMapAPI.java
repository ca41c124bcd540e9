/*
 * Builds a Google Directions JSON query from the origin, destination, mode, units, language and
 * optional departure time set beforehand, and sends it through an injected CINQHttpRequest. It
 * then turns the JSON answer into a CINQDirectionMap of routes, legs and steps with decoded
 * polylines. It registers itself as that request's listener after injection, so parsing runs on
 * the request's background thread, and the result reaches the listener set with
 * setOnHttpRequestGoogleMapAPI on that thread too. Every failure still ends in one listener call,
 * with status UNKNOWN_ERROR and no routes.
 */
package com.garradex.utils;

import android.content.Context;
import android.util.Log;

import com.garradex.utils.cinqgooglemaps.pojo.CINQBoundMap;
import com.garradex.utils.cinqgooglemaps.pojo.CINQDirectionMap;
import com.garradex.utils.cinqgooglemaps.pojo.CINQDistanceMap;
import com.garradex.utils.cinqgooglemaps.pojo.CINQDurationMap;
import com.garradex.utils.cinqgooglemaps.pojo.CINQLegMap;
import com.garradex.utils.cinqgooglemaps.pojo.CINQRouteMap;
import com.garradex.utils.cinqgooglemaps.pojo.CINQStepMap;
import com.google.android.maps.GeoPoint;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsavel por realizar uma requisicao controlada para o servidor do google maps e
 * retornar a rota entre uma origem e um destino.
 */
@EBean
public class CINQHttpRequestDirectionGoogleMapAPI implements CINQHttpRequest.OnHttpResponseRequest{

	/**
	 * Names match the API's status strings exactly, because onRequestSuccess picks a value by
	 * comparing names.
	 */
	public enum StatusMap {
		OK, NOT_FOUND, ZERO_RESULTS, MAX_WAYPOINTS_EXCEEDED, INVALID_REQUEST, OVER_QUERY_LIMIT, REQUEST_DENIED, UNKNOWN_ERROR
	}
	
	/**
	 * The lower-case names of this enum and the next two are written into the query as they stand,
	 * for example mode=walking.
	 */
	public enum LanguageMap {
		en, fr
	}
	
	public enum UnitsDistance {
		metric, imperial
	}
	
	public enum ModeRoute {
		driving, walking, transit
	}
	
	@RootContext
	Context context;
	
	//Chamando a funcao listener para receber a resposta.
	private OnHttpRequestDirectionGoogleMapAPI interfaceGoogleApi;
	
	@Bean
	CINQHttpRequest request;
	
	private String origin = null;
	private String destination = null;
	private ModeRoute mode = null;
	private UnitsDistance units = null;
	private LanguageMap language = null;
	/**
	 * Null means no departure_time parameter is sent.
	 */
	private Integer departureTime = null;
	
	/**
	 * Needs request to be injected already; afterwards both of request's callbacks land in this
	 * object.
	 */
	@AfterInject
	public void initInjectDirectionGoogleMapAPI(){
		request.setOnHttpResponseRequest(this);
	}
	
	/**
	 * Usado para definir a interface que recebe a rota.
	 * @param interfaceGoogleApi - Classe que implementa a interface OnHttpRequestDirectionGoogleMapAPI.
	 */
	public void setOnHttpRequestGoogleMapAPI(OnHttpRequestDirectionGoogleMapAPI interfaceGoogleApi){
		this.interfaceGoogleApi = interfaceGoogleApi;
	}
	
	public void setDirectionByPositionPosition(GeoPoint origin, GeoPoint destination){
		this.origin = toLatLng(origin);
		this.destination = toLatLng(destination);
	}
	
	public void setDirectionByAddressPosition(String origin, GeoPoint destination){
		this.origin = CINQUtils.convertURL(origin);
		this.destination = toLatLng(destination);
	}
	
	public void setMode(ModeRoute mode){
		this.mode = mode;
	}
	
	public void setUnits(UnitsDistance units){
		this.units = units;
	}
	
	public void setLanguage(LanguageMap language){
		this.language = language;
	}
	
	/**
	 * @param departureTime Segundos desde 1970 (somente para transit).
	 */
	public void setDepartureTime(int departureTime){
		this.departureTime = departureTime;
	}
	
	public void sendRequest(){
		// Origin, destination, mode, units and language are concatenated without checks, so any
		// value left unset appears as the text null in the query. The garradex.google.url system
		// property can replace the host.
		String urlMaps = System.getProperty("garradex.google.url", "http://maps.googleapis.com")
				+ "/maps/api/directions/json?origin=" + origin + "&destination=" + destination
				+ "&sensor=true&mode=" + mode + "&units=" + units + "&language=" + language;
		if(departureTime != null)
			urlMaps += "&departure_time=" + departureTime;
		CINQUtils.cinqLog("wannago", urlMaps, Log.INFO);
		request.setGetUri(urlMaps);
		request.sendRequest();
	}
	
	//CINQHttpRequest
	@Override
	public void onRequestSuccess(StringBuilder content) {
		try {
			JSONObject json = new JSONObject(content.toString());
			CINQDirectionMap directionMap = new CINQDirectionMap();
			StatusMap status = StatusMap.UNKNOWN_ERROR;
			// A status that is not in the enum, or is absent (optString then gives an empty
			// string), stays UNKNOWN_ERROR; ZERO_RESULTS maps to its own value.
			for(StatusMap s:StatusMap.values())
				if(s.toString().equals(json.optString("status")))
					status = s;
			directionMap.setStatus(status);
			
			List<CINQRouteMap> routes = new ArrayList<CINQRouteMap>();
			JSONArray jsonRoutes = json.optJSONArray("routes");
			// A missing routes array yields an empty list. Each route must have legs, and each leg
			// must have its distance, duration, locations and steps; otherwise a JSONException
			// sends the whole answer to onRequestError.
			for(int i = 0; jsonRoutes != null && i < jsonRoutes.length(); i++){
				JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
				CINQRouteMap route = new CINQRouteMap();
				// Bounds and overview_polyline are optional and stay unset when absent.
				if(jsonRoute.has("bounds")){
					CINQBoundMap bounds = new CINQBoundMap();
					bounds.setNortheast(toGeoPoint(jsonRoute.getJSONObject("bounds").getJSONObject("northeast")));
					bounds.setSouthwest(toGeoPoint(jsonRoute.getJSONObject("bounds").getJSONObject("southwest")));
					route.setBounds(bounds);
				}
				List<CINQLegMap> legs = new ArrayList<CINQLegMap>();
				JSONArray jsonLegs = jsonRoute.getJSONArray("legs");
				for(int j = 0; j < jsonLegs.length(); j++){
					JSONObject jsonLeg = jsonLegs.getJSONObject(j);
					CINQLegMap leg = new CINQLegMap();
					leg.setDistance(toDistance(jsonLeg.getJSONObject("distance")));
					leg.setDuration(toDuration(jsonLeg.getJSONObject("duration")));
					leg.setStart_location(toGeoPoint(jsonLeg.getJSONObject("start_location")));
					leg.setEnd_location(toGeoPoint(jsonLeg.getJSONObject("end_location")));
					leg.setSteps(toSteps(jsonLeg.getJSONArray("steps")));
					legs.add(leg);
				}
				route.setLegs(legs);
				if(jsonRoute.has("overview_polyline"))
					route.setOverview_polyline(decodePolyline(jsonRoute.getJSONObject("overview_polyline").getString("points")));
				routes.add(route);
			}
			directionMap.setRoutes(routes);
			
			interfaceGoogleApi.onRequestSuccessDirectionGoogleMap(directionMap);
		}
		catch (JSONException e) {
			Log.e( "wannago", "Erro no JSON", e);
			// A parse failure reports the error map instead, and any routes built so far are
			// discarded.
			onRequestError(e);
		}
	}
	
	@Override
	public void onRequestError(Exception e) {
		// The listener is always called: an error comes back as a map with status UNKNOWN_ERROR.
		CINQDirectionMap directionMap = new CINQDirectionMap();
		directionMap.setStatus(StatusMap.UNKNOWN_ERROR);
		interfaceGoogleApi.onRequestSuccessDirectionGoogleMap(directionMap);
	}
	
	private List<CINQStepMap> toSteps(JSONArray jsonSteps) throws JSONException {
		List<CINQStepMap> steps = new ArrayList<CINQStepMap>();
		for(int i = 0; i < jsonSteps.length(); i++){
			JSONObject jsonStep = jsonSteps.getJSONObject(i);
			CINQStepMap step = new CINQStepMap();
			step.setDistance(toDistance(jsonStep.getJSONObject("distance")));
			step.setDuration(toDuration(jsonStep.getJSONObject("duration")));
			step.setStart_location(toGeoPoint(jsonStep.getJSONObject("start_location")));
			step.setEnd_location(toGeoPoint(jsonStep.getJSONObject("end_location")));
			// Instructions and travel mode may be absent, leaving null.
			step.setHtml_instructions(jsonStep.optString("html_instructions", null));
			step.setTravel_mode(jsonStep.optString("travel_mode", null));
			step.setPolyline(decodePolyline(jsonStep.getJSONObject("polyline").getString("points")));
			// A step's own steps array is parsed recursively into sub-steps of any depth.
			if(jsonStep.has("steps"))
				step.setSteps(toSteps(jsonStep.getJSONArray("steps")));
			steps.add(step);
		}
		return steps;
	}
	
	private CINQDistanceMap toDistance(JSONObject json) throws JSONException {
		CINQDistanceMap distance = new CINQDistanceMap();
		distance.setText(json.getString("text"));
		distance.setValue(json.getInt("value"));
		return distance;
	}
	
	private CINQDurationMap toDuration(JSONObject json) throws JSONException {
		CINQDurationMap duration = new CINQDurationMap();
		duration.setText(json.getString("text"));
		duration.setValue(json.getInt("value"));
		return duration;
	}
	
	private GeoPoint toGeoPoint(JSONObject location) throws JSONException {
		// Degrees become microdegrees, truncated toward zero: a lat of 12.5 gives 12500000, and
		// -0.0000015 gives -1.
		return new GeoPoint((int) (location.getDouble("lat")*1E6), (int) (location.getDouble("lng")*1E6));
	}
	
	private String toLatLng(GeoPoint point){
		// Inverse of toGeoPoint for the query: 12500000 becomes 12.5, so a point is written as
		// lat,lng in degrees.
		return point.getLatitudeE6() / 1E6 + "," + point.getLongitudeE6() / 1E6;
	}
	
	/**
	 * Decodifica o formato "encoded polyline" do google (5 casas decimais) em pontos.
	 */
	private List<GeoPoint> decodePolyline(String encoded){
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		// lat and lng are running sums in units of 1e-5 degrees; each decoded pair is a difference
		// from the previous point.
		int index = 0, lat = 0, lng = 0;
		while(index < encoded.length()){
			int[] delta = new int[2];
			for(int k = 0; k < 2; k++){
				int b, shift = 0, result = 0;
				do {
					// Each character minus 63 carries five data bits, the least significant chunk
					// first, and a value of 0x20 or more means another chunk follows. A string
					// that ends partway through a value makes charAt throw
					// StringIndexOutOfBoundsException.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while(b >= 0x20);
				// The low bit holds the sign: result 4 gives 2, and result 3 gives ~1, which is
				// -2.
				delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			// Multiplying by 10 turns units of 1e-5 degrees into the microdegrees GeoPoint takes;
			// a single delta of 1 moves the point by 10.
			points.add(new GeoPoint(lat * 10, lng * 10));
		}
		return points;
	}
	
	public interface OnHttpRequestDirectionGoogleMapAPI{
		
		/**
		 * Receives the route; on any failure its status is UNKNOWN_ERROR.
		 */
		public void onRequestSuccessDirectionGoogleMap(CINQDirectionMap directionMap);
	}
}
