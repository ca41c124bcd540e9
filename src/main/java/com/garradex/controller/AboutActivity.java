/*
 * Shows the app version, legal lines, privacy statement and a feedback address, taken from the
 * package info and from ClientAPI.getConstants. onCreate prepares the loading dialog, the image
 * loader and a local broadcast receiver. After the views are bound, initView hands the bottom-bar
 * setup to HelperControlAfterViewOnceTime. onResume redoes the layout and that setup when
 * checkUpdatePrefs reports a change, then refills the texts on every resume.
 */
package com.garradex.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.components.LayoutBarBottom;
import com.garradex.components.LayoutBarBottom_;
import com.garradex.interfaces.Loading;
import com.garradex.model.pojo.ConstantsPojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.HelperControlAfterViewOnceTime;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;
import org.json.JSONException;

/**
 * Main activity UI, Display infos about this Application
 */

@EActivity(R.layout.activity_about)
@NoTitle
@SuppressLint("Registered")
public class AboutActivity extends Activity implements HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime, Loading {

	private final static String TAG = "AboutActivity";
	
	/**
	 * Dialog loading;
	 */
	ProgressDialog mDialog;
	
	@Bean
	ClientAPI clientAPI;
	
	private HelperControlAfterViewOnceTime onceTime = new HelperControlAfterViewOnceTime(this);

    /**
     * Current activityLanguage application
     */
    private String activityLanguage = null;
	
	@ViewById
	TextView txt_version;
	@ViewById
	TextView txt_developers;
	@ViewById
	TextView txt_disclaimer;
	@ViewById
	TextView txt_contact;
	
	@ViewById
	FrameLayout view_loading;

    /**
     * Kept in a field so that onDestroy unregisters the same receiver object that onCreate
     * registered.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            showNotificationDialog(intent);

        }
    };
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	
	    super.onCreate(savedInstanceState);
	    
	    //Element loading;
	    mDialog = new ProgressDialog(this);
	    
	    // clientAPI is read here, so the bean must already be injected before this line runs.
	    clientAPI.initImageLoader();

        // Listens only through the app-local LocalBroadcastManager on "broadcast_register"; it is
        // paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("broadcast_register"));
	    
	  }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
	protected void onPause() {
	    super.onPause();
	
	}

	@Override
	protected void onResume() {
	
	    // When checkUpdatePrefs is true, the layout is set again and the bottom bar reconfigured
	    // before super.onResume and populateUi, so the page is rebuilt before its texts are filled
	    // in.
	    if (onceTime.checkUpdatePrefs()){
	    	/**
	    	 * Refresh Intents For Difference On Local Application
	    	 */
	    	CINQUtils.cinqLog("wannago", new StringBuilder(this.getClass().getSimpleName())
            .append(" another activityLanguage! ")
	    	.toString(), Log.VERBOSE);
	    	
	    	setContentView(R.layout.activity_about);
	    	
	    	loadAfterViewOnceTime();
	    	
	    }
	    
	    super.onResume();
	    // Set on each resume, so after returning here ClientAPI's static current context is this
	    // activity again.
	    ClientAPI.setCurrentContext(this);

        populateUi();

	    CINQUtils.cinqLog("wannago", new StringBuilder(this.getClass().getSimpleName())
	    .append(" onResume ")
    	.toString(), Log.VERBOSE);
	}
	
	@AfterViews
	protected void initView() {
		onceTime.executeFunction(this);
	}

	@Override
	public void loadAfterViewOnceTime() {

        // The cast assumes the view at lout_bottom_menu is a LayoutBarBottom_; FIFTH marks this
        // page's entry in the bar.
        LayoutBarBottom_ barBottom = (LayoutBarBottom_) findViewById(R.id.lout_bottom_menu);
        barBottom.setElementPositonBar(LayoutBarBottom.ItemBar.FIFTH);
	}
	
	/**
	 * Call functions For populate the UI
	 */
	public void populateUi() {
		// Info About Version
		try {
			// With flags 0 only basic package info is read; a missing package just prints the
			// stack trace and leaves txt_version unchanged.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			txt_version.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		ConstantsPojo constants = null;
		try {
			constants = ClientAPI.getConstants();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException leaves constants null, and then none of the three constant texts and no
		// feedback click listener are set.
		if (constants == null) {
			return;
		}
		if (constants.getLegalLines() != null) {
			txt_developers.setText(constants.getLegalLines());
		}
		if (constants.getPrivacyStatement() != null) {
			txt_disclaimer.setText(constants.getPrivacyStatement());
		}
		// Feedback
		
		if(constants.getFeedbackEmail() != null) {
			txt_contact.setText(constants.getFeedbackEmail());
			txt_contact.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			        Intent emailIntent = new Intent(Intent.ACTION_SEND);
			        // Emulator builds report PRODUCT "google_sdk" or "sdk" and get text/plain;
			        // other devices use message/rfc822, which mostly matches mail apps.
			        if ("google_sdk".equals(android.os.Build.PRODUCT) || "sdk".equals(android.os.Build.PRODUCT)) {
			            emailIntent.setType("text/plain");
			        } else {
			        	emailIntent.setType("message/rfc822");
			        }
			        
			        // The recipient is read from the TextView at click time, so it is the feedback
			        // email set just above.
			        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ txt_contact.getText().toString() });
			        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Wannago Feedback");
			        startActivity(emailIntent);
			        
			    }
			});
		}
	}
	
	@Override
	@UiThread
	public void setLoading(Boolean isLoading) {
		// Needs mDialog, which onCreate creates; @UiThread runs the call on the UI thread, so
		// background work can call it.
		if(isLoading) {
			mDialog.setMessage(getResources().getString(R.string.loading));
	        mDialog.show(); 
		} else {
			mDialog.dismiss();
		}
	}

    private void showNotificationDialog(Intent notificationIntent){

        String title = notificationIntent.getStringExtra("title");

        String direction = notificationIntent.getStringExtra("direction");

        String zone = notificationIntent.getStringExtra("zone");

        final String action = notificationIntent.getStringExtra("action");

        // Only the "title" extra is shown. The positive button opens "action" as a URI with
        // ACTION_VIEW, and cancel just closes the dialog.
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle("Wannago notification")
                .setMessage(title)
                .setPositiveButton("En savoir plus", new  DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent i = new Intent(Intent.ACTION_VIEW);

                        i.setData(Uri.parse(action));

                        startActivity(i);

                    }
                })


                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                })
                .setIcon(R.drawable.launcher)
                .show();

    }
	   
}
