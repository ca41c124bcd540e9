/*
 * Edits a single keyword string for the search filter, saved under "keywords_filter" in the
 * "search_filter" preferences. initScreen loads the saved text. The activity acts as its own
 * TextWatcher, so the erase button is shown only while the field holds text. onOk saves the text
 * and returns RESULT_OK, while onCancel returns without saving. A local broadcast receiver shows
 * notification dialogs from onCreate to onDestroy.
 */
package com.garradex.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.support.v4.content.LocalBroadcastManager;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.components.LayoutBarOkCancel;
import com.garradex.components.LayoutBarOkCancel_;

import org.holoeverywhere.app.AlertDialog;

@EActivity(R.layout.activity_search_keywords)
public class SearchKeywordsActivity extends Activity implements LayoutBarOkCancel.ActionBarButton, TextWatcher{

	@ViewById(R.id.lytOkCancel)
	protected LayoutBarOkCancel_ lytOkCancel;

	@ViewById(R.id.search_fld_keywords)
	protected EditText searchFldKeyword;

	@ViewById(R.id.search_btn_erase_keyword)
	protected ImageView searchBtnEraseKeyword;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			showNotificationDialog(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The receiver is registered for the activity's whole lifetime and unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("broadcast_register"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	@AfterViews
	void initScreen() {
		if (lytOkCancel == null) {
			lytOkCancel = (LayoutBarOkCancel_) findViewById(R.id.lytOkCancel);
		}
		if (searchFldKeyword == null) {
			searchFldKeyword = (EditText) findViewById(R.id.search_fld_keywords);
		}
		// The watcher is added before the saved text is set, so setText below already runs
		// afterTextChanged and sets the erase button's visibility.
		searchFldKeyword.addTextChangedListener(this);
		lytOkCancel.setOnActionBarButton(this);
		SharedPreferences shareSearch = getSharedPreferences("search_filter", Context.MODE_PRIVATE);
		String strKeyword = shareSearch.getString("keywords_filter", "");
		if (!strKeyword.equals("")) {
			searchBtnEraseKeyword.setVisibility(View.VISIBLE);
		}
		searchFldKeyword.setText(strKeyword);
	}

	@Click
	void search_btn_erase_keyword(View v) {
		// Clearing the text also fires afterTextChanged, which hides the button as well.
		searchFldKeyword.setText("");
		v.setVisibility(View.GONE);
	}


	@Override
	public void onOk(View viewOk) { 
		Intent i = new Intent();
		SharedPreferences shareSearch = getSharedPreferences("search_filter", Context.MODE_PRIVATE);
		SharedPreferences.Editor searchEdit = shareSearch.edit();
		// The text is saved as it is, so an empty field stores an empty string rather than
		// removing the key. initScreen reads that the same way as a missing key.
		searchEdit.putString("keywords_filter", searchFldKeyword.getText().toString());
		searchEdit.commit();
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onCancel(View viewCancel) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// GONE also frees the button's space in the layout while the field is empty.
		if (!s.toString().equals("")) {
			searchBtnEraseKeyword.setVisibility(View.VISIBLE);
		} else {
			searchBtnEraseKeyword.setVisibility(View.GONE);			
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Shows the broadcast's "title" extra as the message. The positive button opens the "action"
	 * extra, parsed as a URI, with ACTION_VIEW.
	 */
	private void showNotificationDialog(Intent notificationIntent) {
		String message = notificationIntent.getStringExtra("title");
		String direction = notificationIntent.getStringExtra("direction");
		String zone = notificationIntent.getStringExtra("zone");
		String action = notificationIntent.getStringExtra("action");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String intentAction = action;
		builder
		.setTitle("Wannago notification")
		.setMessage(message)
		.setPositiveButton("En savoir plus",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(intentAction));
				startActivity(i);
			}
		})
		.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
			}
		})
		.setIcon(R.drawable.launcher)
		.show();    	
	}
}
