/*
 * Shows the partners as a grid fetched from ClientAPI. onCreate makes the progress dialog,
 * initialises the image loader and registers a local receiver for "broadcast_register". initView
 * hands the activity to HelperControlAfterViewOnceTime.executeFunction. loadAfterViewOnceTime does
 * the load: it shows the dialog, marks the fifth bottom-bar item and fetches providers in the
 * background. On success the grid is filled and the dialog closes; on error the dialog closes and
 * an error dialog opens. onResume re-inflates and reloads when the helper's checkUpdatePrefs
 * returns true, and onDestroy dismisses the dialog and unregisters the receiver.
 */
package com.garradex.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.support.v4.content.LocalBroadcastManager;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.adapters.PartnersGridAdapter;
import com.garradex.components.LayoutBarBottom;
import com.garradex.components.LayoutBarBottom_;
import com.garradex.interfaces.Loading;
import com.garradex.model.pojo.PartnerPojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIUser;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;
import com.garradex.utils.HelperControlAfterViewOnceTime;

import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;

@EActivity(R.layout.activity_partners)
@NoTitle
@SuppressLint("Registered")
public class PartnersActivity extends Activity implements HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime , Loading {
	private static final String TAG = "PartnersActivity";
	private String activityLanguage = null;
	/**
	 * Built with this activity at field initialisation. The same instance serves initView and the
	 * preference check in onResume.
	 */
	private HelperControlAfterViewOnceTime onceTime = new HelperControlAfterViewOnceTime(this);
	/**
	 * Created once in onCreate and reused by every setLoading call, so each show and dismiss acts
	 * on the same dialog.
	 */
	ProgressDialog dialog;

	@Bean ClientAPI clientAPI;
	@Bean CINQViewUtils viewUtils;

	@ViewById FrameLayout view_loading;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new ProgressDialog(this);
		clientAPI.initImageLoader();
		// Registered here and unregistered in onDestroy, so notifications arrive for the
		// activity's whole lifetime, not only while it is resumed.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("broadcast_register"));
	}


	protected void onPause (){ super.onPause(); }


	protected void onResume() {
		// When checkUpdatePrefs reports a change, the layout is inflated again, which replaces
		// every view. The data is then reloaded, because the new GridView starts empty.
		if(onceTime.checkUpdatePrefs()){
			CINQUtils.cinqLog("wannago",this.getClass().getSimpleName()+" another activityLanguage! ",Log.VERBOSE);
			setContentView(R.layout.activity_partners);
			loadAfterViewOnceTime();
		}
		super.onResume();
		// Records this activity as ClientAPI's current context on every resume, including returns
		// from other screens.
		ClientAPI.setCurrentContext(this);
		CINQUtils.cinqLog("wannago",this.getClass().getSimpleName()+" onResume ", Log.VERBOSE);
	}

	protected void onDestroy (){
		super.onDestroy();
		// Dismissing here keeps the progress dialog's window from outliving the activity.
		dialog.dismiss();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	public void loadAfterViewOnceTime(){
		setLoading(true);
		LayoutBarBottom_ barBottom = (LayoutBarBottom_) findViewById(R.id.lout_bottom_menu);
		barBottom.setElementPositonBar(LayoutBarBottom.ItemBar.FIFTH);
		get_providers();
	}

	@AfterViews
	protected void initView(){
		onceTime.executeFunction(this);
	}

	@Override
	@UiThread
	public void setLoading(Boolean isLoading) {
		// The argument is unboxed here, so a null Boolean throws NullPointerException.
		if(isLoading){
			dialog.setMessage(getResources().getString(R.string.loading));
			dialog.show();
		}else{
			dialog.dismiss();
		}
	}

	@Background
	public void get_providers(){
		QueryParamsAPIUser query = new QueryParamsAPIUser();
		query.setDefaultQuery();
		clientAPI.get_providers(query, new ClientAPI.ResponseAPI() {
			@Override
			public void onSuccess(Object result) {
				// The cast is unchecked; it relies on get_providers delivering a List of
				// PartnerPojo.
				populateGrid((List<PartnerPojo>) result);
				CINQUtils.cinqLog(TAG, "onSuccess", Log.INFO);
			}
			
			@Override
			public void onError(String error) {
				Log.e(TAG, error);
				// Closes the progress dialog before the error dialog opens, so the two are not
				// shown together.
				setLoading(false);
				viewUtils.createDialogError(getResources().getString(R.string.wifi_error));
			}
		});
	}


	@UiThread
	public void populateGrid(List<PartnerPojo> items) {
		// Looked up on each call rather than cached, so it finds the new GridView after onResume
		// has re-inflated the layout.
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new PartnersGridAdapter(this, items));
		setLoading(false);
	}

	private void showNotificationDialog(Intent intent){
		final String title = intent.getStringExtra("title");
		intent.getStringExtra("direction");
		intent.getStringExtra("zone");
		// The "action" extra becomes the URI opened by the positive button. The "title" extra
		// becomes the dialog message.
		final String action = intent.getStringExtra("action");
		new AlertDialog.Builder(this)
		.setTitle("Wannago notification")
		.setMessage(title)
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
	 * Receives "broadcast_register" broadcasts and shows them as a notification dialog.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// LocalBroadcastManager delivers on the main thread, so the dialog can be built and
			// shown here directly.
			showNotificationDialog(intent);
		}
	};
}
