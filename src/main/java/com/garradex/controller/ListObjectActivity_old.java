/*
 * Shows a paged list of objects fetched from the remote API, with a left sliding menu for filters
 * and search and a right sliding menu holding a map of the same results. Setup in
 * loadAfterViewOnceTime picks the query function from the extras, wires the bars and both sliding
 * menus, and builds an ObjectArrayAdapter whose page callback produces a QueryParamsAPIObject.
 * Page loads, sort changes from the spinner and filter confirmations each build a query and pass
 * it to populateListObject. Its success callback fills the list and map through setListAdapter
 * and, on the first page, rebuilds the sort spinner and filter icons. Shared fields such as
 * currentPage, isReloadListObject, sortPojo and filterSelected carry state between these paths, so
 * a reload sets isReloadListObject before querying to make the results replace the list rather
 * than extend it.
 */
package com.garradex.controller;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.garradex.components.ImageIconBarProfileOverflow;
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

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Spinner;

/**
 * The layout inflated by the annotation is the same one onResume re-inflates when onceTime reports
 * changed preferences.
 */
@EActivity(R.layout.activity_list_object)
@NoTitle
public class ListObjectActivity_old extends Activity implements HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime, SlidingActivityBase, LayoutBarOkCancel.ActionBarButton, Loading{
    
    /**
     * Static, so any code can set it before this activity resumes; onResume copies it into
     * function, reloads the screen and then clears it so it is applied only once.
     */
    public static String        forceFunction;

    @ViewById
    ListView                    listEventObject;
    
    @ViewById
    ListView                    lstFilterIcon;
    
    @ViewById
    Spinner                     spinner;

    @ViewById
    FrameLayout                 view_loading;
    
    /**
     * The extras search_keyword, search_filter and the other search_ fields only shape the query
     * when search_flag is non-null; otherwise the query is driven by function and id_list.
     */
    @Extra
    String                      function,
                                callbackFunction,
                                callbackObjectID,
                                aLaffichesName,
                                
                                search_keyword,
                                search_filter;
    /**
     * Tri-state: null means function mode, while any non-null value switches every query to
     * GET_LIST_OBJECT built from the search_ extras; only true also restores the keyword into the
     * search box and shows the no-results dialog.
     */
    @Extra
    Boolean                     search_flag;
    
    /**
     * A non-null id_list forces function to get_list_object during setup and is copied into every
     * query as the list id.
     */
    @Extra
    Integer                     id,
                                id_list;
    
    @Extra
    String                      search_lat,
                                search_lng;
    /**
     * Zero means unset; each date bound is added to a query only when greater than zero, and the
     * same holds for search_interest and search_distance.
     */
    @Extra
    long                        search_date_start,
                                search_date_end;
    @Extra
    int                         search_interest;
    
    @Extra
    float                       search_distance;
    
    @Bean
    ClientAPI                   clientAPI;
    
    @Bean
    CINQViewUtils               viewUtils;
    
    /**
     * The items of the most recent response, taken from element 0 of the response list.
     */
    private List<ObjectPojo>    pojos;
    private String              activityLanguage        = null;
    private SortPojo            sortPojo                = null;
    /**
     * Filter groups from the first-page response, each key a filter type mapped to its options;
     * never null after a first-page success, because a missing map is replaced with an empty
     * LinkedHashMap.
     */
    private Map<TypePojo, List<TypePojo>> filters;
    
    /**
     * Public snapshots of aLaffichesName and function taken at each setup.
     */
    public String               lastAlaffiche,
                                lastFunction;
    /**
     * Built with this activity as its callback target; it both triggers the first setup from
     * initScreen and, in onResume, reports whether preferences changed so the screen must be
     * rebuilt.
     */
    private HelperControlAfterViewOnceTime onceTime     = new HelperControlAfterViewOnceTime(this);
    private ObjectArrayAdapter  adapter;
    /**
     * currentPage holds the page last requested; 1 or less marks a first page, which re-shows the
     * sort tab and rebuilds sort and filter data. numberPages is read from element 3 of each
     * response and passed to the adapter.
     */
    private int                 currentPage,
                                numberPages             = 0;
    /**
     * isReloadListObject makes the next result replace the list and map instead of appending.
     * isToDoSort swallows the first spinner selection after a new sort list is installed, so
     * populating the spinner does not start a second load.
     */
    private Boolean             isReloadListObject      = false,
                                isToDoSort              = false;
    
