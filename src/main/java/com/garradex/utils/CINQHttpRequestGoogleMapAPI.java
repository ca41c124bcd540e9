package com.garradex.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsavel por realizar uma requisicao controlada para o servidor do google maps e
 * retornar a latitude e a longitude de um endereco passado.
 */
@EBean
public class CINQHttpRequestGoogleMapAPI implements CINQHttpRequest.OnHttpResponseRequest{

	@RootContext
	Context context;
	
	//Chamando a funcao listener para receber a resposta.
	private OnHttpRequestGoogleMapAPI interfaceGoogleApi;
	
	@Bean
	CINQHttpRequest request;
	private String address = null;
	
	@AfterViews
	public void initGoogleMapAPI(){
		// Registers this bean as the listener for request. The same registration also runs after
		// injection, so either lifecycle path leaves responses coming back here.
		request.setOnHttpResponseRequest(this);
	}
	
	@AfterInject
	public void initInjectGoogleMapAPI(){
		request.setOnHttpResponseRequest(this);
	}
	
	/**
	 * Setar o endereço para realizar a pesquisa no google maps.
	 * @param address Endereço.
	 */
	public void setAddress(String address){
		this.address = address;
	}
	
	/**
	 * Usado para definir a interface onde sera realizado a busca.
	 * @param interfaceGoogleApi - Classe que implementa a interface OnHttpRequestGoogleMapAPI.
	 */
	public void setOnHttpRequestGoogleMapAPI(OnHttpRequestGoogleMapAPI interfaceGoogleApi){
		this.interfaceGoogleApi = interfaceGoogleApi;
	}
	
	public void sendRequest(){
		// With no address, only a log line is written. No request is sent and the listener is
		// never called.
		if(address == null)
			CINQUtils.cinqLog("wannago", "Address esta nulo.", Log.INFO);
		else{
			// The address passes through CINQUtils.convertURL before being appended as the query
			// value.
			String urlMaps = System.getProperty("garradex.google.url", "http://maps.googleapis.com") + "/maps/api/geocode/json?address="+
					CINQUtils.convertURL(address)+"&sensor=true";
			CINQUtils.cinqLog("wannago", urlMaps, Log.INFO);
			request.setGetUri(urlMaps);
			request.sendRequest();
		}
	}

	
	//CINQHttpRequest
	@Override
	public void onRequestSuccess(StringBuilder content) {
		
		try {
			JSONObject json = new JSONObject(content.toString());
			GeoPoint geo = null;
			// Any status other than OK still reaches the listener, but with a null GeoPoint.
			if(CINQHttpRequestDirectionGoogleMapAPI.StatusMap.OK.toString().equals(json.get("status"))){
				// Only the first result is used. An empty results array makes getJSONObject(0)
				// throw JSONException, which is handled below as an error.
				JSONObject location = 
					json.getJSONArray("results")
					.getJSONObject(0)
					.getJSONObject("geometry")
					.getJSONObject("location");
				
				double lat = location.getDouble("lat");
				double lng = location.getDouble("lng");
			
				// GeoPoint takes microdegrees, so lat -23.55 becomes -23550000. The int cast
				// truncates toward zero.
				geo = new GeoPoint( (int) (lat*1E6), 
	                    (int) (lng*1E6));
			}
			
			interfaceGoogleApi.onRequestSuccessGoogleMap(geo);
		}
		catch (NullPointerException e) {
			Log.e( "wannago", "Interface OnHttpRequestGoogleMapAPI esta nula. "
					+ "Use o metodo setOnHttpRequestGoogleMapAPI para realizar esta " +
							"atribuição.", e);
			onRequestError(e);
		}catch (JSONException e) {
			Log.e( "wannago", "Erro no JSON", e);
			onRequestError(e);
		}
	}



	@UiThread
	@Override
	public void onRequestError(Exception e) {
		//TODO - Melhorar o tratamento de exceção.
		CINQViewUtils_.getInstance_(context).createDialogError("Erro no onRequestError da classe CINQHTTPRequestGoogleMapAPI");
		// Failures reach the listener as a null point, just like a non-OK status.
		interfaceGoogleApi.onRequestSuccessGoogleMap(null);
	}
	

	public interface OnHttpRequestGoogleMapAPI{

		/**
		 * Receives a GeoPoint, or null on any failure.
		 */
		public void onRequestSuccessGoogleMap(Object geoPoint);
	}
}
