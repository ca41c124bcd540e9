/*
 * Lists event categories and, on a second tab, one AlafficheListView per territory, both filled
 * from clientAPI.getArrayOf. After the views are bound, initView hands loadAfterViewOnceTime to
 * HelperControlAfterViewOnceTime. That method sets the bottom bar, shows the tab bar only when the
 * first territory has lists, and opens the tab chosen by the index extra. changeTab swaps the
 * visible content, thickens the chosen tab's marker and fills each content once, keeping
 * territories as the cache for the second tab. onResume rebuilds all this when checkUpdatePrefs
 * reports a change.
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
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.adapters.CategoryArrayAdapter;
import com.garradex.components.AlafficheListView;
import com.garradex.components.AlafficheListView_;
import com.garradex.components.LayoutBarBottom;
import com.garradex.components.LayoutBarBottom_;
import com.garradex.interfaces.Loading;
import com.garradex.model.pojo.TerritoriesPojo;
import com.garradex.model.pojo.TypePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.HelperControlAfterViewOnceTime;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;

/**
 * Main activity UI, for choose by category le events
 */

@SuppressLint("Registered")
@EActivity(R.layout.activity_list_category)
@NoTitle
public class CategoryActivity extends Activity implements HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime, Loading {

	@Bean
	ClientAPI clientAPI;
	
	/**
	 * Dialog loading;
	 */
	ProgressDialog mDialog;
	
	@ViewById
    FrameLayout view_loading;
	
    @ViewById(R.id.lout_tabbar)
    LinearLayout lout_tabbar;

	@ViewById(R.id.lout_tab_category)
	FrameLayout tabCategory;
	
	@ViewById(R.id.txt_category)
	TextView txtCategory;
	@ViewById(R.id.view_line_category)
	View lineCategory;
	
	@ViewById(R.id.lout_tab_affiche)
	FrameLayout tabAffiche;
	@ViewById(R.id.txt_affiche)
	TextView txtAffiche;
	@ViewById(R.id.view_line_affiche)
	View lineAffiche;
	
	@ViewById(R.id.list_category)
	ListView listCategory;
	@ViewById(R.id.lout_alaffiche_list)
	LinearLayout loutAlaffiche;
	
	/**
	 * Which tab opens first: EXPLORER when opened from the menu, AFFICHE when opened from an à
	 * l'affiche tag.
	 */
	public enum Types {
		/** A été appelé depuis le menu */
		EXPLORER,
		/** A été appelé depuis un tag alaffiche */
		AFFICHE
    };
	
    /** Tab to display first **/
	
	@Extra
    Types index;
	
	/**
	 * Cache for the AFFICHE tab: null means its territory views are not built yet. changeTab fills
	 * it, and onResume clears it on a preference change.
	 */
	protected ArrayList<TerritoriesPojo> territories;
    
    private HelperControlAfterViewOnceTime onceTime = new HelperControlAfterViewOnceTime(this);

    /**
     * Kept in a field so that onDestroy unregisters the same receiver that onCreate registered.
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
	    
	    clientAPI.initImageLoader();

        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("broadcast_register"));
	    
    }
    
    @Override
	protected void onPause() {
	    super.onPause();
	}

	@Override
    protected void onResume() {
    	
    	// Set first, ahead of the data fetches that loadAfterViewOnceTime may make below.
    	ClientAPI.setCurrentContext(this);
    	
	    CINQUtils.cinqLog("wannago",
	    		new StringBuilder(this.getClass().getSimpleName())
	    	    .append(" onResume ")
	    	    .toString(), Log.VERBOSE);
	    
	    if (onceTime.checkUpdatePrefs()){
	    	
	    	/**
	    	 * Refresh Intents For Difference On Local Application
	    	 */
	    	CINQUtils.cinqLog("wannago", 
	    			new StringBuilder(this.getClass().getSimpleName())
	    			.append(" another activityLanguage! ")
	    			.toString(), Log.VERBOSE);
	    	
	    	setContentView(R.layout.activity_list_category);
	    	
	    	// Resetting index and the territories cache makes the rebuilt layout open on the
	    	// category tab and build the territory views anew, instead of relying on views added
	    	// to the old layout.
	    	index = Types.EXPLORER;
	    	territories = null;
	    	
