/*
 * Runs the launch screen: it loads the model, waits for a first location fix, prepares a user
 * profile and app constants, then hands off to the home screen or to the remote intro. The steps
 * chain through callbacks: initModel leads to initData, which registers for location and starts a
 * 20 s timeout. The first fix, a disabled provider or the timeout reaches startUser, which creates
 * or reads the profile and calls populateGetVarsConst. That fetches constants, refreshes the
 * profile, starts the beacon and notification services and ends in exitSplash, with location,
 * constants, profile and the first intro image kept in ClientAPI's static state for the next
 * screens.
 */
package com.garradex.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.model.pojo.ConstantsPojo;
import com.garradex.model.pojo.GetSuscribeUrlPojo;
import com.garradex.model.pojo.IntroPojo;
import com.garradex.model.pojo.LocalPojo;
import com.garradex.model.pojo.ProfilePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.QueryParams.APIFunction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDefault;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIUser;
import com.garradex.service.NotificationService;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;
import com.garradex.utils.ExceptionTimeOut;

import java.io.IOException;
import java.net.MalformedURLException;

import net.ov.orangebeacon.lib.OBGConfig;
import net.ov.orangebeacon.lib.OBGService;

import org.holoeverywhere.app.AlertDialog;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_splash)
@SuppressLint("Registered")
@NoTitle
public class SplashActivity extends Activity implements LocationListener{
	
	@ViewById TextView splashVersaoNumber;
	@Extra String callbackActivity;

	@Bean CINQViewUtils viewUtils;
	@Bean ClientAPI clientAPI;
	