    /**
     * Keys for the filter icon column, in display order; in favorites mode an extra TypePojo with
     * id 0 is placed first when more than one favorite location exists.
     */
    private ArrayList<TypePojo> lstKeyFilters;
    
    LayoutFilterType            layoutFilterType;
    
    /**
     * The secondary (right) sliding menu, which receives the same points as the list.
     */
    private LayoutMap           map;
    
    private Activity            context;
    
    /**
     * Filter selection read from layoutFilterType in loadFilter; once set, it is added to every
     * later query, including page loads and sort changes.
     */
    private Map<TypePojo, Map<TypePojo, List<TypePojo>>> filterSelected = null;

    /**
     * Filled asynchronously by the get_locations request in favorites mode; the filter setup reads
     * whatever it holds when the list response arrives.
     */
    List<LocationPojo> locationFavs = null;

    LayoutBarTop_               barTop;
    
    /**
     * Created once in onCreate and shown or dismissed by setLoading.
     */
    ProgressDialog              dialog;
    
    /**
     * The helper
     */
    private SlidingActivityHelper mHelper;
    
    /**
     * Called when the activity is first created.
     * 
     * @param savedInstanceState the Bundle containing the activity's previous
     *            state
     */
    public void onCreate(Bundle savedInstanceState) {
        // The helper must exist before any setBehind* call, because those methods delegate to
        // mHelper.
        super.onCreate(savedInstanceState);
        
        Log.e("wannago", "------------------ onCreate List Object Activity");
        
        // create the helper
        mHelper = new SlidingActivityHelper(this);
        mHelper.onCreate(savedInstanceState);
        
        // LEFT_RIGHT gives two menus: the filter layout becomes the primary (left) menu and the
        // map layout the secondary (right) one.
        mHelper.getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
        setBehindContentView(R.layout.activity_filter);
        setBehindSecondContentView(R.layout.activity_map);
        
        mHelper.getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        mHelper.getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset_full);
        // TOUCHMODE_MARGIN limits the swipe that opens a menu to the screen edge, so the list
        // itself can still scroll.
        mHelper.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        
        dialog = new ProgressDialog(this);
        
        clientAPI.initImageLoader();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPostCreate(android.os.Bundle)
     */
    @Override
    protected void onPostCreate(Bundle sSavedInstanceState){
        super.onPostCreate(sSavedInstanceState);
        // The sliding-menu helper finishes attaching its views in its own onPostCreate, so it must
        // follow the superclass call.
        mHelper.onPostCreate(sSavedInstanceState);
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        mHelper.onSaveInstanceState(outState);
    }
    

    /**
     * Maps the current function string to its ListFunctions value.
     */
    public ListFunctions getQueryFunctions(){
        return ClientAPI.ListFunctions.fromString(function);
    }
    
