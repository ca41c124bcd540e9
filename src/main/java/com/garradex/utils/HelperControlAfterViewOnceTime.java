/*
 * Runs a caller's setup after the view is shown. If the client's database helper is gone, it first
 * restores the session. It also remembers language and unit settings so a screen can detect when
 * they change. The restore path casts the context to Loading, so that context must implement it.
 */
package com.garradex.utils;

import android.content.Context;
import android.util.Log;

import com.garradex.interfaces.Loading;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.ClientAPI_;

public class HelperControlAfterViewOnceTime {
	
	private ExecuteAfterViewOnceTime onceTime = null;
	private Context context;
	
	private boolean isLoadOnceTimeAfterView = false;
	private String activityLanguage = null;
	private Integer activityUnity = null;
	

	public HelperControlAfterViewOnceTime(Context context) {
		this.context = context;
	}
	
	public void executeFunction(final ExecuteAfterViewOnceTime onceTime) {
		this.onceTime = onceTime;
		

		if (!isLoadOnceTimeAfterView) {
			// The flag is set before the restore starts and is never cleared, so later calls do
			// nothing, even after a restore failure that only shows a toast.
			isLoadOnceTimeAfterView = true;
			final ClientAPI_ clientAPI = ClientAPI_.getInstance_(context);
			final CINQViewUtils_ viewutils = CINQViewUtils_.getInstance_(context);

			if (clientAPI.getDatabaseHelper() == null) { // perdeu a latitude
				CINQUtils.cinqLog("wannago",
						"perdeu latitude e dbhelper :( ", Log.VERBOSE);
				((Loading) context).setLoading(true);
				clientAPI.restoreSession(new ClientAPI.ResponseAPI() {

					@Override
					public void onSuccess(Object response) {
						CINQUtils.cinqLog("wannago",
								"restoreSession -> model carregado",
								Log.VERBOSE);
						((Loading) context).setLoading(false);
						onceTime.loadAfterViewOnceTime();
					}

					@Override
					public void onError(String message) {
						((Loading) context).setLoading(false);
						viewutils.createToast(message);
					}
				});
			} else {

				onceTime.loadAfterViewOnceTime();
			}
		}
	}
	
	
	public Boolean checkUpdatePrefs() {
		Boolean needReset = false;

		String currentActivityLanguage = this.context.getResources()
				.getConfiguration().locale.getLanguage().toString();
		CINQUtils.cinqLog("wannago", this.getClass().getSimpleName()
				+ " currentActivityLanguage " + currentActivityLanguage,
				Log.VERBOSE);
		CINQUtils.cinqLog("wannago", this.getClass().getSimpleName()
				+ " activityLanguage " + activityLanguage,
				Log.VERBOSE);


		// On the first call both stored values are null, so they take the current values and the
		// result is false. If the language later goes from "en" to "pt", the next call returns
		// true once and then false again.
		if (activityLanguage == null)
			activityLanguage = currentActivityLanguage;

		if (activityUnity == null)
			activityUnity = ClientAPI.getConfigUnit();
		

		if (!activityLanguage.equalsIgnoreCase(currentActivityLanguage)) {
			activityLanguage = currentActivityLanguage;
			needReset = true;
		}
		if (!ClientAPI.getConfigUnit().equals(activityUnity)) {
			activityUnity = ClientAPI.getConfigUnit();
			needReset = true;
		}

		return needReset;
	}
	
	
		public interface ExecuteAfterViewOnceTime{
			public void loadAfterViewOnceTime();
		}

}