	/**
	 * Null until initData runs, which is why each removeUpdates call checks it first.
	 */
	private LocationManager manager;
	protected Handler handlerExit = null;
	/**
	 * Created in initData and cancelled by startUser, populateGetVarsConst and onDestroy;
	 * onDestroy checks for null because the timeout may not exist yet.
	 */
	private ExceptionTimeOut timeoutLocation;
	private boolean userStarted = false;
	Context context;
	/**
	 * Holds this activity so the anonymous timeout callback can pass it to removeUpdates.
	 */
	LocationListener locationListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A launcher MAIN intent arriving while this splash is not the task's root means the app's
		// task is already running, so this copy finishes instead of starting the flow again; other
		// intents, such as one from a notification, go on.
		if(!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
	            finish();
	            return;
	        }
		}
		
		handlerExit = new Handler();
		context = this;
		locationListener = this;
		CINQUtils.cinqLog("wannago" ,getClass().getSimpleName()+" onCreate ", Log.VERBOSE);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets exitSplash read the notification extras of the newest
		// launch rather than those of the first one.
		setIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		CINQUtils.cinqLog("wannago" ,getClass().getSimpleName()+" onPause ", Log.VERBOSE);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CINQUtils.cinqLog("wannago" ,getClass().getSimpleName()+" onResume ", Log.VERBOSE);
		// Registers this screen as ClientAPI's current context each time it comes to the front.
		ClientAPI.setCurrentContext(this);
	}
	
	@AfterViews
	protected void initModel(){

		try {
			// The installed version name is shown on the splash; if the lookup fails, the field
			// keeps its layout text.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			splashVersaoNumber.setText(versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		// The whole flow waits on the model: success goes on to initData, while an error shows a
		// dialog whose OK button only dismisses it, so the splash goes no further.
		clientAPI.initModel(new ClientAPI.ResponseAPI() {
			
			@Override
			public void onSuccess(Object objectResult) {
					initData();
			}
			
			@Override
			public void onError(String errorMessage) {
				CINQUtils.cinqLog("wannago" ,"SplashActivity - Erro ao carregar a model!",Log.INFO);
				final AlertDialog dialog = viewUtils.createCustomDialog(R.layout.dialog_description);
				RelativeLayout layout_btn_ok = (RelativeLayout)dialog.findViewById(R.id.lout_btn_ok);
				layout_btn_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
	
	@UiThread
	public void initData(){
		
		CINQUtils.cinqLog("wannago","initData" ,Log.INFO);
		
		// cria o timeout maximo de 20s para a resposta do provider
		timeoutLocation = new ExceptionTimeOut(20000, new ExceptionTimeOut.OnTimeOut() {
			
			@Override
			public void onFinishTimeOut() {
	            // When no fix arrives within 20000 ms, updates stop and an error dialog is shown;
	            // its callback goes through onProviderDisabled, so the flow continues with
	            // location 0,0.
	            if(manager != null)
	            	manager.removeUpdates(locationListener);
	            
	            timeoutLocation.cancelTimeout();
	            CINQUtils.cinqLog("wannago" ,"TIMEOUT LOCATION! " , Log.ERROR);
				viewUtils.createDialogError(R.string.err_provider_location);
				viewUtils.setCallback(new CINQViewUtils.DialogCallback() {
					@Override
					public void call() {
						onProviderDisabled("network");
					}
				});
			}
		});
		
		// Timing starts before the providers are checked, so the 20 s also covers the wait for the
		// first fix.
		timeoutLocation.startTimeout();
		
        manager=(LocationManager)getSystemService(LOCATION_SERVICE);
        
        CINQUtils.cinqLog("wannago", "isProviderEnabled - NETWORK_PROVIDER: " + manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER), Log.INFO);
        CINQUtils.cinqLog("wannago", "isProviderEnabled - GPS_PROVIDER: " + manager.isProviderEnabled(LocationManager.GPS_PROVIDER), Log.INFO);

        // With neither provider on, no updates are requested and the timeout is dropped; the
        // dialog's callback continues with location 0,0 through onProviderDisabled, the same path
        // the timeout takes.
        if (!manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) && 
        		!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
        	
        	CINQUtils.cinqLog("wannago", "usuario nao habilitou localizacao para GPS nem Network " , Log.INFO);
        	
        	if(manager != null)
        		manager.removeUpdates(locationListener);
        	
            timeoutLocation.cancelTimeout();
    		viewUtils.createDialogError(R.string.err_provider_location);
    		viewUtils.setCallback(new CINQViewUtils.DialogCallback() {
				@Override
				public void call() {
					onProviderDisabled("network");
				}
			});

        }else{
        	
        	// Either or both providers may be registered, with a 1000 ms and 1000 m minimum
        	// between updates; updates stay registered until startUser removes them.
        	if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER ))
        		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1000, this);
            
	        if (manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ))
		        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000, this);
        }
	}
	
	/**
	 * Runs on the UI thread one second after it is called. A city in ClientAPI.getLocal() routes
	 * to the remote intro, otherwise to Home; for example, a local whose nameCity is null goes
	 * straight to HomeActivity_.
	 */
	@UiThread(delay=1000)
	public void exitSplash(){
		
		Intent intent;
		
		if(ClientAPI.getLocal() == null || ClientAPI.getLocal().getNameCity() == null)
			intent = new Intent(SplashActivity.this, HomeActivity_.class);
		else
			intent = new Intent(SplashActivity.this, SplashRemoteActivity_.class);
	       
		// Verifica se está vindo de notificação
        if (getIntent().getBooleanExtra("starting_from_notification", false) == true) {
       	   	// The four notification fields and the flag are copied so the next screen can act on
       	   	// the notification that opened the app; SplashRemoteActivity passes them on to Home
       	   	// the same way.
       	   	String title = getIntent().getStringExtra("title");
       	   	String direction = getIntent().getStringExtra("direction");
       	   	String zone = getIntent().getStringExtra("zone");
       	   	String action = getIntent().getStringExtra("action");
       	   	intent.putExtra("zone", zone);
       	   	intent.putExtra("direction", direction);
       	   	intent.putExtra("title", title);
       	   	intent.putExtra("action", action);
       	   	intent.putExtra("starting_from_notification", true);			  		   
		}
        
		CINQUtils.cinqLog("wannago" ,getClass().getSimpleName()+" exitSplash ", Log.VERBOSE);
		// The splash finishes as it hands off, so Back from the next screen does not return to it.
		finish();
		startActivity(intent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDestroy() {
		// A splash left before a fix or the timeout stops listening and timing, so neither goes on
		// with the flow on a finished screen.
		if(manager != null)
			manager.removeUpdates(this);
		if(timeoutLocation != null)
			timeoutLocation.cancelTimeout();
		super.onDestroy();
	}
	
	private void populateGetVarsConst() {
	
		// The stored city is cleared before the constants are fetched, and location updates and
		// the timeout are stopped again, repeating what startUser did.
		LocalPojo.setCity(null);
		timeoutLocation.cancelTimeout();
		if(manager != null)
			manager.removeUpdates(this);
				
		QueryParamsAPIDefault query = new QueryParamsAPIDefault();
		query.setDefaultQuery();
		query.setFunction(APIFunction.get_vars_n_const);
		// Coordinates come from ClientAPI, so they are the first fix, or 0,0 after a disabled
		// provider or the timeout.
		query.setLongitude(ClientAPI.getLongitude());
		query.setLatitude(ClientAPI.getLatitude());
		clientAPI.callGetVarsConst(query, new ClientAPI.ResponseAPI() {
			@Override
			public void onSuccess(Object objectResult) {
				// Starts the download of the first intro image on a background thread; it fills
				// ClientAPI.bitmapFirstSplash, which SplashRemoteActivity shows first.
				getBitmapByURL();
				
				try {
					// The raw response string is parsed for the subscribe base URL; a JSON error
					// is only printed and the flow goes on.
					GetSuscribeUrlPojo getSuscribeUrlPojo = new GetSuscribeUrlPojo(new JSONObject((String) objectResult));
					if(getSuscribeUrlPojo != null){
						clientAPI.setSubscribeUrl(getSuscribeUrlPojo.getContentPojo().getConstantePojo().getSubscribeBaseUrl());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				QueryParamsAPIUser query = new QueryParamsAPIUser();
				query.setDefaultQuery();
				
				// With a stored profile it is refreshed first; either way the beacon setup and
				// exitSplash follow.
				if(clientAPI.getCurrentUserProfile()!= null){
					
					CINQUtils.cinqLog("wannago", "profile from DB", Log.DEBUG);
					
					ProfilePojo userProfile = clientAPI.getCurrentUserProfile();
					String email = userProfile.getEmail();
					String pass = userProfile.getPass();
					
					CINQUtils.cinqLog("FACEBOOK", "get_profile userProfile.getFb() "+userProfile.getFb(), Log.DEBUG);
					// The Facebook ID is sent only when a stored ID exists and the Facebook
					// session is open; the Twitter ID only needs to be non-empty; email and
					// password are sent only as a pair.
					if(userProfile.getFb() != null && !userProfile.getFb().isEmpty() && Session.getActiveSession() != null){
						if(Session.getActiveSession().isOpened()){
							query.setFacebookID(userProfile.getFb());
						}
					}
					
					CINQUtils.cinqLog("TWITTER", "get_profile userProfile.getTw() "+userProfile.getTw(), Log.DEBUG);
					if(userProfile.getTw() != null && !userProfile.getTw().isEmpty()){
						query.setTwitterID(userProfile.getTw());
					}
					
					if(!email.isEmpty() && !pass.isEmpty()){
						query.setEmail(email);
						query.setPassword(pass);
					}

					query.setWgToken(ClientAPI.getWannagoToken());
					
					clientAPI.get_profile(query, new ClientAPI.ResponseAPI() {
						@Override
						public void onSuccess(Object objectResult) {
							CINQUtils.cinqLog("wannago", "profile from API", Log.DEBUG);
		
							ProfilePojo profilePojo = (ProfilePojo) objectResult;
							// Language is written back only when it differs from the stored
							// setting; the unit is always written.
							if (ClientAPI.getConfigLanguage() != profilePojo.getLanguage().ordinal())
								ClientAPI.setConfigLanguage(profilePojo.getLanguage().ordinal());
							ClientAPI.setConfigUnit(profilePojo.getUnit().ordinal());
	
							initBeaconNotification();
							exitSplash();
						}
						
						@Override
						public void onError(String errorMessage) {
							// A failed refresh still goes on to the beacon setup and exitSplash,
							// keeping the settings already stored.
							CINQUtils.cinqLog("wannago","onError "+errorMessage.toString(), Log.ERROR);
							initBeaconNotification();
							exitSplash();
						}});
				}else{
					initBeaconNotification();
					exitSplash();
				}
			}
			
			@Override
			public void onError(String errorMessage) {
				// On failure only a log line is written; exitSplash is not reached from this path,
				// so the splash stays open.
				CINQUtils.cinqLog("wannago","SplashActivity - onProviderDisabled- Erro ao carregar as variaveis do aplicativo!",Log.INFO);
			}});
	}
	
	@Background
	void getBitmapByURL(){
		// Only the first intro is fetched, and only when a city is known, the same case in which
		// exitSplash opens SplashRemoteActivity; a download error leaves bitmapFirstSplash as it
		// was.
		if(ClientAPI.getLocal() != null && ClientAPI.getLocal().getNameCity() != null){
			LocalPojo localPojo = ClientAPI.getLocal();
			
			if(localPojo.getIntros() != null){
				IntroPojo introPojo = localPojo.getIntros().get(0);
				
				try {
					ClientAPI.bitmapFirstSplash = CINQUtils.getBitmapByURL(ClientAPI.getMediaPrefix()+introPojo.getImage());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * User id 0 with no connected account means no profile yet, so an anonymous one is created
	 * with user id 0. Success and failure both go on to populateGetVarsConst. Only the first fix,
	 * disabled provider or timeout starts the user: location updates and the timeout stop here,
	 * and another provider's fix already on its way is ignored.
	 */
	private void startUser() {
		if(userStarted)
			return;
		userStarted = true;
		timeoutLocation.cancelTimeout();
		if(manager != null)
			manager.removeUpdates(this);
		
		if (ClientAPI.getUserAnonymous() == 0 && !ClientAPI.userHasConnected() ) {
			QueryParamsAPIUser queryCreateProfile = new QueryParamsAPIUser();
			queryCreateProfile.setDefaultQuery();
			queryCreateProfile.setUserId(0);
			
			clientAPI.create_profile(queryCreateProfile, new ClientAPI.ResponseAPI() {

				@Override
				public void onSuccess(Object pojo) {

					ProfilePojo profilePojo = (ProfilePojo) pojo;

					ClientAPI.setUserAnonymous(profilePojo.getId());

					ClientAPI.setConfigLanguage(profilePojo.getLanguage().ordinal());
					ClientAPI.setConfigUnit(profilePojo.getUnit().ordinal());

					CINQUtils.cinqLog("wannago",
							"novo usuario anonimo com id: "
									+ ClientAPI.getUserAnonymous(), Log.INFO);

					populateGetVarsConst();
				}

				@Override
				public void onError(String errorMessage) {
					Log.i("wannago", "login: message -> " + errorMessage);
					
					populateGetVarsConst();
				}
			});

		} else {
			// With an anonymous id or a connected account, language and unit come from the stored
			// profile before the constants are fetched.
			ProfilePojo profilePojo = clientAPI.getCurrentUserProfile();
			ClientAPI.setConfigLanguage(profilePojo.getLanguage().ordinal());
			ClientAPI.setConfigUnit(profilePojo.getUnit().ordinal());
			populateGetVarsConst();
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		CINQUtils.cinqLog("wannago", " onLocationChanged " + location, Log.INFO);

		// Each provider's fix is stored in ClientAPI, but the userStarted guard in startUser lets
		// only the first one start the user.
		ClientAPI.setLocation(location.getLatitude(), location.getLongitude());
		startUser();
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Coordinates 0,0 are stored when no location can be had, and populateGetVarsConst sends
		// them as they are; the dialog callbacks call this method directly with network as the
		// provider.
		ClientAPI.setLocation(0, 0);
		startUser();
	}

	@Override
	public void onProviderEnabled(String provider) {
		CINQUtils.cinqLog("wannago", "onProviderEnabled: ", Log.INFO);

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		CINQUtils.cinqLog("wannago", "onStatusChanged: ", Log.INFO);
	}
	
    /**
     * Runs only on API level 18 (JELLY_BEAN_MR2) or later. Beacon timing comes from the server
     * constants; if a JSONException is thrown in this block, neither the beacon service nor
     * NotificationService is started and only an error is logged.
     */
    private void initBeaconNotification() {
        // check that device is running android 4.3 and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			try {
				final ConstantsPojo constantsPojo = ClientAPI.getConstants();
		        
		        // configurate user and pass of beacon
		        OBGConfig.remoteUser = "YOUR_BEACON_USER";
				OBGConfig.remotePass = "YOUR_BEACON_PASS";
	
				// set interval to discard repeated actions
				OBGConfig.minUniqueActionTimeframe = constantsPojo.getMinActionRepeatInterval();
				
				// set time interval to update remote beacon configs
				OBGConfig.minUpdateInterval = constantsPojo.getMinUpdateInterval();
	
				// start beacon service
				OBGService.start(getApplicationContext());

				// start notification service
				Intent startServiceIntent = new Intent(context, NotificationService.class);
				// NotificationService is started with the activity's context after the beacon
				// service.
				context.startService(startServiceIntent);
				
			} catch (JSONException e) {
				CINQUtils.cinqLog("wannago"," beacon notification init error", Log.ERROR);
			}
        }
    }
}
