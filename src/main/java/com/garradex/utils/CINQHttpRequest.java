/*
 * Performs one GET on the URI given to setGetUri and reports to the listener given to
 * setOnHttpResponseRequest, so both setters must be called before sendRequest. Only a 200 response
 * yields content; any other status, or an exception while connecting or reading, goes to
 * onRequestError.
 */
package com.garradex.utils;

import android.content.Context;
import android.util.Log;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Realiza uma requisicao GET em segundo plano e entrega o conteudo da resposta ao listener.
 * The listener is called on the background thread.
 */
@EBean
public class CINQHttpRequest {

	@RootContext
	Context context;
	
	private String uri = null;
	
	//Listener que recebe a resposta.
	private OnHttpResponseRequest listener = null;
	
	public void setGetUri(String uri){
		this.uri = uri;
	}
	
	public void setOnHttpResponseRequest(OnHttpResponseRequest listener){
		this.listener = listener;
	}
	
	@Background
	public void sendRequest(){
		StringBuilder builder = new StringBuilder();
		int statusCode;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(new HttpGet(uri));
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				String line;
				// readLine drops line terminators, so the lines are joined with no separator: a
				// body with the lines a and b arrives as ab.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			}
		} catch (Exception e) {
			Log.e("wannago", "Erro na requisicao " + uri, e);
			listener.onRequestError(e);
			return;
		}
		// A non-200 body is never read; a 404, for example, reaches onRequestError as an
		// IOException with the message HTTP status 404.
		if (statusCode == 200)
			listener.onRequestSuccess(builder);
		else
			listener.onRequestError(new IOException("HTTP status " + statusCode));
	}
	
	public interface OnHttpResponseRequest{
		
		public void onRequestSuccess(StringBuilder content);
		
		public void onRequestError(Exception e);
	}
}
