/*
 * Lets the user review search categories and confirm or cancel the choice, keeping all filter
 * state in the search_filter shared preferences. AndroidAnnotations injects the views and the
 * ClientAPI bean, then calls initScreen, which fills the list with the TYPES array from ClientAPI.
 * When a child screen returns, onActivityResult writes the chosen filter names of one category
 * into the adapter's selected label. onOk and setBackScreenData rebuild name_category_filter from
 * each category whose category_<id>_filter value is positive; onOk also sets search_refresh_sreen
 * and returns RESULT_OK. A broadcast_register local broadcast shows a notification dialog.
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
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.adapters.CategoryArrayAdapter;
import com.garradex.components.LayoutBarOkCancel;
import com.garradex.components.LayoutBarOkCancel_;
import com.garradex.components.LayoutBarTop;
import com.garradex.components.LayoutBarTop_;
import com.garradex.model.pojo.TypePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;

/**
 * Search category selection activity
 */
@EActivity(R.layout.activity_search_category)
public class SearchCategoryActivity extends Activity
    implements LayoutBarOkCancel.ActionBarButton, LayoutBarTop.ActionBack{

  /* Top layout */
  @ViewById(R.id.lout_topo) LayoutBarTop_ layoutHomeTop;

  /* List category */
  @ViewById(R.id.search_lst_category) public ListView list;
  
  /* OK CANCEL ACTION BAR */
  @ViewById(R.id.lytOkCancel) LayoutBarOkCancel_ lytOkCancel;

  /* Types list array */
  private ArrayList<TypePojo> categories;

  /**
   * Supplied by AndroidAnnotations before initScreen runs, which reads the category types from it.
   */
  @Bean
  ClientAPI clientAPI;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Registered here and unregistered in onDestroy, so notification dialogs can appear for the
    // activity's whole life, even while another screen is in front.
    LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(
		"broadcast_register"));
  }
  
  @Override
  protected void onDestroy() {
	super.onDestroy();
	LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

  }

  /* INIT SCREEN ANNOTATIONS */
  @AfterViews
  void initScreen() {

    // Load controls manually if they were not injected
    if (lytOkCancel == null) lytOkCancel = (LayoutBarOkCancel_) findViewById(R.id.lytOkCancel);
    // Falls back to findViewById when injection left a field null, so the listener and adapter
    // calls below have a view to work on.
    if (layoutHomeTop == null) layoutHomeTop = (LayoutBarTop_) findViewById(R.id.lout_topo);
    if (list == null) list = (ListView) findViewById(R.id.search_lst_category);
    
    lytOkCancel.setOnActionBarButton(this);
    

    // Fill dynamic elements
    categories = (ArrayList<TypePojo>) clientAPI.getArrayOf(ClientAPI.ArrayContents.TYPES);
    // categories is kept as a field because onOk and setBackScreenData walk it to rebuild the
    // selected names.
    CategoryArrayAdapter adapter = new CategoryArrayAdapter(this, categories, R.layout.item_search_category);

    adapter.setResearchCategory();
    list.setAdapter(adapter);
    
    layoutHomeTop.setActionBack(this);
  }


  /**
   * On activity result
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

    CINQUtils.cinqLog("wannago", "onActivityResult - SearchCategoryActivity", 
        Log.INFO);

    // Child activity canceled
    if (resultCode == Activity.RESULT_CANCELED) {
      
      // A child returning RESULT_CANCELED with no data, or without the search_is_cancel flag,
      // closes this screen too; a child cancelled through its own cancel button sets the flag, as
      // onCancel does here, and keeps this screen open.
      boolean isCancel = false;
      if (data != null) {
        isCancel = data.getExtras().getBoolean("search_is_cancel", false);
      }
      
      if (!isCancel) { 
        finish();
      }
    }

    // Add modified categories in label
    if ((data != null) && (data.getExtras().containsKey("id_category"))) {
      // The id picks which names_<id>_filter entry to read; the containsKey check above means the
      // default 0 is not used.
      Integer id = data.getIntExtra("id_category", 0);
      String[] vector = null;

      SharedPreferences shareSearch = getSharedPreferences("search_filter", Context.MODE_PRIVATE);

      if (shareSearch.contains("names_" + id + "_filter")
          && !shareSearch.getString(
              "names_" + id + "_filter", null).equals("")) {
        // Names are stored joined by colons; an absent or empty entry leaves vector null and the
        // label shows "-".
        vector = shareSearch.getString("names_" + id + "_filter", null).split(":");
      }


      TextView tv = ((CategoryArrayAdapter) list.getAdapter()).getCategorySelected();
      String namesFilter = "";

      if (vector != null) {

        for (String string : vector) {

          namesFilter = namesFilter + string + ", ";

        }
        // Worked example: a stored value A:B splits into A and B, the loop builds "A, B, " and the
        // last two characters are cut to show "A, B".
        tv.setText(namesFilter.subSequence(0, namesFilter.length() - 2));

      } else {
        tv.setText("-");
      }
    } else {
      ((CategoryArrayAdapter) list.getAdapter()).getCategorySelected()
          .setText("-");

    }
  }

  /**
   * Button: More criteria
   * 
   * @param v
   *          view
   */
  @Click
  protected void search_more_criteria(View v) {
    CINQUtils.cinqLog("wannago", "Button More Criteria", Log.INFO);
  }
  
  /**
   * Action bar OK and CANCEL BUTTON EVENTS
   */
  public void onOk(View viewOk) {
    Intent i = new Intent();
    SharedPreferences shareSearch = getSharedPreferences("search_filter", Context.MODE_PRIVATE);
    SharedPreferences.Editor searchEdit = shareSearch.edit();
    
    String names = "";
    
    // Worked example: for types 1, 2 and 3 where only category_1_filter and category_3_filter hold
    // positive values, names becomes the two type names, each followed by a colon, such as
    // Food:Bars:.
    for (TypePojo type : categories) {

      int idTypeCategory = shareSearch.getInt("category_" + type.getId() + "_filter", 0);
      if ((idTypeCategory > 0)) {
        names = names + type.getName() + ":";
      }
    }
    
    searchEdit.putString("name_category_filter", names);
    // Committed together with the names; setBackScreenData later checks only that this key exists,
    // not its value.
    searchEdit.putBoolean("search_refresh_sreen", true);
    searchEdit.commit();
    // The result intent carries no extras; the selection itself travels through the shared
    // preferences written above.
    setResult(Activity.RESULT_OK, i);
    finish();
  }

  
  public void onCancel(View viewCancel) {    
    // Rebuilds the names before the result is set, so once a refresh flag exists even a cancelled
    // screen leaves name_category_filter matching the stored category filters.
    setBackScreenData();
    
    Intent i = new Intent();
    // Marks the cancel as deliberate; onActivityResult here checks the same flag in results from
    // child screens.
    i.putExtra("search_is_cancel", true);
    setResult(Activity.RESULT_CANCELED, i);
    finish();
  }
  
  /* Top bar Back button click event */
  public void onBack() {
    // Only saves the names; nothing in this method finishes the activity.
    setBackScreenData();
  }

  /**
   * Set back screen data
   */
  private void setBackScreenData() {

    
    // Names are rebuilt only after search_refresh_sreen has been written once, which onOk does;
    // unlike onOk this neither sets the flag nor sets a result.
    SharedPreferences shareSearch = getSharedPreferences("search_filter", Context.MODE_PRIVATE);
    
    // Save data, if select criterias and click top bar back 
    if (shareSearch.contains("search_refresh_sreen")) {

    SharedPreferences.Editor searchEdit = shareSearch.edit();
    
      String names = "";
      
      for (TypePojo type : categories) {
  
        int idTypeCategory = shareSearch.getInt("category_" + type.getId() + "_filter", 0);
        if ((idTypeCategory > 0)) {
          names = names + type.getName() + ":";
        }
      }
      
      searchEdit.putString("name_category_filter", names);
      searchEdit.commit();
    
    }
  }
  
  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			showNotificationDialog(intent);

		}
	};

	/* Show alert dialog */
	private void showNotificationDialog(Intent notificationIntent) {

		// The title extra is the message and the action extra is the URI the positive button
		// views; the cancel button only dismisses the dialog.
		String bodyDialog = notificationIntent.getStringExtra("title");
		final String action = notificationIntent.getStringExtra("action");
		@SuppressWarnings("unused")
		final String direction = notificationIntent.getStringExtra("direction");
		@SuppressWarnings("unused")
		final String zone = notificationIntent.getStringExtra("zone");

		new AlertDialog.Builder(SearchCategoryActivity.this)
				.setTitle("Wannago notification")
				.setMessage(bodyDialog)
				.setPositiveButton("En savoir plus",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent i = new Intent(
										android.content.Intent.ACTION_VIEW);
								i.setData(Uri.parse(action));
								startActivity(i);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setIcon(R.drawable.launcher).show();
	}

}
