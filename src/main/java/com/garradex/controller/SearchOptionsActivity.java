/*
 * Lets the user choose interests as search criteria and stores them in the "search_filter"
 * preferences. After the views are bound, the interests from ClientAPI are listed, and those whose
 * ids are saved under "ids_interest_filter" are pre-checked. OK writes the checked interests back
 * as colon-separated names and ids, while cancel leaves the preferences alone. A button opens a
 * category screen for more criteria, and its result decides whether this screen closes too. A
 * local broadcast receiver shows notifications as dialogs between onCreate and onDestroy.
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
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.support.v4.content.LocalBroadcastManager;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.adapters.InterestArrayAdapter;
import com.garradex.components.LayoutBarOkCancel;
import com.garradex.components.LayoutBarOkCancel_;
import com.garradex.model.pojo.InterestPojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;

import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.json.JSONException;

@EActivity(R.layout.activity_search_interests)
public class SearchOptionsActivity extends Activity
		implements LayoutBarOkCancel.ActionBarButton {

    @ViewById(R.id.search_lst_more_criteria)
    public ListView list;

	@ViewById(R.id.lytOkCancel)
    public LayoutBarOkCancel_ lytOkCancel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("broadcast_register"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	@AfterViews
	void initScreen(){
		if(lytOkCancel == null){
			lytOkCancel = (LayoutBarOkCancel_) findViewById(R.id.lytOkCancel);
		}
        if(list == null) {
            list = (ListView) findViewById(R.id.search_lst_more_criteria);
        }
		// Only a JSONException from getInterest is caught; in that case the list is left without
		// an adapter.
		try {
			List<InterestPojo> interests = ClientAPI.getInterest();

			SharedPreferences shareSearch = getSharedPreferences("search_filter", Activity.MODE_PRIVATE);
			if(shareSearch.contains("ids_interest_filter")){
				String idsInterestFilter = shareSearch.getString("ids_interest_filter", null);
				// Stored ids look like "3:7:"; split drops the trailing empty string, which gives
				// 3 and 7. An empty stored string yields one empty element, and the length check
				// skips it.
				String [] ids = idsInterestFilter.split(":");

				if(ids != null && idsInterestFilter.length()>0){
					for(String id : ids){
						// Each saved id checks at most the first interest with that id; ids that
						// are no longer in the list are ignored.
						for(InterestPojo iterest: interests){
							if(iterest.getId().intValue() == Integer.parseInt(id)){
								iterest.setIsSelected(true);
								break;
							}
						}
					}
				}
			}

			InterestArrayAdapter adapter = new InterestArrayAdapter(this, interests);
			
			list.setAdapter(adapter);
			
		} catch (JSONException e) {
			e.printStackTrace();
			CINQUtils.cinqLog("wannago", "Error on list interests", Log.INFO);
		}

		lytOkCancel.setOnActionBarButton(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		CINQUtils.cinqLog("wannago", "onActivityResult - SearchOptionsActivity", Log.INFO);
		
		// A cancel from the category screen without the search_is_cancel flag, such as a back
		// press with no data, closes this screen too. An explicit cancel carrying the flag keeps
		// it open.
		if(resultCode == Activity.RESULT_CANCELED){
			boolean isCancel = false;
			if(data != null){
				isCancel = data.getExtras().getBoolean("search_is_cancel", false);
			}
			if(!isCancel){
				finish();
			}
		}
	}
	
	
	/**
	 * The annotation binds this to the view whose id matches the method name.
	 */
	@Click
	protected void search_more_criteria(View v) {
		CINQUtils.cinqLog("wannago", "Button More Criteria", Log.INFO);
		Intent intent = new Intent(this, SearchCategoryActivity_.class);
		// onActivityResult does not check request code 0; it acts on the result code alone.
		startActivityForResult(intent, 0);
	}
	
	@Override
	public void onOk(View viewOk) {
		
		// The list has no adapter when the interests failed to load; then none is selected.
		List<InterestPojo> interests = list.getAdapter() == null ? null : ((InterestArrayAdapter) list.getAdapter()).getSelectedItens();
		
		Intent i = new Intent();

		SharedPreferences shareSearch = getSharedPreferences("search_filter", Activity.MODE_PRIVATE);
		SharedPreferences.Editor searchEdit = shareSearch.edit();
		// Both strings end with a separator. For example, ids 3 and 7 give "3:7:", the form that
		// initScreen parses back.
		if(interests != null && interests.size()>0){
			String names="";
			String ids = "";
			if (interests != null) {
				for (InterestPojo interest : interests) {
					names += interest.getName() + ":";
					ids += interest.getId().toString() + ":" ; 
				}
			}
			searchEdit.putString("name_interest_filter", names);
			searchEdit.putString("ids_interest_filter", ids);
			searchEdit.commit();
		}
		else{
			// With nothing checked, both keys are removed so the next visit starts with no
			// preselection.
			searchEdit.remove("name_interest_filter");
			searchEdit.remove("ids_interest_filter");
			searchEdit.commit();
		}

		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onCancel(View viewCancel) {
		Intent i = new Intent();
		// Lets the caller tell an explicit cancel from a back press; it is the same flag that
		// onActivityResult reads here.
		i.putExtra("search_is_cancel", true);
		setResult(RESULT_CANCELED, i);
		finish();
	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			showNotificationDialog(intent);
		}
	};

	/**
	 * The "title" extra becomes the message, and the positive button opens the "action" extra as a
	 * URI with ACTION_VIEW. The "direction" and "zone" extras are read but not shown.
	 */
	private void showNotificationDialog(final Intent notificationIntent){
		final String message = notificationIntent.getStringExtra("title");
		final String direction = notificationIntent.getStringExtra("direction");
		final String zone = notificationIntent.getStringExtra("zone");
		final String action = notificationIntent.getStringExtra("action");
		new AlertDialog.Builder(this)
				.setTitle ("Wannago notification")
				.setMessage (message)
				.setPositiveButton (
						"En savoir plus",
						new DialogInterface.OnClickListener() {
							public void onClick (DialogInterface dialog, int which) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(action));
								startActivity(i);
							}
						}
				)
				.setNegativeButton(
						android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick (DialogInterface dialog, int which) {

							}
						}
				)
				.setIcon(R.drawable.launcher)
				.show();
	}
}