       /**
     * Funcao chamada quando uma Activity eh finalizada retornando uma informacao
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 700 is handled: the result is logged to the API as a sharing action
        // for the IDs currently selected in the adapter.
        switch(requestCode){
        case 700:
            CINQUtils.cinqLog("wannago", getClass().getSimpleName() + " onActivityResult ok ", Log.INFO);
            CINQUtils.cinqLog("wannago", " getSelectedViews: " + adapter.getSelectedIDs(), Log.INFO);
            QueryParamsAPILogAction queryLog = new QueryParamsAPILogAction();
            queryLog.setDefaultQuery();
            queryLog.setAction(QueryParamsAPILogAction.Params.sharing.name());
            queryLog.setIds(String.valueOf(adapter.getSelectedIDs()));
            // RESULT_OK (-1) is sent as "1"; any other code is sent as is, so RESULT_CANCELED (0)
            // becomes "0".
            queryLog.setSend(String.valueOf(resultCode == RESULT_OK ? 1 : resultCode));
            clientAPI.log_action(queryLog, new ClientAPI.ResponseAPI(){
                @Override
                public void onSuccess(Object response){
                    CINQUtils.cinqLog("wannago", getClass().getSimpleName() + " log_action ok " + response, Log.INFO);
                }
                
                @Override
                public void onError(String message){
                    CINQUtils.cinqLog("wannago", getClass().getSimpleName() + " log_action err " + message, Log.INFO);
                }
            });
            break;
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        Log.e("wannago", "------------------ onPause List Object Activity");
    }

    @Override
    protected void onResume(){
    	Log.e("wannago", "------------------ onResume List Object Activity");
        Log.e("wannago","Force Function: " + forceFunction);
        // When preferences changed since setup, the content and filter menu are re-inflated and
        // the full setup runs again before super.onResume.
        if(onceTime.checkUpdatePrefs()) {
            CINQUtils.cinqLog("wannago", getClass().getSimpleName() + " another activityLanguage! ", Log.VERBOSE);
            setContentView(R.layout.activity_list_object);
            setBehindContentView(R.layout.activity_filter);
            loadAfterViewOnceTime();
        }
        super.onResume();
        // Registers this activity with ClientAPI as its current context each time it resumes.
        ClientAPI.setCurrentContext(this);
        
        // The top bar is looked up and cleared before the forced function is applied and the setup
        // is rerun.
        if(forceFunction != null){
        	barTop = (LayoutBarTop_) findViewById(R.id.lout_topo);
        	barTop.updateActionBar(null);
        	function = forceFunction;
        	loadAfterViewOnceTime();
        	forceFunction = null;
        }
        
        // Check if has connected
        if(ClientAPI.ListFunctions.fromString(function) == ClientAPI.ListFunctions.GET_FAVS && !ClientAPI.userHasConnected()){
            // The favorites list needs a connected user; without one the activity closes itself on
            // every resume.
            finish();
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        Log.e("wannago", "------------------ onStart List Object Activity");
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Runs on every stop, not only when the activity is finishing.
        ImageIconBarFourth.exitFavorite();
        Log.e("wannago", "------------------ onStop List Object Activity");
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        Log.e("wannago", "------------------ onDestroy List Object Activity");
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the newest one.
		setIntent(intent);
	}
    
    @AfterViews
    void initScreen(){
        // Passes this activity to onceTime; loadAfterViewOnceTime is the method this class
        // implements for its callback interface.
        onceTime.executeFunction(this);
    }
    
	@Override
	@UiThread
	public void loadAfterViewOnceTime() {
		// Setup starts a fresh list, so any pending reload flag is dropped.
		isReloadListObject = false;
		barTop = (LayoutBarTop_) findViewById(R.id.lout_topo);
		
		setLoading(true);
		context = this;
		
		layoutFilterType = (LayoutFilterType) findViewById(R.id.layoutFilterType);
		setVisibleBarFilterSort(true);
		
		// Get Search content
		getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
			
			@Override
			public void onOpen() {
				// Only the primary (filter) menu is prepared here; opening the map menu does
				// nothing.
				if (!getSlidingMenu().isSecondaryMenuShowing()){
				
				LayoutBarSearch_ editText = (LayoutBarSearch_) ((LinearLayout) getSlidingMenu().getMenu()).findViewById(R.id.barSearch);
				CINQUtils.cinqLog("wannago", getClass().getSimpleName() + " onOpen ", Log.INFO);
				
				if(search_flag != null && search_flag && search_keyword != null)
					editText.getEditSearch().setText(search_keyword.substring(0, search_keyword.length()));
				editText.getEditSearch().setHint(R.string.rechercher_un_mot);
				}
			}
		});
		
		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
				// The map is repositioned every time either menu closes.
				map.repositionMap();
			}
		});
		
		LayoutBarOkCancel_ barOkCancel = (LayoutBarOkCancel_) findViewById(R.id.lytOkCancel);
		barOkCancel.setOnActionBarButton(this);
		
		// Default when no function extra was given; id_list then overrides either value.
		if (function == null) {
			function = APIFunction.get_home.name();
		}
		
		// Check if query is list object api
		if (id_list != null) {
			function = APIFunction.get_list_object.name();
		}

		lastAlaffiche = aLaffichesName;
		lastFunction = function;
		
		barTop.setTypeId(id);
		
		barTop.setSlidingMenu(getSlidingMenu());
		
		barTop.loadBarTitle();
		
		final ListFunctions functions = ClientAPI.ListFunctions.fromString(function);
		
		LayoutBarBottom_ barBottom = (LayoutBarBottom_) findViewById(R.id.lout_bottom_menu);
		
		// APIFunction.valueOf throws IllegalArgumentException for any string that is not a
		// constant name. The callback is cleared afterwards so a later setup does not replay it.
		if(callbackFunction != null){
	        APIFunction callFunction = APIFunction.valueOf(callbackFunction);    
	        switch(callFunction){
	        case put_favs:{
	        	ImageIconBarSecond mIconBarSec = (ImageIconBarSecond) barBottom.findViewById(R.id.secondicon);
	        	// Replays a pending favorite creation for callbackObjectID through the second icon
	        	// of the bottom bar.
	        	mIconBarSec.forceEvent(ImageIconBar.KindOfEvent.CREATEFAVORITE, callbackObjectID);
	        	break;
	        }case put_rate:
	        	ImageIconBarProfileOverflow overflow = (ImageIconBarProfileOverflow) barBottom.findViewById(R.id.fourthicon);
	        	break;
	        }
	        callbackFunction = null;
		}
		
		switch (functions) {
		case GET_FAVS:
			// Favorites never run in search mode, so clearing the flag sends every favorites query
			// through the function branch.
			search_flag = null;
			barBottom.setElementPositonBar(LayoutBarBottom.ItemBar.FOURTH);
			barTop.setTag(LayoutBarTop.ActivityType.FAVORITE.name());
			break;
		default:
			barBottom.resetElements();
			barTop.setTag(LayoutBarTop.ActivityType.LIST.name());
			break;
		}
		
		// The secondary menu view is the LayoutMap inflated from activity_map in onCreate.
		map = (LayoutMap) mHelper.getSlidingMenu().getSecondaryMenu();
		map.setSlidingMenu(mHelper.getSlidingMenu());
		
		// The adapter calls onChangeContent with the page it needs, as scroll listener (see
		// setObjectArrayAdapter), and the callback turns that page into a query.
		adapter = new ObjectArrayAdapter(ListObjectActivity_old.this, search_lat, search_lng, new ObjectArrayAdapter.LoadContent() {

			@Override
			public void onChangeContent(int newPage) {

				CINQUtils.cinqLog("wannago", "Adapter" + " - onChangeContent", Log.INFO);

				currentPage = newPage;
				QueryParamsAPIObject queryObject = new QueryParamsAPIObject();
				queryObject.setDefaultQuery();
				// Search mode builds the query only from the search_ extras; location is added
				// only when both coordinates are present, and Double.valueOf throws
				// NumberFormatException on a non-numeric string.
				if (search_flag != null) {
					queryObject.setFunction(ListFunctions.GET_LIST_OBJECT);
					
					if(search_lat != null && search_lng != null){
						queryObject.setLatitude(Double.valueOf(search_lat));
			            queryObject.setLongitude(Double.valueOf(search_lng));
					}

					if (search_distance > 0) {
						queryObject.setDistance(search_distance);
					}
					
					if(search_interest > 0){
						queryObject.setCategoriesInterests(search_interest);
					}
					
					if (search_filter != null) {
						queryObject.setTypes(search_filter);
					}
					
					if (search_keyword != null) {
						queryObject.setKeywords(search_keyword);
					}
					
					if (search_date_start > 0) {
						queryObject.setDate1(search_date_start);
					}
					
					if (search_date_end > 0) {
						queryObject.setDate2(search_date_end);
					}
					
				} else {
					queryObject.setFunction(functions);
					if (id_list != null) {
						queryObject.setIdList(id_list);
					}
				}
				
				if (filterSelected != null) {
					queryObject.setFilter(filterSelected);
				}
				
				// getSelectedItemPosition is -1 when nothing is selected, so the sort is sent only
				// for a real selection in a populated spinner.
				if (sortPojo != null && sortPojo.hasSortElements() && spinner.getSelectedItemPosition() >=0) {
					queryObject.setSort(sortPojo.getIdSortByIndex(spinner.getSelectedItemPosition()));
				}
				// Page 1 is left implicit; for example newPage 3 sends page 3 while newPage 1
				// sends no page.
				if (newPage > 1) {
					queryObject.setPage(newPage);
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
		// The adapter is both data source and scroll listener, which is how scrolling reaches
		// onChangeContent.
		listEventObject.setAdapter(adapter);
		listEventObject.setOnScrollListener(adapter);
	}
	
	@UiThread
	protected void setListAdapter(List<ObjectPojo> pojos) {
		// A reload (sort or filter) clears the map and adapter, adds the new items without
		// appending, jumps back to the top and clears the flag so later pages append again.
		if (isReloadListObject) {
			map.cleanMapElements();
			isReloadListObject = false;
			adapter.clear();
			adapter.addElements(pojos, false, numberPages);
			listEventObject.setSelection(0);
			map.addListPoint(pojos);
		} else if (!pojos.isEmpty()) {
			// A normal page appends; an empty page that is not a reload only clears the map and
			// leaves the list as it was.
			adapter.addElements(pojos, true, numberPages);
			map.addListPoint(pojos);
		}else{
			map.cleanMapElements();
		}
		
		// Every path ends by hiding the loading state that the caller showed.
		setLoading(false);
		
	}
	
	@UiThread
	protected void setListAdapterSpinner(ArrayAdapter<String> adapterSpinner) {
		spinner.setAdapter(adapterSpinner);
		// Selects the sort the server marked as current; this selection is the event that
		// isToDoSort swallows.
		spinner.setSelection(sortPojo.getIndexByCurrent());
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long rowId) {
				CINQUtils.cinqLog("wannago", "Entrou no metodo onItemSelected: " + ((TextView) v).getText(), Log.INFO);
				// A new sort always restarts from page 1 and clears the multi-selection.
				currentPage = 1;
				adapter.uncheckAll();
				if (!isToDoSort) {
					// Always sets the flag to true, so only the first event after the reset in
					// populateListObject is ignored.
					isToDoSort = !isToDoSort ? true : false;
				} else {
					setLoading(true);
					isReloadListObject = true;
					final ListFunctions functions = ClientAPI.ListFunctions.fromString(function);
					QueryParamsAPIObject queryObject = new QueryParamsAPIObject();
					queryObject.setDefaultQuery();
					if (search_flag != null) {
						queryObject.setFunction(ListFunctions.GET_LIST_OBJECT);

						if (search_lat != null && search_lng != null) {
							queryObject.setLatitude(Double.valueOf(search_lat));
							queryObject.setLongitude(Double.valueOf(search_lng));
						}

						if (search_distance > 0) {
							queryObject.setDistance(search_distance);
						}

						if(search_interest > 0){
							queryObject.setCategoriesInterests(search_interest);
						}
						
						if (search_filter != null) {
							queryObject.setTypes(search_filter);
						}
						
						if (search_keyword != null) {
							queryObject.setKeywords(search_keyword);
						}
						
						if (search_date_start > 0) {
							queryObject.setDate1(search_date_start);
						}
						
						if (search_date_end > 0) {
							queryObject.setDate2(search_date_end);
						}

					} else {
						// Unlike page loads, a sort change in function mode also sends the device
						// position from ClientAPI.
						queryObject.setFunction(functions);
						queryObject.setLongitude(ClientAPI.getLongitude());
						queryObject.setLatitude(ClientAPI.getLatitude());
					}
					
					if (filterSelected != null) {
						queryObject.setFilter(filterSelected);
					}
					
					// The position comes straight from the event rather than from the spinner's
					// stored selection.
					queryObject.setSort(sortPojo.getIdSortByIndex(position));

					if (id_list != null) {
						queryObject.setIdList(id_list);
					}

					populateListObject(queryObject);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				CINQUtils.cinqLog("wannago", "onNothingSelected", Log.INFO);
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see com.garradex.interfaces.Loading#setLoading(java.lang.Boolean)
	 */
	@Override
	@UiThread
	public void setLoading(Boolean show){
		// Shows or hides both the progress dialog and the in-layout overlay together, so calls
		// should be paired.
		if(show){
			dialog.setMessage(getResources().getString(R.string.loading));
	        dialog.show();
	        
			view_loading.setVisibility(View.VISIBLE);
		}else{
			view_loading.setVisibility(View.GONE);
	        dialog.dismiss();
		}
	}
	
