/*
 * Shows a paged list of objects fetched from a remote API, with a left sliding menu holding
 * filters and a right secondary menu showing the same results on a map. After views are bound,
 * initScreen hands setup to a once-only helper that calls loadAfterViewOnceTime, which picks the
 * API function, wires the bars and builds an ObjectArrayAdapter whose scroll callback asks for
 * each page. Every request, whether from scrolling, a sort spinner change or OK in the filter
 * menu, builds a QueryParamsAPIObject and goes through populateListObject, whose success callback
 * fills the list and map and, on the first page, rebuilds the sort spinner and filter lists.
 * Shared fields such as currentPage, isReloadListObject, filterSelected and sortPojo carry state
 * between these paths, so a reload flag set before a request makes its result replace the list
 * instead of appending. The sliding-menu contract is met by delegating to a SlidingActivityHelper,
 * and local broadcasts are shown as a notification dialog.
 */
package com.garradex.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivityBase;
import com.slidingmenu.lib.app.SlidingActivityHelper;
import com.garradex.R;
import com.garradex.adapters.FilterTypeIconAdapter;
import com.garradex.adapters.MultipleSelectionAdapter;
import com.garradex.adapters.ObjectArrayAdapter;
import com.garradex.components.ImageIconBar;
import com.garradex.components.ImageIconBarFourth;
import com.garradex.components.ImageIconBarSecond;
import com.garradex.components.LayoutBarBottom;
import com.garradex.components.LayoutBarBottom_;
import com.garradex.components.LayoutBarOkCancel;
import com.garradex.components.LayoutBarOkCancel_;
import com.garradex.components.LayoutBarSearch_;
import com.garradex.components.LayoutBarTop;
import com.garradex.components.LayoutBarTop_;
import com.garradex.components.LayoutFilterType;
import com.garradex.components.LayoutMap;
import com.garradex.interfaces.Loading;
import com.garradex.model.pojo.LocationPojo;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.model.pojo.SortPojo;
import com.garradex.model.pojo.TypePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.ClientAPI.ListFunctions;
import com.garradex.remoteapi.ClientAPI.ResponseAPI;
import com.garradex.remoteapi.QueryParams.APIFunction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPILocation;
import com.garradex.remoteapi.QueryParams.QueryParamsAPILogAction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIObject;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;
import com.garradex.utils.HelperControlAfterViewOnceTime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Spinner;

/**
 * This class shows a list of objects with a sliding filter menu and a secondary
 * sliding map menu.
 * The list is formed after calling the API to return the first page.
 */
