/*
 * Screen with a search bar and an icon list that keeps ClientAPI's current context pointed at
 * itself while in front and turns every local broadcast it receives into a notification dialog.
 * The receiver is registered in onCreate and removed in onDestroy. onResume compares the locale
 * language with the one seen at the previous resume and sets the layout again when it changed,
 * while initView sets the search hint once the views are bound.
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
import android.widget.ListView;
import android.support.v4.content.LocalBroadcastManager;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.components.LayoutBarSearch;
import com.garradex.remoteapi.ClientAPI;

import org.holoeverywhere.app.AlertDialog;

@SuppressLint("Registered")
@EActivity(R.layout.activity_filter)
public class FilterActivity extends Activity {

	@ViewById
	LayoutBarSearch barSearch;
	@ViewById
	ListView lstFilterIcon;
	@Bean
	ClientAPI clientAPI;
	
	/**
	 * Language code seen at the last resume; it stays null until the first onResume, which only
	 * records it.
	 */
	private String activityLanguage = null;
	
	/**
	 * Every intent reaching this receiver is shown as a dialog; onCreate limits it to the
	 * "broadcast_register" action.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            
        	showNotificationDialog(intent);
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("wannago","onCreate FilterActivity");
		// The registration lasts until onDestroy, so a broadcast arriving while the screen is
		// paused or stopped still opens a dialog.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver , new IntentFilter("broadcast_register"));
	}
	
	@Override
	protected void onResume() {
		// Example: stored "fr", current "en" gives no case-insensitive match, so the layout is set
		// again and "en" is stored; a second resume with "en" does nothing.
		String currentActivityLanguage = getBaseContext().getResources().getConfiguration().locale.getLanguage().toString();
		
		// Re-inflate the layout when the locale changed since the last resume
		if (activityLanguage == null)
		{
			activityLanguage = currentActivityLanguage;
		}
		else if (!activityLanguage.equalsIgnoreCase(currentActivityLanguage))
		{
			activityLanguage = currentActivityLanguage;
			setContentView(R.layout.activity_filter);
		}
		
		super.onResume();
		// ClientAPI keeps a static current context, refreshed on every resume so it follows
		// whichever screen is in front.
		ClientAPI.setCurrentContext(this);
	}
	
	@AfterViews
	void initView(){
		Log.i("FilterActivity", "init");
		// barSearch is only non-null once views are bound, which is why the hint is set here and
		// not in onCreate.
		barSearch.getEditSearch().setHint(R.string.rechercher_un_mot);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must use the same receiver instance registered in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}
	
	public void openKeyBoard() {
		barSearch.openKeyBoard();
	}
	
	/**
	 * The "title" extra becomes the message; the "action" extra is parsed as a URI and opened with
	 * ACTION_VIEW from the positive button, while cancel just closes the dialog.
	 */
	private void showNotificationDialog(Intent notificationIntent)
	{
		String title = notificationIntent.getStringExtra("title");
		notificationIntent.getStringExtra("direction");
		notificationIntent.getStringExtra("zone");
		final String action = notificationIntent.getStringExtra("action");
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
		.setTitle("Wannago notification")
		.setMessage(title)
		.setPositiveButton("En savoir plus", new DialogInterface.OnClickListener() {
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
                    // Do nothing.
                }
            }).setIcon(R.drawable.launcher);
		
		dialog.show();
	}
}