	@Click(R.id.btnImgFilter)
	protected void openFilter(View view) {
		showMenu();
	}
	
	private void populateListObject(QueryParamsAPIObject queryObject) {
		CINQUtils.cinqLog("wannago", "Entrou no metodo populateListObject", Log.INFO);
		
		// In favorites mode a second request loads the user's saved locations alongside the list
		// request; its result is only stored in locationFavs.
		if (function.equals(ClientAPI.ListFunctions.GET_FAVS.getFunction()) && ClientAPI.userHasConnected()) {

			QueryParamsAPILocation queryLocation = new QueryParamsAPILocation();
			queryLocation.setDefaultQuery();
			queryLocation.setFunction(APIFunction.get_locations);
			queryLocation.setUserId((int) ClientAPI.getCurrentUserId());
			queryLocation.setFavoritosUserid((int) ClientAPI.getCurrentUserId());

			clientAPI.get_locations(queryLocation, new ClientAPI.ResponseAPI() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object response) {
					List<Object> responseList = ((List<Object>) response);
					locationFavs = (List<LocationPojo>) responseList.get(0);
				}
				@Override
				public void onError(String message) {
					CINQUtils.cinqLog("wannago", "onError " + message, Log.ERROR);
					setLoading(false);
					viewUtils.createDialogError(getResources().getString(R.string.wifi_error));
				}
			});
		}
		
		FrameLayout sort = (FrameLayout) findViewById(R.id.lout_tab_affiche);

		// The sort tab is shown again on first pages because setVisibleSort may have hidden it
		// earlier.
		if (currentPage <= 1) {
			sort.setVisibility(View.VISIBLE);
		}

		clientAPI.getListObjects(queryObject, new ClientAPI.ResponseAPI() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object response) {
				CINQUtils.cinqLog("wannago", "-------------- ListObjectActivity - getListObject - onSuccess --------------", Log.INFO);

				// The response is a positional list: 0 items, 1 SortPojo, 2 filter map, 3 page
				// count as Integer, 4 filter parameter map. A null response is treated as an empty
				// list.
				pojos = response == null ? new ArrayList<ObjectPojo>() : (List<ObjectPojo>) ((List<Object>) response).get(0);

				// An empty result in search mode shows the no-content dialog and skips the list,
				// sort and filter update.
				if (search_flag != null && search_flag && pojos.size() == 0) {
					showMessageSearchNotContent();
				} else {
					if(pojos.isEmpty()){
						barTop.updateActionBar(null);
					}
					
					numberPages = response == null ? 0 : (Integer) ((List<Object>) response).get(3);
					setListAdapter(pojos);

					// Sort and filter data are rebuilt only for first pages, so scrolling to later
					// pages keeps the current spinner and filters.
					if (currentPage <= 1) {
						SortPojo sort = response == null ? null : (SortPojo) ((List<Object>) response).get(1);

						if (sort != null) {
							// Resetting isToDoSort makes the spinner ignore the selection fired
							// when the new adapter is installed.
							isToDoSort = false;
							sortPojo = sort;

							if (sortPojo != null && sortPojo.hasSortElements()) {
								// The spinner shows one label per sort entry, taken in index
								// order, so spinner position i maps back to getIdSortByIndex(i).
								String[] text = new String[sortPojo.getSizeLocal()];
								for (int i = 0; i < sortPojo.getSizeLocal(); i++) {
									text[i] = sortPojo.getNameSortByIndex(i);
								}

								ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(context, R.layout.spinner_dropdown_item, text);
								setListAdapterSpinner(adapterSpinner);
							} else {
								setVisibleSort();
							}

						} else {
							setVisibleSort();
						}

						Map<TypePojo, List<TypePojo>> filtersLoad = response == null ? null : (Map<TypePojo, List<TypePojo>>) ((List<Object>) response).get(2);
						Map<TypePojo, List<TypePojo>> filtersParamLoad = response == null ? null : (Map<TypePojo, List<TypePojo>>) ((List<Object>) response).get(4);
						
						filters = filtersLoad;
						
						if (filters == null) {
							filters = new LinkedHashMap<TypePojo, List<TypePojo>>();
						}

						lstKeyFilters = new ArrayList<TypePojo>();
						Set<TypePojo> keys = filters.keySet();
						
						// With favorites and more than one saved location, a placeholder key with
						// id 0 heads the icon column before the server's filter types.
						if(function != null && function.equals(ListFunctions.GET_FAVS.getFunction()) && locationFavs != null && locationFavs.size() > 1 ){
							TypePojo favs = new TypePojo();
							favs.setId(0);
							lstKeyFilters.add(favs);
						}
						
						for (TypePojo typePojo : keys) {
							lstKeyFilters.add(typePojo);
						}
						
						// The overload with locationFavs is used whenever more than one location
						// is known, whatever the function.
						if (locationFavs != null && locationFavs.size() > 1) {
							 layoutFilterType.initListView(filters, locationFavs, filtersParamLoad);
						}else {
							 layoutFilterType.initListView(filters, filtersParamLoad);
						}
						
						initAdapterFilterIcon();
					}
				}
			}

			@Override
			public void onError(String message) {
				// Failures hide the loading state and show the connection error dialog; the list
				// keeps its previous contents.
				CINQUtils.cinqLog("wannago", "onError " + message, Log.ERROR);
				setLoading(false);
				viewUtils.createDialogError(getResources().getString(R.string.wifi_error));
				
			}
		});
	}
	
	@UiThread
	protected void setVisibleBarFilterSort(Boolean isVisible){
		LinearLayout tabBatFilterSort = (org.holoeverywhere.widget.LinearLayout) findViewById(R.id.lout_tabbar_filter);
		if(isVisible){
			tabBatFilterSort.setVisibility(View.VISIBLE);
		}else{
			tabBatFilterSort.setVisibility(View.GONE);
		}
	}
	
	@UiThread
	protected void showMessageSearchNotContent(){
		final AlertDialog dialog = viewUtils.createCustomDialog(R.layout.dialog_message, context);
        dialog.show(); 

        TextView textError          = (TextView) dialog.findViewById(R.id.txtDescriptionError);
        textError.setText(getResources().getString(R.string.no_events_found));       
        RelativeLayout btnOk        = (RelativeLayout) dialog.findViewById(R.id.lout_btn_ok);

        // Confirming the no-results dialog closes the whole activity, not only the dialog.
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setLoading(false);
                dialog.dismiss();
                finish();
            }
        });
	}
	
	@UiThread
	void setVisibleSort(){
		// Hides the sort tab when the response has no usable sort list.
		FrameLayout sortLayout = (FrameLayout) findViewById(R.id.lout_tab_affiche);
		sortLayout.setVisibility(View.GONE);
	}
	
	@UiThread
	void initAdapterFilterIcon() {
		CINQUtils.cinqLog("wannago", "-------------- ListObjectActivity - initAdapterFilterIcon --------------", Log.ERROR);
		
		// The icon adapter gets the keys, the filter layout and the list itself, in the same order
		// as lstKeyFilters.
		FilterTypeIconAdapter filterTypeIconAdapter = new FilterTypeIconAdapter(context, lstKeyFilters, layoutFilterType, lstFilterIcon);
		lstFilterIcon.setAdapter(filterTypeIconAdapter);
	}
	
	@UiThread
	void loadFilter() {
		// A filter run clears the multi-selection and, through isReloadListObject, replaces the
		// list.
		adapter.uncheckAll();
		
		LayoutBarSearch_ barSearch = (LayoutBarSearch_) findViewById(R.id.barSearch);
		
		isReloadListObject = true;
		setLoading(true);
		
		final ListFunctions functions = ClientAPI.ListFunctions.fromString(function);
		final QueryParamsAPIObject queryObject = new QueryParamsAPIObject();
		queryObject.setDefaultQuery();
		// Same search-mode rules as page loads, except the keyword comes from the menu's search
		// box further down instead of search_keyword.
		if (search_flag != null) {
			queryObject.setFunction(ListFunctions.GET_LIST_OBJECT);

			if (search_lat != null && search_lng != null) {
				queryObject.setLatitude(Double.valueOf(search_lat));
				queryObject.setLongitude(Double.valueOf(search_lng));
			}

			if (search_distance > 0) {
				queryObject.setDistance(search_distance);
			}
			
			if(search_interest > 0){
				queryObject.setCategoriesInterests(search_interest);
			}
			
			if (search_filter != null) {
				queryObject.setTypes(search_filter);
			}
			
			if (search_date_start > 0) {
				queryObject.setDate1(search_date_start);
			}
			
			if (search_date_end > 0) {
				queryObject.setDate2(search_date_end);
			}
		
		}else{
			queryObject.setFunction(functions);
		}
		
		this.filterSelected = layoutFilterType.getSeletionFilter();
		// A city filter is sent only in favorites mode and only when a non-empty city is selected.
		if (function != null && function.equals(ClientAPI.ListFunctions.GET_FAVS.getFunction()) && layoutFilterType.getSeletionCityFilter() != null && !layoutFilterType.getSeletionCityFilter().equals("")) {
			queryObject.setCity(layoutFilterType.getSeletionCityFilter());
		}
		
		// The selection is stored in filterSelected first, so later page loads and sort changes
		// reuse it.
		queryObject.setFilter(filterSelected);
		// An empty search box sends no keyword, so clearing it drops the keyword filter.
		if (!barSearch.getTextSearch().equals("")) {
			queryObject.setKeywords(barSearch.getTextSearch());
		}
		if (id_list != null) {
			queryObject.setIdList(id_list);
		}
		
		CINQUtils.cinqLog("wannago", "query Filter: " + queryObject.toString(), Log.INFO);
		
		listEventObject.setSelection(-1);
		
		populateListObject(queryObject);
	}

	@Override
	public void onOk(View viewOk) {
		// Closes the menu, then starts from page 1 with the typed keyword stored for later menu
		// openings.
		toggle();
		CINQUtils.cinqLog("wannago", "Evento onOk", Log.INFO);
		currentPage = 1;
    	LayoutBarSearch_ editText = (LayoutBarSearch_) ((LinearLayout) getSlidingMenu().getMenu()).findViewById(R.id.barSearch);
		search_keyword = editText.getEditSearch().getText().toString();
		loadFilter();
	}

	@Override
	public void onCancel(View viewCancel) {
		// Only closes the menu; no filter or keyword change is applied.
		toggle();
		
	}

	@Override
	public View findViewById(int id) {
		// Views that live in the sliding menus are not in the content view, so the lookup falls
		// back to the helper; callers such as loadFilter rely on this to find barSearch.
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return mHelper.findViewById(id);
	}
	
	/**
	 * Sets the content view.
	 * 
	 * @param id the ID of the resource for the contentView
	 */
	@Override
    public void setContentView(int id){
        // Inflating with a null parent lets the view chain end in registerAboveContentView, which
        // the sliding menu needs to place the content.
        setContentView(getLayoutInflater().inflate(id, null));
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#setContentView(android.view.View)
	 */
	@Override
	public void setContentView(View v) {
        setContentView(v, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT));		
	}

	/**
	 * Sets the content view.
	 * 
	 * @param v the content view to set
	 * 
	 * @param params the LayoutParams for the content view
	 */
	public void setContentView(View v, LinearLayout.LayoutParams params) {
		super.setContentView(v, params);
		// The helper must be told about each new content view; without it the sliding menu would
		// not wrap the re-inflated layout from onResume.
		mHelper.registerAboveContentView(v,params);
	}
	
	/**
	 * Set the behind content view.
	 * 
	 * @param id the ID of the resource for the behindContentView
	 */
	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}
	
	/**
	 * Set the secondary behind view.
	 * 
	 * @param id the ID of the resource for the secondary menu
	 */
	public void setBehindSecondContentView(int id) {
		// The resource goes straight to the sliding menu as its right-hand menu.
		mHelper.getSlidingMenu().setSecondaryMenu(id);
	}
	
	/**
	 * Set the secondary behind view on the UI thread.
	 * 
	 * @param id the ID of the resource for the secondary menu
	 */
	@UiThread
	public void setBehindSecondContentViewOnUI(int id) {
		// Runs setBehindSecondContentView on the UI thread for callers on other threads.
		setBehindSecondContentView(id);
	}
	
	/**
	 * Sets the behind content view.
	 * 
	 * @param v The desired content for the behind view
	 */
	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Sets the behind content view.
	 * 
	 * @param v The desired content for the behind view
	 * @param params Layout parameters for the view
	 */
	public void setBehindContentView(View v, LinearLayout.LayoutParams params){
		mHelper.setBehindContentView(v, params);
	}
	
	/**
	 * Gets the sliding menu.
	 * 
	 * @return the sliding menu
	 */
	@Override
	public SlidingMenu getSlidingMenu() {
		return mHelper.getSlidingMenu();
	}
	
	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	@Override
	public void toggle() {
		mHelper.toggle();
	}
	
	/**
	 * Close the SlidingMenu and show the content view.
	 */
	@Override
	public void showContent() {
		mHelper.showContent();
	}
	
	/**
	 * Open the SlidingMenu and show the menu, but not the content view.
	 */
	@Override
	public void showMenu(){
		mHelper.showMenu();
	}
	
	/**
	 * Open the SlidingMenu and show the secondary (right) menu, but not the content view.
	 */
	@Override
	public void showSecondaryMenu(){
		mHelper.showSecondaryMenu();
	}
	
	/**
	 * Controls whether the ActionBar slides along with the above view.
	 *  
	 * @param slidingActionBarEnabled true to slide ActionBar, false otherwise.
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		CINQUtils.cinqLog("wannago", "setSlidingActionBarEnabled", Log.INFO);
		mHelper.setSlidingActionBarEnabled(slidingActionBarEnabled);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The helper handles the key first, for example to close an open menu, and the activity
		// sees it only if the helper declines.
		boolean handled = mHelper.onKeyUp(keyCode, event);
		if (handled) return handled;
		return super.onKeyUp(keyCode, event);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.slidingmenu.lib.app.SlidingActivityBase#setBehindContentView(android.view.View, android.view.ViewGroup.LayoutParams)
	 */
	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		mHelper.setBehindContentView(v, params);
	}
	
	/**
	 * Este metodo retorna o valor de search_flag que indica se o usuario efetuou
	 * linha de pesquisa ou foi pelo menu.
	 */
	public Boolean getSearchFlag(){
		// Null means the screen runs on its function; any non-null value means the search extras
		// drive every query.
		return search_flag;
	}
}