@NoTitle
@EActivity(R.layout.activity_list_object)
public class ListObjectActivity extends FragmentActivity implements
	HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime, SlidingActivityBase, LayoutBarOkCancel.ActionBarButton, Loading {

    /**
     * Read in onResume: when non-null it replaces function, setup runs again and it is reset to
     * null, so each value applies once; being static, a value set while this screen is in the
     * background is seen on its next resume.
     */
    public static String forceFunction = null;

    /**
     * Both are copied from function and aLaffichesName at the end of each setup run.
     */
    public String lastFunction;
    public String lastAlaffiche;

    /**
     * Created first in onCreate; every SlidingActivityBase method and the findViewById fallback
     * delegate to it, so none of them may be called before that.
     */
    private SlidingActivityHelper mHelper;
    ProgressDialog dialog;
    private ObjectArrayAdapter adapter;
    /**
     * Last page number requested; 1 or less (including the initial 0) counts as the first page,
     * which makes populateListObject show the sort tab and rebuild the spinner and filters.
     */
    private int currentPage;
    private List<ObjectPojo> pojos;
    /**
     * Assigned in loadAfterViewOnceTime and used for the spinner adapter, the filter icon adapter
     * and the no-result dialog, so those need a setup run first.
     */
    private Activity context;

    /**
     * Taken from the first-page response; maps spinner positions to sort ids and is null until a
     * response carries one.
     */
    private SortPojo sortPojo = null;
    /**
     * Filter groups from response index 2; replaced by an empty LinkedHashMap when absent, so
     * after the first successful page it is never null.
     */
    private Map<TypePojo, List<TypePojo>> filters;
    /**
     * Filter keys in the map's iteration order, optionally preceded by a key with id 0 on the
     * favourites screen; fed to the filter icon list.
     */
    private ArrayList<TypePojo> lstKeyFilters;

    /**
     * Runs loadAfterViewOnceTime through executeFunction, and in onResume its checkUpdatePrefs
     * decides whether the layouts are rebuilt.
     */
    private HelperControlAfterViewOnceTime onceTime = new HelperControlAfterViewOnceTime(this);

    @Bean
    ClientAPI clientAPI;

    @Bean
    CINQViewUtils viewUtils;

    private LayoutMap map;

    LayoutFilterType layoutFilterType;

    LayoutBarTop_ barTop;

    @ViewById
    ListView listEventObject;

    @ViewById
    ListView lstFilterIcon;

    @ViewById
    Spinner spinner;

    @ViewById
    FrameLayout view_loading;

    /**
     * Name of the API function; becomes get_home when absent and get_list_object whenever id_list
     * is present.
     */
    @Extra
    String function;

    /**
     * Name of an APIFunction to run once after setup together with callbackObjectID; it is cleared
     * after use so later setup runs skip it.
     */
    @Extra
    String callbackFunction;

    @Extra
    String callbackObjectID;


    @Extra
    Integer id;

    /**
     * When present, forces get_list_object and is sent as the list id in every query path.
     */
    @Extra
    Integer id_list;

    /**
     * Search criteria: numeric ones are sent only when greater than zero, strings only when
     * non-null, and search_lat and search_lng are parsed with Double.valueOf, so they must be
     * numeric text.
     */
    @Extra int search_interest;
    @Extra float search_distance;
    @Extra String search_filter;
    @Extra long search_date_start;
    @Extra long search_date_end;
    @Extra String search_lat;
    @Extra String search_lng;
    @Extra String search_keyword;
    /**
     * Any non-null value, true or false, switches queries to the search path; true also makes an
     * empty result show the no-events dialog and finish; the favourites screen sets it back to
     * null.
     */
    @Extra Boolean search_flag;

    @Extra
    String aLaffichesName;

    /**
     * Total page count from response index 3, handed to the adapter with each batch.
     */
    private int numberPages = 0;
    /**
     * When true, the next setListAdapter clears the adapter and map and scrolls to the top instead
     * of appending; set by a sort change and by loadFilter, cleared in setListAdapter and at the
     * start of each setup run.
     */
    private Boolean isReloadListObject = false;
    /**
     * Reset to false on every first-page spinner rebuild so the selection event that follows
     * setting the adapter only arms the sort and does not trigger a reload.
     */
    private Boolean isToDoSort = false;
    /**
     * Nested selection read from the filter panel in loadFilter; null until then, and afterwards
     * sent with every scroll page and sort change.
     */
    private Map<TypePojo, Map<TypePojo, List<TypePojo>>> filterSelected = null;
    /**
     * Favourite locations from get_locations; more than one entry adds the id-0 filter key and the
     * location-aware initListView variant.
     */
    List<LocationPojo> locationFavs = null;

    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("wannago", "------------------ onCreate List Object Activity");
		
        // The helper must exist and get its onCreate before the sliding menu is touched, because
        // getSlidingMenu and setBehindContentView delegate to it.
        this.mHelper = new SlidingActivityHelper(this);
        this.mHelper.onCreate(savedInstanceState);

        // LEFT_RIGHT enables both sides: the primary menu gets the filter layout and the secondary
        // one the map layout.
        getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);

        setBehindContentView(R.layout.activity_filter);
        setBehindSecondContentView(R.layout.activity_map);

        // customize the SlidingMenu
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset_full);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        // One progress dialog reused by setLoading for every show and dismiss.
        dialog = new ProgressDialog(this);

        clientAPI.initImageLoader();
        
        /* Allow receive notification OnClick */
        LocalBroadcastManager.getInstance(this).registerReceiver(this.broadcastReceiver, new IntentFilter("broadcast_register"));	
		
    }


    /**
     * Receives the local "broadcast_register" broadcasts registered in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
        	showNotificationDialog(intent);
        	
        }
    };
    
    /**
     * Shows the intent's title extra as the message; the positive button opens the action extra as
     * a URI.
     */
    private void showNotificationDialog (Intent notificationIntent) {
		String title = notificationIntent.getStringExtra("title");
		String direction = notificationIntent.getStringExtra("direction");
		String zone = notificationIntent.getStringExtra("zone");
		String action = notificationIntent.getStringExtra("action");
		
    	new org.holoeverywhere.app.AlertDialog.Builder(this)
            .setTitle("Wannago notification")
            .setMessage(title)
            .setPositiveButton("En savoir plus", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	Intent i = new Intent(Intent.ACTION_VIEW);
                	// The action extra must hold a URI string; ACTION_VIEW lets the system pick
                	// the app that handles it.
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
    
    @Override
    protected void onPostCreate(Bundle sSavedInstanceState) {
	super.onPostCreate(sSavedInstanceState);
	// The helper's post-create step runs after the framework's, once the views exist.
	this.mHelper.onPostCreate(sSavedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
	// Balances the registration in onCreate so the receiver does not outlive the activity.
	LocalBroadcastManager.getInstance(this).unregisterReceiver(this.broadcastReceiver);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Lets the helper store sliding-menu state alongside the framework state.
	mHelper.onSaveInstanceState(outState);
    }
    
    /**
     * Converts the function name to its ListFunctions value, the same conversion the query paths
     * use.
     */
    public ListFunctions getQueryFunctions() {
	return ListFunctions.fromString(function);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (requestCode == 700) {  // is return of sharing
	    CINQUtils.cinqLog("wannago", this.getClass().getSimpleName()+" onActivityResult ok ", Log.INFO);
	    CINQUtils.cinqLog("wannago", " getSelectedViews: " + adapter.getSelectedIDs(), Log.INFO);
	    
	    // Logs the sharing result: send is "1" for RESULT_OK (whose raw value is -1) and the raw
	    // code otherwise, so RESULT_CANCELED sends "0".
	    QueryParamsAPILogAction queryLog = new QueryParamsAPILogAction();
		queryLog.setDefaultQuery();
		queryLog.setAction(QueryParamsAPILogAction.Params.sharing.name());
		// The ids are sent as the string form of the adapter's current selection.
		queryLog.setIds(String.valueOf(adapter.getSelectedIDs()));
		queryLog.setSend(String.valueOf(resultCode == Activity.RESULT_OK ? 1 : resultCode));
		
	    // The result is only logged; nothing on screen changes.
	    clientAPI.log_action(queryLog, new ResponseAPI() {
		
		@Override
		public void onSuccess(Object response) {
		    CINQUtils.cinqLog("wannago", getClass().getSimpleName()+" log_action ok "+response, Log.INFO);
		}
		
		@Override
		public void onError(String error) {
		    CINQUtils.cinqLog("wannago", getClass().getSimpleName()+" log_action err "+error, Log.INFO);
		}
	    });
	}
    }

    @Override
    protected void onResume() {
    	Log.e("wannago", "------------------ onResume List Object Activity");
    	Log.e("wannago", "Force Function: " + forceFunction);
        // When the helper reports a preference change, the content and filter layouts are inflated
        // again and setup reruns before super.onResume.
        if (this.onceTime.checkUpdatePrefs()) {
            CINQUtils.cinqLog("wannago",
                    this.getClass().getSimpleName() + " another activityLanguage! ",
                    Log.VERBOSE);
            setContentView(R.layout.activity_list_object);
            setBehindContentView(R.layout.activity_filter);
            loadAfterViewOnceTime();
        }

	super.onResume();
        // Registered on every resume so API calls made from here use this activity as the current
        // context.
        ClientAPI.setCurrentContext(this);
        
        // A pending forced function resets the top bar, replaces function and reruns setup;
        // clearing it afterwards keeps later resumes from repeating this.
        if (forceFunction != null) {
        	barTop = (LayoutBarTop_) findViewById(R.id.lout_topo);
        	barTop.updateActionBar(null);
        	function = forceFunction;
        	loadAfterViewOnceTime();
        	forceFunction = null;
        }
        
        // The favourites screen needs a connected user; without one the activity finishes on
        // resume.
        if (ListFunctions.fromString(function) == ListFunctions.GET_FAVS && !ClientAPI.userHasConnected()) {
        	finish();
        }
    }

    @Override
    protected void onStop() {
	super.onStop();
	ImageIconBarFourth.exitFavorite();
    
    Log.e("wannago", "------------------ onStop List Object Activity");
    
    }

    @Override
    protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// Replaces the stored intent so getIntent returns the newest one.
	setIntent(intent);

    }

    @AfterViews
    void initScreen() {
        // Runs after views are injected; the helper calls back loadAfterViewOnceTime on this
        // activity.
        onceTime.executeFunction(this);
    }

    /**
     * Can run more than once (first setup, preference change, forced function); each run creates a
     * new adapter and sets the menu listeners again.
     */
    @Override
    @UiThread
    public void loadAfterViewOnceTime() {
        // Cleared so the first page of this run is appended rather than replacing anything.
        isReloadListObject = false;
	
	barTop = (LayoutBarTop_) findViewById(R.id.lout_topo);
	
	setLoading(true);

	context = this;

	layoutFilterType = (LayoutFilterType) findViewById(R.id.layoutFilterType);
	// Kept hidden until a first-page response calls setVisibilityLytFilterType.
	layoutFilterType.setVisibility(View.GONE);

	setVisibleBarFilterSort(true);

	
	getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
	    
	    @Override
	    public void onOpen() {

		// Only the primary filter menu is prepared; opening the map side skips this.
		if (!getSlidingMenu().isSecondaryMenuShowing()) {
		    LinearLayout viewApp = (LinearLayout) getSlidingMenu()
			    .getMenu();
		    LayoutBarSearch_ editText = (LayoutBarSearch_) viewApp
			    .findViewById(R.id.barSearch);
		    CINQUtils.cinqLog("wannago",
			    getClass()
				    .getSimpleName() + " onOpen ", 4);
		    
		    if (search_flag != null && search_flag && search_keyword != null) {
			// The substring spans the whole keyword, so the search box shows the full search text.
			editText.getEditSearch().setText(search_keyword.substring(0, search_keyword.length()));
		    }

		    editText.getEditSearch().setHint(R.string.rechercher_un_mot);
		}
	    }
	});
	
	getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
		@Override
        public void onClosed() {
			// The map is repositioned each time a menu closes.
			map.repositionMap();
        }
    });
	
	LayoutBarOkCancel_ barOkCancel = (LayoutBarOkCancel_) findViewById(R.id.lytOkCancel);
	// The OK/Cancel bar calls back onOk and onCancel here.
	barOkCancel.setOnActionBarButton(this);
	

	/* Configuration: function to be used on calling API. */
	if (function == null) {
	    // With no extras the screen loads get_home; with id_list set, get_list_object wins even
	    // over a passed function.
	    function = APIFunction.get_home.name();
	}
	if (id_list != null) {
	    function = APIFunction.get_list_object.name();
	}
	
	this.lastAlaffiche = this.aLaffichesName;
	this.lastFunction = this.function;

	barTop.setTypeId(id);
	barTop.setSlidingMenu(this.getSlidingMenu());
	barTop.loadBarTitle();
	// Captured as final for the adapter callback, so scroll pages keep using the function of this
	// setup run.
	final ListFunctions functions = ListFunctions.fromString(function);
	LayoutBarBottom_ barBottom = (LayoutBarBottom_) this.findViewById(R.id.lout_bottom_menu);
	if (this.callbackFunction != null) {
		// callbackFunction must be an APIFunction constant name, since valueOf throws for anything
		// else; only put_favs has an effect.
		APIFunction callFunction = APIFunction.valueOf(this.callbackFunction);
		if (callFunction == APIFunction.put_favs) {
			// mark the object as favorite
		    	ImageIconBarSecond mIconBarSec = ((ImageIconBarSecond)barBottom.findViewById(R.id.secondicon));
			mIconBarSec.forceEvent(ImageIconBar.KindOfEvent.CREATEFAVORITE, this.callbackObjectID);
		}
		this.callbackFunction = null;
	}
	// Favourites mode clears search_flag so its queries use the function path, highlights the
	// fourth bottom item and tags the top bar.
	if (functions==ListFunctions.GET_FAVS) {
		search_flag = null;
		barBottom.setElementPositonBar(LayoutBarBottom.ItemBar.FOURTH);
		barTop.setTag(LayoutBarTop.ActivityType.FAVORITE.name());	// set tag to favorite screen
	} else {
		barBottom.resetElements();
		barTop.setTag(LayoutBarTop.ActivityType.LIST.name());
	}

	// The secondary menu is the inflated map layout, so its root view must be a LayoutMap.
	this.map = (LayoutMap) this.mHelper.getSlidingMenu()
		.getSecondaryMenu();
		
	map.setSlidingMenu(this.mHelper.getSlidingMenu());
	
	// The adapter gets the search coordinates, and its LoadContent callback fires from scrolling
	// with the page number to fetch.
	adapter = new ObjectArrayAdapter(this, search_lat, search_lng, new ObjectArrayAdapter.LoadContent() {
	    
	    @Override	// in Adapter's scroll
	    public void onChangeContent(int page) {

		CINQUtils.cinqLog("wannago",
			"Adapter - onChangeContent",
			Log.INFO);

		currentPage = page;

		// Call API
		QueryParamsAPIObject queryObject = new QueryParamsAPIObject();
		queryObject.setDefaultQuery();
		
		// A query is built in layers: search criteria or function, then filter, sort and page.
		if (search_flag != null) {		// search by filter
		    queryObject.setFunction(ListFunctions.GET_LIST_OBJECT);
		    
		    if (search_lat != null && search_lng != null) {
			queryObject.setLatitude(Double.valueOf(search_lat));
			queryObject.setLongitude(Double.valueOf(search_lng));	
		    }
		    if (search_distance > 0)
		    	queryObject.setDistance(search_distance);
		    if (search_interest > 0)
		    	queryObject.setCategoriesInterests(search_interest);
		    if (search_filter != null)
		    	queryObject.setTypes(search_filter);
		    if (search_keyword != null)
		    	queryObject.setKeywords(search_keyword);
		    if (search_date_start > 0) 
		    	queryObject.setDate1(search_date_start);
		    if (search_date_end > 0)
		    	queryObject.setDate2(search_date_end);
		    
		} else {	// use functions passed by id_list or get_home action
		    // The function path adds the list id and only a non-empty keyword.
		    queryObject.setFunction(functions);
		    if (id_list != null)
		    	queryObject.setIdList(id_list);
		    if ((search_keyword != null) && (!search_keyword.equals("") ) ) {
		    		queryObject.setKeywords(search_keyword);
		    }
		}

		// filter if exist
		if (filterSelected != null) {
		    queryObject.setFilter(filterSelected);
		}
		// sort if exist
		if (sortPojo != null) {
		    if (sortPojo.hasSortElements()) {
			// Sort is added only when sort ids exist and the spinner has a selection; a negative
			// position means none.
			if (spinner.getSelectedItemPosition() >= 0) {
			    queryObject.setSort(sortPojo
				    .getIdSortByIndex(spinner.getSelectedItemPosition()));
			}
		    }
		}
		// number of page
		if (page > 1) {
		    queryObject.setPage(page);
		}

		populateListObject(queryObject);

	    }
	});
	adapter.setSelectionMode(MultipleSelectionAdapter.SelectionMode.MULTIPLE);
	adapter.setActionBar(barTop);

	barTop.setListAdapter(adapter);
	setObjectArrayAdapter();

    }

    @UiThread
    protected void setObjectArrayAdapter() {

	listEventObject.setAdapter(adapter);
	// The adapter is also the scroll listener, which is what drives onChangeContent paging.
	listEventObject.setOnScrollListener(adapter);
    }

    @UiThread
    protected void setListAdapter(List<ObjectPojo> pojos) {

	// change filters of listview and replace values
	if (isReloadListObject) {
	    map.cleanMapElements();
	    
	    isReloadListObject = false;
	    adapter.clear();
	    adapter.addElements(pojos, false,
		    numberPages);
	    listEventObject.setSelection(0);
	    
	    // load points on map
	    map.addListPoint(pojos);
	    
	} else {
	    // Append path: a non-empty page is added with true and plotted; an empty page clears every
	    // map point.
	    if (!pojos.isEmpty()) {
		adapter.addElements(pojos, true,
			numberPages);
		map.addListPoint(pojos);
		
	    } else {
		map.cleanMapElements();
	    }
	}
	// Loading is hidden in both paths.
	setLoading(false);	
    }

    @UiThread
    protected void setListAdapterSpinner(ArrayAdapter<String> adapterSpinner) {
	spinner.setAdapter(adapterSpinner);
	// Starts on the sort the response marked as current.
	spinner.setSelection(sortPojo.getIndexByCurrent());

	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    public void onNothingSelected(
		    AdapterView<?> parent) {
	    }

	    public void onItemSelected(AdapterView<?> parent,
		    View v, int position, long rowId) {

		CINQUtils.cinqLog("wannago",
			"Entrou no metodo onItemSelected: "
				+ ((TextView) v).getText(),
			Log.INFO);

		// Any selection restarts paging at page 1 and drops the current checks.
		currentPage = 1;
		adapter.uncheckAll();
		
		// the first selection only arms the sort, later ones reload the list
		if (!isToDoSort) {
		    // Flips to true, so from now on each selection reloads.
		    isToDoSort = !isToDoSort;
		} else {
		    setLoading(true);
		    // Makes the sorted result replace the list.
		    isReloadListObject = true;
		    final ListFunctions functions = ListFunctions
			    .fromString(function);
		    // refresh list
		    
		    QueryParamsAPIObject queryObject = new QueryParamsAPIObject();
		    queryObject.setDefaultQuery();
		    
		    if (search_flag != null) {
			queryObject.setFunction(ListFunctions.GET_LIST_OBJECT);

			if (search_lat != null && search_lng != null) {
			    queryObject.setLatitude(Double.valueOf(search_lat));
			    queryObject.setLongitude(Double.valueOf(search_lng));	
			}
			if (search_distance > 0)
			    queryObject.setDistance(search_distance);
			if (search_interest > 0)
			    queryObject.setCategoriesInterests(search_interest);
			if (search_filter != null)
			    queryObject.setTypes(search_filter);
			if (search_keyword != null)
			    queryObject.setKeywords(search_keyword);
			if (search_date_start > 0) 
			    queryObject.setDate1(search_date_start);
			if (search_date_end > 0)
			    queryObject.setDate2(search_date_end);

		    } else {

			queryObject.setFunction(functions);
			// This path sends the location held by ClientAPI along with the function.
			queryObject.setLongitude(ClientAPI.getLongitude());
			queryObject.setLatitude(ClientAPI.getLatitude());
			
			if ((search_keyword != null) && (!search_keyword.equals("") ) ) {
			    queryObject.setKeywords(search_keyword);
			}
		    }

		    // filter if exist
		    if (filterSelected != null) {
			queryObject.setFilter(filterSelected);
		    }
		    
		    // The chosen spinner position becomes the sort id directly.
		    queryObject.setSort(sortPojo.getIdSortByIndex(position));
		    
		    if (id_list != null) {
		    	queryObject.setIdList(id_list);
		    }
		    
		    populateListObject(queryObject);
		}
	    }
	});
    }
    
    @Override
    @UiThread
    public void setLoading(Boolean show) {
        if (show) {
    	    dialog.setMessage(getResources().getString(R.string.loading));
            dialog.show();
    	    view_loading.setVisibility(View.VISIBLE);
        } else {
    	    view_loading.setVisibility(View.GONE);
    	    dialog.dismiss();
        }
    }

    @Click(R.id.lout_filter_affiche)
    protected void openFilter(View view) {
	// The filter tab opens the left menu.
	showMenu();
    }
    
    /**
     * Method performs a query on the API to return the information that generate the list of events.
     * @see ClientAPI#getListObjects
     */
    private void populateListObject(QueryParamsAPIObject queryObject) {
	CINQUtils.cinqLog("wannago",
		"Entrou no metodo populateListObject",
		Log.INFO);

	
	// get locations//favorites and the projects
	if ((function.equals(ListFunctions.GET_FAVS.getFunction())) && (ClientAPI.userHasConnected())) {
	    QueryParamsAPILocation queryLocation = new QueryParamsAPILocation();
	    queryLocation.setDefaultQuery();
	    queryLocation.setFunction(APIFunction.get_locations);
	    queryLocation.setUserId((int) ClientAPI.getCurrentUserId());
	    queryLocation.setFavoritosUserid((int)ClientAPI.getCurrentUserId());
	    
		clientAPI.get_locations(queryLocation,
			new ResponseAPI() {

		    @Override
		    public void onSuccess(Object response) {

			List<Object> responseList = (List<Object>) response;
			// Index 0 of the locations response holds the location list.
			locationFavs = (List<LocationPojo>) responseList.get(0);
			
		    }

		    @Override
		    public void onError(
			    String message) {

			CINQUtils.cinqLog("wannago",
				"onError "
					+ message,
				Log.ERROR);
			setLoading(false);
			viewUtils.createDialogError(getResources().getString(R.string.wifi_error));
		    }
		});
	}

	FrameLayout sort = (FrameLayout) findViewById(R.id.lout_tab_affiche);
        // The sort tab is shown for a first page and may be hidden again once the response shows
        // there are no sort elements.
        if (currentPage <= 1) {
        	sort.setVisibility(View.VISIBLE);	// show or not the spinner
        }
	 
	clientAPI.getListObjects(queryObject,
		new ResponseAPI() {

		    @Override
		    public void onSuccess(Object response) {

			CINQUtils.cinqLog("wannago",
				"-------------- ListObjectActivity - getListObject - onSuccess --------------",
				Log.INFO);
			
			// The response is a list: 0 objects, 1 SortPojo, 2 filter map, 3 page count, 4 filter
			// parameters; a null response is handled as an empty list with 0 pages.
			pojos = response == null?new ArrayList<ObjectPojo>():((List<ObjectPojo>)((List<Object>)response).get(0));
			
			if (search_flag != null && search_flag) {
			    
			    // An empty search result shows the dialog and returns with loading still shown;
			    // its OK button hides loading and finishes.
			    if (pojos.size() == 0) {
				showMessageSearchNotContent();
				return;
			    }
			}
			if (pojos.isEmpty()) {
			    	// An empty result resets the top bar.
			    	barTop.updateActionBar(null);
			}
			// getting number of pages
			numberPages = response == null?0:((int)((List<Object>)response).get(3));
			
			setListAdapter(pojos);
			// Sort and filter lists are rebuilt only for a first page; later pages leave them
			// alone.
			if (currentPage <= 1) {
			
			    // set the spinner
			    SortPojo sortReturn = response == null?null:((SortPojo)((List<Object>)response).get(1));
		
			    // get the spinner
			    if (sortReturn != null) {
				isToDoSort = false;
				sortPojo = sortReturn;
				if ((sortPojo != null)
					&& (sortPojo.hasSortElements())) {
				    // A SortPojo with three local entries yields three spinner labels, in index
				    // order.
				    String[] text = new String[sortPojo
						   .getSizeLocal()];
				    for (int i = 0; i < sortPojo.getSizeLocal(); i++) {
					text[i] = sortPojo.getNameSortByIndex(i);
				    }
				    // Create an ArrayAdapter using the string array and a
				    // default spinner layout
				    ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(
					    context,
					    R.layout.spinner_dropdown_item,
					    text);
				    
				    setListAdapterSpinner(adapterSpinner);
				} else {
				    // Without sort elements the sort tab is hidden.
				    setVisibleSort();
				}	
			    } else {
				setVisibleSort();
			    }

			    Map<TypePojo, List<TypePojo>> filtersLoad = response == null?null:((Map<TypePojo, List<TypePojo>>)((List<Object>)response).get(2));
			    Map<TypePojo, List<TypePojo>> filtersParamLoad = response == null?null:((Map<TypePojo, List<TypePojo>>)((List<Object>)response).get(4));
			    filters = filtersLoad;
			    if (filters == null) {
				// A LinkedHashMap keeps iteration in insertion order for the key list below.
				filters = new LinkedHashMap<TypePojo, List<TypePojo>>();
				    
			    }
			    lstKeyFilters = new ArrayList<TypePojo>();

			    Set<TypePojo> keys = filters.keySet();
			    
			    // With two or more favourite locations, a key with id 0 goes first, ahead of the
			    // response's filter keys.
			    if ((function != null) && (function.equals(ListFunctions.GET_FAVS.getFunction())) && (locationFavs != null) && (locationFavs.size() > 1)) {
			    	TypePojo favs = new TypePojo();
			    	favs.setId(0);
			    	lstKeyFilters.add(favs);
			    }
			    
			    for( TypePojo key : keys)
				lstKeyFilters.add(key);
			    
			    // Exactly one location, or none, uses the variant without locations.
			    if (locationFavs != null && locationFavs.size() > 1)
			    	layoutFilterType.initListView(filters, locationFavs, filtersParamLoad);
			    else
			    	layoutFilterType.initListView(filters, filtersParamLoad);
			    
			    initAdapterFilterIcon();

			    // The panel becomes visible now that it holds the response's filters.
			    setVisibilityLytFilterType();
			    layoutFilterType.hideAllFilter();
			}
		    }

		    @Override
		    public void onError(String message) {
			CINQUtils.cinqLog("wannago",
				"onError "
					+ message,
				Log.ERROR);
			// Any API error hides loading and shows the connection error dialog.
			setLoading(false);
			viewUtils.createDialogError(getResources().getString(R.string.wifi_error));
		    }
		});
    }

    @UiThread
    protected void setVisibilityLytFilterType() {
	layoutFilterType.setVisibility(View.VISIBLE);
    }

    @UiThread
    protected void setVisibleBarFilterSort(Boolean isVisible) {
	LinearLayout tabBatFilterSort = (LinearLayout) findViewById(R.id.lout_tabbar_filter);
	
	if (isVisible)
	    tabBatFilterSort.setVisibility(View.VISIBLE);
	else
	    tabBatFilterSort.setVisibility(View.GONE);
    }

    /**
     * Message is displayed when there are no results from the search for events.
     */
    @UiThread
    protected void showMessageSearchNotContent() {
	final AlertDialog dialog = viewUtils.createCustomDialog(R.layout.dialog_message, context);
	// The dialog is shown before its views are looked up and filled.
	dialog.show();

	TextView textError = (TextView) dialog
		.findViewById(R.id.txtDescriptionError);
	textError.setText(getResources()
		.getString(R.string.no_events_found));

	RelativeLayout btnOk = (RelativeLayout) dialog
		.findViewById(R.id.lout_btn_ok);
	btnOk.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		setLoading(false);
		dialog.dismiss();
		finish();
	    }
	});

    }

    @UiThread
    void setVisibleSort() {
	FrameLayout sort = (FrameLayout) findViewById(R.id.lout_tab_affiche);
	// Hides the sort tab.
	sort.setVisibility(View.GONE);
    }

    @UiThread
    void initAdapterFilterIcon() {
	CINQUtils.cinqLog(
		"wannago",
		"-------------- ListObjectActivity - initAdapterFilterIcon --------------",
		Log.ERROR);

	// The icon list gets the key list and the filter panel together with the list view it belongs
	// to.
	FilterTypeIconAdapter filterTypeIconAdapter = new FilterTypeIconAdapter(
		context, lstKeyFilters, layoutFilterType,
		lstFilterIcon);
	lstFilterIcon.setAdapter(filterTypeIconAdapter);
    }


    /**
     * In this method which is called when the filters are used in the list.
     * Once made the query in the API, it is populated the list according to the response.
     */
    @UiThread
    void loadFilter() {
	// Rebuilds the list from page one using the filter panel's selection; the reload flag makes
	// the result replace the current rows.
	adapter.uncheckAll();
	
	LayoutBarSearch_ barSearch = (LayoutBarSearch_) findViewById(R.id.barSearch);
	
	isReloadListObject = true;
	setLoading(true);
	final ListFunctions functions = ListFunctions.fromString(function);
	
	QueryParamsAPIObject queryObject = new QueryParamsAPIObject();
	queryObject.setDefaultQuery();
	

	if (search_flag != null) {
	    queryObject.setFunction(ListFunctions.GET_LIST_OBJECT);
	    
	    if (search_lat != null && search_lng != null) {
		queryObject.setLatitude(Double.valueOf(search_lat));
		queryObject.setLongitude(Double.valueOf(search_lng));	
	    }
	    if (search_distance > 0)
		queryObject.setDistance(search_distance);
	    if (search_interest > 0)
		queryObject.setCategoriesInterests(search_interest);
	    if (search_filter != null)
		queryObject.setTypes(search_filter);
	    if (search_date_start > 0) 
		queryObject.setDate1(search_date_start);
	    if (search_date_end > 0)
		queryObject.setDate2(search_date_end);

	} else {
	    // Outside search mode only the function is set here; the list id and keyword are added
	    // below.
	    queryObject.setFunction(functions);
	}
	
	
	// Stored so later scroll pages and sort changes send the same selection.
	filterSelected = layoutFilterType.getSeletionFilter();

	// A city is sent only on the favourites screen and only when one is chosen.
	if (function != null && function.equals(ListFunctions.GET_FAVS.getFunction()) && layoutFilterType != null && layoutFilterType.getSeletionCityFilter() != null && !layoutFilterType.getSeletionCityFilter().equals(""))
	    queryObject.setCity(layoutFilterType.getSeletionCityFilter());

	queryObject.setFilter(filterSelected);
	
	// The keyword comes from the search bar in the menu; onOk has also copied it into
	// search_keyword for later pages.
	if (!barSearch.getTextSearch().equals(""))
	    queryObject.setKeywords(barSearch.getTextSearch());

	if (id_list != null)
	    queryObject.setIdList(id_list);
	
	CINQUtils.cinqLog("wannago", "query Filter: " + queryObject.toString(), Log.INFO);
	
	// set position 0
	listEventObject.setSelection(0);

	populateListObject(queryObject);
    }

    @Override
    public void onOk(View viewOk) {
	
	// OK closes the menu, restarts at page 1 and copies the search text into search_keyword before
	// reloading.
	toggle();
	CINQUtils.cinqLog("wannago", "Evento onOk", Log.INFO);
	
	// sempre ao apertar o botao ok, faz busca de novo com first page
	this.currentPage = 1;
	
	LinearLayout viewApp = (LinearLayout) this.getSlidingMenu().getMenu();
	LayoutBarSearch_ editText = (LayoutBarSearch_) viewApp
		.findViewById(R.id.barSearch);
	
	search_keyword = editText.getEditSearch().getText().toString();
	
	// search in service and refresh list
	loadFilter();
    }

    @Override
    public void onCancel(View viewCancel) {
	// Cancel only closes the menu; the panel's selection is not applied.
	toggle();
    }
    
    @Override
    public View findViewById(int id) {
	View v = super.findViewById(id);
	if (v != null)
	    return v;
	// Falls back to the helper, which lets views inside the sliding menus, such as the search bar,
	// be found from the activity.
	return mHelper.findViewById(id);

    }

    @Override
    public void setContentView(int id) {
	// Every content-setting path ends in the two-argument version, so the helper registers the
	// view above the menus.
	setContentView(getLayoutInflater().inflate(id, null));

    }

    @Override
    public void setContentView(View v) {
	setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View v, LayoutParams params) {
	super.setContentView(v, params);
	mHelper.registerAboveContentView(v, params);

    }

    @Override
    public void setBehindContentView(int id) {
	setBehindContentView(getLayoutInflater().inflate(id, null));

    }

    public void setBehindSecondContentView(int id) {
	// The secondary menu is set from a layout id directly on the SlidingMenu.
	this.mHelper.getSlidingMenu().setSecondaryMenu(id);
    }
    
    @UiThread
    public void setBehindSecondContentViewOnUI(int id) {
	// Same as setBehindSecondContentView, but run on the UI thread.
	setBehindSecondContentView(id);
    }

    @Override
    public void setBehindContentView(View v) {

	setBehindContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBehindContentView(View v, LayoutParams params) {
	// Both behind-content overloads pass straight to the helper.
	mHelper.setBehindContentView(v, params);
    }

    @Override
    public SlidingMenu getSlidingMenu() {
	return mHelper.getSlidingMenu();
    }

    @Override
    public void toggle() {
	mHelper.toggle();
    }

    @Override
    public void showContent() {
	mHelper.showContent();

    }

    @Override
    public void showMenu() {
	mHelper.showMenu();
    }

    @Override
    public void showSecondaryMenu() {
	mHelper.showSecondaryMenu();
    }

    @Override
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	CINQUtils.cinqLog("wannago", "setSlidingActionBarEnabled", Log.INFO);
	mHelper.setSlidingActionBarEnabled(slidingActionBarEnabled);
    }

    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
	// The helper gets the key first; the framework handles it only when the helper does not.
	boolean handled = mHelper.onKeyUp(keyCode, event);
	if (handled == false) {
	    handled = super.onKeyUp(keyCode, event);
	}
	return handled;
    }


    @Override
    public void setBehindContentView(View v,
	    ViewGroup.LayoutParams params) {
	mHelper.setBehindContentView(v, params);

    }
    
    public Boolean getSearchFlag() {
	// Returns the raw extra, which may be null.
	return this.search_flag;
    }
}