	    	loadAfterViewOnceTime();
	    	
	    }
	    
		super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @AfterViews
    protected void initListView() {
    	onceTime.executeFunction(this);
    }

	@Override
	public void loadAfterViewOnceTime() {

        LayoutBarBottom_ barBottom = (LayoutBarBottom_) findViewById(R.id.lout_bottom_menu);
        barBottom.setElementPositonBar(LayoutBarBottom.ItemBar.FIRST);
        
        // This local list shadows the territories field; it only decides tab visibility and does
        // not fill the cache.
        List<TerritoriesPojo> territories = (List<TerritoriesPojo>) clientAPI.getArrayOf(ClientAPI.ArrayContents.TERRITORIES);

        // Both are hidden first and shown only if the first territory has a non-empty lists array;
        // an empty territory list keeps the second tab and the whole tab bar gone.
        this.tabAffiche.setVisibility(View.GONE);
        this.lout_tabbar.setVisibility(View.GONE);
        
        if(!territories.isEmpty()){
            TerritoriesPojo territoriesPojo = territories.get(0);

            if(!territoriesPojo.getListsArray().isEmpty()){
            	this.tabAffiche.setVisibility(View.VISIBLE);
                this.lout_tabbar.setVisibility(View.VISIBLE);
            }
        }
        
        // A missing index extra leaves index null, which is not AFFICHE, so the category tab
        // opens.
        if(index==Types.AFFICHE){
        	changeTab(Types.AFFICHE);
        }
        else{
        	changeTab(Types.EXPLORER);
        }
	}
	
	@Click(R.id.lout_tab_category)
    void chooseListCategory(View v) {
		changeTab(Types.EXPLORER);
	}
	
	@Click(R.id.lout_tab_affiche)
    void chooseListAffiche(View v) {
		changeTab(Types.AFFICHE);
	}
	
	/**
	 * Each branch sets the other tab's underline to 2 and the chosen tab's "line"-tagged view to 6
	 * through CINQUtils.toPX, then hides the other content and brings the chosen one to the front.
	 */
	void changeTab(Types mType) {
		switch(mType) {
			case AFFICHE : {
				ViewGroup.LayoutParams lpLineCategory = lineCategory.getLayoutParams();
				lpLineCategory.height = CINQUtils.toPX(this, 2);
				lineCategory.setLayoutParams(lpLineCategory);
				
				listCategory.setVisibility(View.GONE);
				
				View v = tabAffiche.findViewWithTag("line");
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.height = CINQUtils.toPX(this, 6);
				v.setLayoutParams(lp);
				
				loutAlaffiche.setVisibility(View.VISIBLE);
				loutAlaffiche.bringToFront();
				// Built only on the first visit; later switches reuse the views already in
				// loutAlaffiche, so territory blocks are not added twice.
				if (territories==null){
					territories = (ArrayList<TerritoriesPojo>) clientAPI.getArrayOf(ClientAPI.ArrayContents.TERRITORIES);
					// One block per territory, titled with its name and icon, appended in list
					// order.
					for (int i = 0; i < territories.size(); i++) {

			    		AlafficheListView mTerritory = AlafficheListView_.build(this);
			    		
			    		mTerritory.setTitle(territories.get(i).getName());
			    		mTerritory.setIcon(territories.get(i).getTerritoryMedia());
			    		
			    		ArrayList<String> objLinked = (ArrayList<String>) territories.get(i).getListsArray();
			    		SparseArray<String> aLaffichesID=territories.get(i).getLists();
			    		mTerritory.setListAdapter(objLinked,aLaffichesID);
			    		
			    		loutAlaffiche.addView(mTerritory);
			    		
			        }
				}
				break;
			}
			// default sits with EXPLORER, so any value other than AFFICHE shows the category list.
			default :
			case EXPLORER : {
				ViewGroup.LayoutParams lpLineAffiche = lineAffiche.getLayoutParams();
				lpLineAffiche.height = CINQUtils.toPX(this, 2);
				lineAffiche.setLayoutParams(lpLineAffiche);
				
				loutAlaffiche.setVisibility(View.GONE);
				
				View v = tabCategory.findViewWithTag("line");
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.height = CINQUtils.toPX(this, 6);
				v.setLayoutParams(lp);
				// Bring the list to front
				listCategory.setVisibility(View.VISIBLE);
				listCategory.bringToFront();
				
				// Fill List
				if (listCategory.getChildCount()==0){
					ArrayList<TypePojo> list = (ArrayList<TypePojo>) clientAPI.getArrayOf(ClientAPI.ArrayContents.TYPES);
			        CategoryArrayAdapter adapter = new CategoryArrayAdapter(this, list);
			        listCategory.setAdapter(adapter);
				}
				
				break;
			}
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

        // Shows only the "title" extra. The positive button opens "action" as a URI through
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
