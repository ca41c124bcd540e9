/*
 * Runs the home screen behind a sliding menu, where a list of home objects and a teaser carousel
 * load from two parallel API requests, with territory selection in the menu. A progress dialog
 * stays up until three flags (isHome, isTeaser, isLocation) are all false; each request or
 * territory callback clears its own flag and calls setLoading(false). A repeating timer and
 * onResume check whether TIME_UPDATE has passed since initialTime. If so, they request a fresh
 * location fix, compare it with the stored coordinates, reload the app variables and rebuild the
 * screen. Notification dialogs come from the launch intent's extras or from a local broadcast.
 */
package com.garradex.controller;

import static com.garradex.remoteapi.ClientAPI.ListFunctions.GET_HOME;
import static com.garradex.remoteapi.ClientAPI.ListFunctions.GET_TEASER;
import static com.garradex.utils.CINQUtils.cinqLog;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import android.support.v4.content.LocalBroadcastManager;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.garradex.R;
import com.garradex.adapters.ObjectArrayAdapter;
import com.garradex.components.LayoutBarTop_;
import com.garradex.components.LayoutLocation.OnSelectedNewTerritory;
import com.garradex.components.LayoutLocation.TypeSearchTerritory;
import com.garradex.components.LayoutLocation_;
import com.garradex.interfaces.Loading;
import com.garradex.model.pojo.IntroPojo;
import com.garradex.model.pojo.LocalPojo;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.model.pojo.TerritoriesPojo;
import com.garradex.model.pojo.TypePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.ClientAPI.ArrayContents;
import com.garradex.remoteapi.ClientAPI.ResponseAPI;
import com.garradex.remoteapi.QueryParams.APIFunction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDefault;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIObject;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;
import com.garradex.utils.ExceptionTimeOut;
import com.garradex.utils.HelperControlAfterViewOnceTime;
import com.garradex.utils.HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;

@EActivity(R.layout.activity_home_front)
@NoTitle
public class HomeActivity extends SlidingFragmentActivity implements LocationListener, ExecuteAfterViewOnceTime, OnSelectedNewTerritory, Loading {

    @Bean
    ClientAPI clientAPI;

    @Bean
    CINQViewUtils viewUtils;

    @ViewById
    ListView listHomeEvent, lstSearchCity;

    @ViewById
    ViewSwitcher switchEvent;

    @ViewById
    FrameLayout view_loading;

    @ViewById(R.id.view_line_affiche)
    View lineAffiche;

    @ViewById(R.id.view_line_category)
    View lineCategory;

    @ViewById(R.id.lout_tabbar)
    LinearLayout tabBar;

    @ViewById(R.id.lout_tab_affiche)
    FrameLayout tabAffiche;

    /**
     * Index into pojoSwitcher of the teaser being shown. It is reset to 0 on each teaser load and
     * wrapped modulo the list size by the previous/next handlers.
     */
    int current = 0;

    /**
     * Teaser objects from GET_TEASER, or null when the response was null. Every reader checks for
     * null or empty before indexing.
     */
    List<ObjectPojo> pojoSwitcher;

    /**
     * Single progress dialog shared by all loading paths. setLoading shows it only when it is not
     * already showing.
     */
    ProgressDialog dialog = null;

    /**
     * Each flag is true while its part of the screen is still loading. setLoading(false) dismisses
     * the dialog only once all three are false.
     */
    Boolean isHome = true, isTeaser = true, isLocation = true;

    /**
     * Found inside the sliding menu by loadOnceTimeInUiThread, so it is null until the first load
     * has run.
     */
    private LayoutLocation_ lytLocation;

    ObjectArrayAdapter adapter;

    private String activityLanguage = null;

    private String activityUnity = null;
    /**
     * Helper that receives this activity as its ExecuteAfterViewOnceTime callback. onResume also
     * asks it whether the screen must be rebuilt.
     */
    HelperControlAfterViewOnceTime onceTime = new HelperControlAfterViewOnceTime(this);
    /**
     * Static, so the time of the last refresh is shared by every instance. setUpdateData compares
     * finalTime minus initialTime against TIME_UPDATE.
     */
    static private long initialTime = 0;
    static private long finalTime = 0;
    /**
     * timer cycles the teaser subtype label, and timerUpdateLocaiton fires the periodic refresh
     * check.
     */
    Timer timer, timerUpdateLocaiton = null;
    /**
     * Guards isLockLocation and the writes to initialTime, which are touched from the UI thread,
     * timer threads and menu listeners.
     */
    private Object lock = new Object();
    /**
     * True from the moment the sliding menu starts opening, and it blocks the periodic refresh. It
     * is cleared when loading finishes or the menu closes with the home and teaser loads done.
     */
    private Boolean isLockLocation = false;

    // Atributtes to update after 30 minutes.
    private final int TIME_UPDATE = 1800000;
    /**
     * Set only by updateDataAfter30Minutes; populateGetVarsConst and onLocationChanged rely on it
     * being set by then.
     */
    private LocationManager manager;
    /**
     * Twenty-second guard around the location request. It is cancelled when a fix arrives or the
     * reload starts.
     */
    private ExceptionTimeOut timeoutLocation;
    /**
     * Set to this activity in loadOnceTimeInUiThread, so the same object is registered with and
     * removed from the LocationManager.
     */
    LocationListener locationListener;

    /**
     * Shows a notification dialog for every intent broadcast locally with the "broadcast_register"
     * action. It is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            showNotificationDialog(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        cinqLog("wannago", getClass().getSimpleName() + " onCreate ", Log.VERBOSE);

        super.onCreate(savedInstanceState);

        // Created here so setLoading can use it as soon as the first load starts.
        if (dialog == null) dialog = new ProgressDialog(this);

        // Prepares the image loader before any teaser or list image is requested. onDestroy
        // destroys the loader's singleton again.
        clientAPI.initImageLoader();

        setBehindContentView(R.layout.activity_home_behind);

        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        // Starting the clock at creation means the first refresh check can succeed only
        // TIME_UPDATE ms later.
        initialTime = System.currentTimeMillis();

        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("broadcast_register"));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        cinqLog("wannago", " onLowMemory ", Log.ERROR);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets needNotificationDialog in onResume read the new
        // intent's extras rather than the launch intent's.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        needNotificationDialog();

        // When the helper reports that preferences changed, both layouts are inflated again and
        // the whole screen reloads.
        if (onceTime.checkUpdatePrefs()) {
            cinqLog("wannago", getClass().getSimpleName() + " another activityLanguage! ", Log.VERBOSE);

            setContentView(R.layout.activity_home_front);
            setBehindContentView(R.layout.activity_home_behind);
            loadAfterViewOnceTime();
        }

        // Passing true skips the top-activity check, so returning to the screen always tests
        // whether a refresh is due.
        setUpdateData(true);

        super.onResume();
        // Registers this activity as the API client's current context after the resume has
        // completed.
        ClientAPI.setCurrentContext(this);

        cinqLog("wannago", getClass().getSimpleName() + " onResume ", Log.VERBOSE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        cinqLog("wannago", getClass().getSimpleName() + " onRestart ", Log.VERBOSE);
    }


    @Override
    protected void onPause() {
        super.onPause();
        cinqLog("wannago", getClass().getSimpleName() + " onPause ", Log.VERBOSE);
    }

    @Override
    protected void onStop() {
        cinqLog("wannago", getClass().getSimpleName() + " onStop ", Log.VERBOSE);

        // Stops the subtype cycling without nulling the field. updateTimer's else branch later
        // cancels it again, which has no further effect, and then makes a new Timer.
        if (timer != null) {
            timer.cancel();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        cinqLog("wannago", getClass().getSimpleName() + " onDestroy ", Log.VERBOSE);

        if (ImageLoader.getInstance() != null)
            ImageLoader.getInstance().destroy();

        // Nulling the field after cancelling lets a new refresh timer be scheduled if the screen
        // loads again.
        if (timerUpdateLocaiton != null) {
            timerUpdateLocaiton.cancel();
            timerUpdateLocaiton = null;
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        cinqLog("wannago", "HomeActivity onSaveInstanceState:", Log.VERBOSE);
    }

    @UiThread
    protected void setListAdapter(List<ObjectPojo> pojos) {
        // Replaces the list adapter, marks the home part as loaded, and then tries to dismiss the
        // dialog.
        adapter = new ObjectArrayAdapter(HomeActivity.this, pojos);
        listHomeEvent.setAdapter(adapter);
        isHome = false;
        setLoading(false);
    }

    @Override
    @UiThread
    public void setLoading(Boolean show) {
        // true shows the dialog with the loading text; false only attempts a dismissal and depends
        // on all three flags being clear.
        if (show) {
            if (!dialog.isShowing()) {
                dialog.setMessage(getResources().getString(R.string.loading));
                dialog.show();
            }
        } else {
            cinqLog("wannago", "hideLading -> isHome: " + isHome + " isTeaser: " + isTeaser + " isLocation: " + isLocation, Log.VERBOSE);
            // Dismissal also releases isLockLocation, so a periodic refresh may run again once
            // everything has loaded.
            if (!isHome && !isTeaser && !isLocation) {
                dialog.dismiss();
                cinqLog("wannago", "home esta pronta", Log.VERBOSE);
                synchronized (lock) {
                    isLockLocation = false;
                }
            }
        }
    }

    @AfterViews
    protected void initViews() {
        cinqLog("wannago", getClass().getSimpleName() + " @AfterViews initViews ", Log.VERBOSE);
        // Hands this activity to the helper, whose callback is loadAfterViewOnceTime.
        onceTime.executeFunction(this);
    }

    @Override
    public void loadAfterViewOnceTime() {
        cinqLog("wannago", getClass().getSimpleName() + " @UiThread loadAfterViewOnceTime ", Log.VERBOSE);
        // Routing through the @UiThread method lets callers such as API callbacks trigger a full
        // reload from any thread.
        loadOnceTimeInUiThread();
    }

    @UiThread
    void loadOnceTimeInUiThread() {
        // All three parts start as pending before any request is sent.
        isLocation = isHome = isTeaser = true;

        lytLocation = (LayoutLocation_) ((LinearLayout) getSlidingMenu().getMenu()).findViewById(R.id.lytLocation);
        lytLocation.setOnClickTerritory(HomeActivity.this);

        cinqLog("wannago", getClass().getSimpleName() + " @UiThread loadOnceTimeInUiThread ", Log.VERBOSE);
        locationListener = this;

        // At most one refresh timer exists per instance. It fires first after TIME_UPDATE and then
        // every TIME_UPDATE, passing false so it refreshes only while this screen is the top
        // activity.
        if (timerUpdateLocaiton == null) {
            timerUpdateLocaiton = new Timer();
            TimerTask tarefa = new TimerTask() {
                public void run() {
                    setUpdateData(false);
                }
            };
            timerUpdateLocaiton.scheduleAtFixedRate(tarefa, TIME_UPDATE, TIME_UPDATE);
        }

        clientAPI.saveSession();
        lytLocation.reloadLocationFields();

        // The location fields are refreshed as soon as the menu starts closing.
        getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                lytLocation.reloadLocationFields();
            }
        });

        // After the menu finishes closing, the lock is released only when the home and teaser
        // loads are done; isLocation is not checked here.
        getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
                    @Override
                    public void onClosed() {
                        synchronized (lock) {
                            cinqLog("wannago", "hideLading -> isHome: " + isHome + " isTeaser: " + isTeaser + " isLocation: " + isLocation, Log.ERROR);
                            if (!isHome && !isTeaser) {
                                isLockLocation = false;
                            }
                        }
                    }
                }
        );

        // Opening the menu blocks the periodic refresh so the screen is not reloaded while the
        // user picks a location.
        getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                cinqLog("wannago", getClass().getSimpleName() + " onOpen ", Log.INFO);
                synchronized (lock) {
                    isLockLocation = true;
                }
            }
        });
        getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                cinqLog("wannago", getClass().getSimpleName() + " onOpened ", Log.INFO);
            }
        });

        // A menu left open from before the reload is closed by toggle, which flips its state.
        if (getSlidingMenu().isMenuShowing()) {
            toggle();
        }

        List<TerritoriesPojo> territories = (List<TerritoriesPojo>) clientAPI.getArrayOf(ArrayContents.TERRITORIES);

        // The tabs are hidden and isLocation is cleared by default. Only when the first territory
        // has a non-empty lists array are the tabs shown and isLocation kept true, so the dialog
        // then waits for a later callback such as onFinishLoadTerritory.
        tabAffiche.setVisibility(View.GONE);
        tabBar.setVisibility(View.GONE);
        isLocation = false;

        if (!territories.isEmpty()) {
            TerritoriesPojo territoriesPojo = territories.get(0);
            if (!territoriesPojo.getListsArray().isEmpty()) {
                tabAffiche.setVisibility(View.VISIBLE);
                tabBar.setVisibility(View.VISIBLE);
                isLocation = true;
            }
        }
        // The dialog is shown before both requests, and each response clears its own flag.
        setLoading(true);
        // Home query uses the coordinates currently stored in ClientAPI.
        QueryParamsAPIObject queryObject = new QueryParamsAPIObject();
        queryObject.setDefaultQuery();
        queryObject.setFunction(GET_HOME);
        queryObject.setLongitude(ClientAPI.getLongitude());
        queryObject.setLatitude(ClientAPI.getLatitude());
        clientAPI.getListObjects(queryObject, new ResponseAPI() {

            @Override
            public void onSuccess(Object response) {
                // The response is a list of lists and only its first inner list is shown. A null
                // response hands null to the adapter.
                List pojo = response == null ? null : ((List<List<ObjectPojo>>) response).get(0);
                setListAdapter(pojo);
            }

            @Override
            public void onError(String message) {
                cinqLog("wannago", message, Log.ERROR);

                // Clearing the flag on error still lets the dialog close once the other parts
                // finish, before the error dialog appears.
                isHome = false;
                setLoading(false);
                viewUtils.createDialogError(getResources().getString(R.string.wifi_error));
            }
        });

        QueryParamsAPIObject queryObjectTeaser = new QueryParamsAPIObject();
        queryObjectTeaser.setDefaultQuery();
        queryObjectTeaser.setFunction(GET_TEASER);
        queryObjectTeaser.setLongitude(ClientAPI.getLongitude());
        queryObjectTeaser.setLatitude(ClientAPI.getLatitude());
        clientAPI.getListObjects(queryObjectTeaser, new ResponseAPI() {

            @Override
            public void onSuccess(Object response) {
                // A fresh teaser list restarts at index 0 and fills the currently visible switcher
                // view only when it has items.
                pojoSwitcher = response == null ? null : ((List<List<ObjectPojo>>) response).get(0);
                current = 0;
                if (pojoSwitcher != null && !pojoSwitcher.isEmpty())
                    loadObjectOnSwitcher(switchEvent.getCurrentView());
                isTeaser = false;
                setLoading(false);
            }

            @Override
            public void onError(String message) {
                cinqLog("wannago", message, Log.ERROR);

                isTeaser = false;
                setLoading(false);
                viewUtils.createDialogError(getResources().getString(R.string.wifi_error));
            }
        });

        // Both tab underline views are set to 4 dp, converted to pixels for this screen's density.
        ViewGroup.LayoutParams params = lineAffiche.getLayoutParams();
        params.height = CINQUtils.toPX(this, 4);
        lineAffiche.setLayoutParams(params);

        params = lineCategory.getLayoutParams();
        params.height = CINQUtils.toPX(this, 4);
        lineCategory.setLayoutParams(params);
    }

    @Click(R.id.loutPrevious)
    void loadPreviousSwitcher(View v) {
        // With zero or one teaser there is nothing to switch to, so the click is ignored.
        if (pojoSwitcher != null && pojoSwitcher.size() > 1) {
            // Adding the size keeps the dividend non-negative: with 3 teasers and current 0, (3 +
            // -1) % 3 = 2, so it wraps to the last item.
            current = (pojoSwitcher.size() + --current) % pojoSwitcher.size();

            View viewFirstSwitcher = findViewById(R.id.homeFisrtTeaser);
            View viewSecondSwitcher = findViewById(R.id.homeSecondTeaser);

            // The hidden one of the two switcher children is filled before the flip, so the
            // animation reveals the new teaser.
            if (viewFirstSwitcher.isShown()) {
                loadObjectOnSwitcher(viewSecondSwitcher);
            } else {
                loadObjectOnSwitcher(viewFirstSwitcher);
            }
            switchEvent.showPrevious();
        }
    }

    @Click(R.id.loutNext)
    void loadNextSwitcher(View v) {
        if (pojoSwitcher != null && pojoSwitcher.size() > 1) {
            // With 3 teasers and current 2, (3 + 3) % 3 = 0, so it wraps to the first item.
            current = (pojoSwitcher.size() + ++current) % pojoSwitcher.size();

            View viewFirstSwitcher = findViewById(R.id.homeFisrtTeaser);
            View viewSecondSwitcher = findViewById(R.id.homeSecondTeaser);

            if (viewFirstSwitcher.isShown()) {
                loadObjectOnSwitcher(viewSecondSwitcher);  // load object next
            } else {
                loadObjectOnSwitcher(viewFirstSwitcher);
            }
            switchEvent.showNext();
        }
    }

    @UiThread
    protected void loadObjectOnSwitcher(View view) {
        // Requires pojoSwitcher to be non-null and current to be in range; every caller shown
        // checks the list first.
        ObjectPojo pojo = pojoSwitcher.get(current);
        TypePojo type;
        // For a media file named abc this builds the media prefix followed by /200x200/abc.jpg.
        String imgUri = ClientAPI.getMediaPrefix() + "/200x200/" + pojo.getMediaFile() + ".jpg";

        ImageView imageView = (ImageView) view.findViewById(R.id.imgItemEventSwitcher);
        ImageLoader.getInstance().displayImage(imgUri, imageView, ClientAPI.imgOptions);

        TextView nameView = (TextView) view.findViewById(R.id.txtItemObjectSwitcherName);
        nameView.setText(pojo.getName());

        TextView typeView = (TextView) view.findViewById(R.id.txtItemObjectSwitcherType);
        // The type name is shown first, and updateTimer then rotates subtype names into the same
        // TextView.
        type = ClientAPI.getTypeById(pojo.getObjectType());
        typeView.setText(type.getName());
        updateTimer(typeView, pojo);

        TextView detailView = (TextView) view.findViewById(R.id.txtItemObjectSwitcherPeriod);
        // Shows the first period when any exist and otherwise hides the period view.
        if (pojo.getPeriods() != null && pojo.getPeriods().size() > 0) {
            detailView.setText(pojo.getPeriods().get(0));
        } else {
            detailView.setVisibility(View.GONE);
        }

        detailView = (TextView) view.findViewById(R.id.txtItemObjectSwitcherDistance);
        ImageView distanceIcon = (ImageView) view.findViewById(R.id.imgDistEventSwicher);
        distanceIcon.setVisibility(View.VISIBLE);

        // Config unit 0 selects imperial formatting and any other value metric. The leading space
        // separates the text from the distance icon.
        if (ClientAPI.getConfigUnit().intValue() == 0) {
            detailView.setText(" " + ObjectPojo.toImperial(pojo.getDistance().longValue()));
        } else {
            detailView.setText(" " + ObjectPojo.toMetric(pojo.getDistance().longValue()));
        }
    }

    @Click
    void switchEvent() {
        // A tap before the teasers load, or with no teasers, does nothing.
        if (pojoSwitcher == null || pojoSwitcher.isEmpty())
            return;
        ObjectPojo objectPojo = pojoSwitcher.get(current);
        Intent intent = new Intent(this, ObjectActivity_.class);
        // The object screen receives the teaser's id under the "id" extra.
        intent.putExtra("id", objectPojo.getId());
        startActivity(intent);
    }

    @Click(R.id.lout_tab_explorer)
    void loadTabCategory(View v) {
        Intent intent = new Intent(this, CategoryActivity_.class);
        // Both category tabs open the same activity and differ only in the "index" extra.
        intent.putExtra("index", CategoryActivity.Types.EXPLORER);
        startActivity(intent);
    }

    @Click(R.id.lout_tab_afficher)
    void loadTabAffiche(View v) {
        Intent intent = new Intent(this, CategoryActivity_.class);
        intent.putExtra("index", CategoryActivity.Types.AFFICHE);
        startActivity(intent);
    }

    @Click
    void lout_see_events() {
        Intent intent = new Intent(HomeActivity.this, ListObjectActivity_.class);
        startActivity(intent);
    }

    //=========================================================
    //Here show/hide loading
    //							and
    //  when change location
    //=========================================================

    @Override
    public void onClickTerritory(TypeSearchTerritory type) {
        // Clearing every flag lets the setLoading(false) below dismiss the dialog before this
        // activity finishes.
        isLocation = isHome = isTeaser = false;
        cinqLog("wannago", "onClickTerritory - type: " + type, Log.INFO);
        synchronized (lock) {
            // initialTime is reset under the lock so a refresh check in progress does not see the
            // old start time.
            initialTime = System.currentTimeMillis();
        }
        LocalPojo localPojo = ClientAPI.getLocal();

        // Expects the local data to hold at least one intro; its image becomes the splash bitmap.
        IntroPojo intro = localPojo.getIntros().get(0);

        try {
            // The image is downloaded on the calling thread into a static field. On failure the
            // stack trace is printed and the splash starts anyway.
            ClientAPI.bitmapFirstSplash = CINQUtils.getBitmapByURL(ClientAPI.getMediaPrefix() + intro.getImage());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, SplashRemoteActivity_.class);

        setLoading(false);

        startActivity(intent);
        finish();
    }

    @Override
    public void onClickLocation(TypeSearchTerritory type) {
        // Choosing a location marks all parts pending again and reloads the whole screen with the
        // stored coordinates.
        isLocation = isHome = isTeaser = true;
        cinqLog("wannago", "onClickLocation - type: " + type, Log.INFO);
        synchronized (lock) {
            initialTime = System.currentTimeMillis();
        }
        loadAfterViewOnceTime();
        lytLocation.reloadLocationFields();
    }

    @Override
    public void onFinishLoadTerritory(TypeSearchTerritory type) {
        cinqLog("wannago", "onFinishLoadTerritory", Log.INFO);
        // Territory loading is done, so its flag is cleared and the top bar title and session are
        // refreshed.
        isLocation = false;
        setLoading(false);
        LayoutBarTop_ barTop = (LayoutBarTop_) findViewById(R.id.lout_topo);
        barTop.loadBarTitle();
        clientAPI.saveSession();
    }

    @Override
    public void onProgressLoadTerritory(TypeSearchTerritory type) {
        cinqLog("wannago", "onProgressLoadTerritory", Log.INFO);
        // Closes the menu and shows the dialog with all parts pending while the new territory
        // loads.
        toggle();
        isLocation = isHome = isTeaser = true;
        setLoading(true);
    }

    // Cycles the displayed subtype name every two seconds.
    @Background
    protected void updateTimer(final TextView txt_type, final ObjectPojo objPojo) {
        // Only one cycling timer exists. When one is already running, the else branch cancels it
        // and recurses once to start a fresh timer for the new object.
        if (timer == null) {
            timer = new Timer();
            TimerTask tarefa = new TimerTask() {
                public void run() {
                    // The index is wrapped before use: with 3 subtypes and indexSubtype 4, 4 % 3 =
                    // 1 selects the second. The index then advances for the next tick.
                    if (objPojo.getTypes().size() > 0) {
                        objPojo.indexSubtype = objPojo.indexSubtype % objPojo.getTypes().size();
                        TypePojo type = ClientAPI.getTypeById(objPojo.getObjectType());
                        Map<Integer, TypePojo> subs = type.getSub();
                        TypePojo subType = subs.get(objPojo.getTypes().get(objPojo.indexSubtype));

                        // Runs on the timer thread, so the text is set through the @UiThread
                        // method.
                        if (subType != null)
                            updateSubTypeName(txt_type, subType.getName());

                        objPojo.indexSubtype++;
                    }
                    // With fewer than two subtypes there is nothing to rotate, so the timer stops
                    // after its first run.
                    if (objPojo.getTypes().size() < 2) {
                        timer.cancel();
                    }
                }
            };
            // First run is immediate, then every 2000 ms.
            timer.scheduleAtFixedRate(tarefa, 0, 2000);
        } else {
            timer.cancel();
            timer = null;
            updateTimer(txt_type, objPojo);
        }
    }

    @UiThread
    protected void updateSubTypeName(TextView txt_type, String name) {
        txt_type.setText(name);
    }

    /**
     * synchronized prevents the resume path and the timer thread from checking the refresh window
     * at the same time.
     */
    private synchronized void setUpdateData(Boolean isNotUpdateInitialTime) {
        List<ActivityManager.RunningTaskInfo> taskInfos = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
        finalTime = System.currentTimeMillis();
        // Looks at the top activity of the most recent task. The timer's false argument skips the
        // refresh unless this screen is on top, while onResume's true always proceeds.
        if (taskInfos.get(0).topActivity.getClassName().equals(HomeActivity_.class.getName()) || isNotUpdateInitialTime) {
            synchronized (lock) {
                // With initialTime at 0 and finalTime at 1800000, the difference equals
                // TIME_UPDATE (1800000 / 60000 = 30 minutes), so a refresh is due.
                if ((finalTime - initialTime) >= TIME_UPDATE) {
                    // An open menu or unfinished load blocks the refresh, but initialTime still
                    // advances below, so the next attempt waits a full period.
                    if (!isLockLocation) {
                        cinqLog("wannago", "dentro do synchronized", Log.INFO);
                        if (!ClientAPI.getLocal().getIsChangeLocation()) {
                            //Entra aqui, quando o aplicativo e fechado e o usuario retorna para o aplicativo
                            isLocation = isHome = isTeaser = true;
                            setLoading(true);

                            updateDataAfter30Minutes();
                        }
                    }
                    initialTime = finalTime;
                }
            }
        }
    }

    // Update data after 30 minutes.
    @UiThread
    void updateDataAfter30Minutes() {
        // If no fix arrives within 20000 ms (20 s), an error dialog is shown, updates stop, and
        // the reload continues with the stored coordinates through onProviderDisabled.
        timeoutLocation = new ExceptionTimeOut(20000, new ExceptionTimeOut.OnTimeOut() {
            @Override
            public void onFinishTimeOut() {
                viewUtils.createDialogError(getResources().getString(R.string.gpsnetwork));
                if (manager != null) {
                    manager.removeUpdates(locationListener);
                }
                onProviderDisabled("network");
            }
        });
        timeoutLocation.startTimeout();

        manager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // With neither provider enabled, an error dialog is shown and the reload falls back to the
        // stored coordinates immediately; populateGetVarsConst then cancels the timeout.
        if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            cinqLog("wannago", "usuario nao habilitou localizacao para GPS nem Network ", Log.INFO);
            viewUtils.createDialogError(getResources().getString(R.string.locationgps));
            onProviderDisabled(LocationManager.NETWORK_PROVIDER);
        } else {
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Both providers may be registered with the same listener, each with a 1000 ms and
                // 1000 m minimum. The first fix handled in onLocationChanged removes both.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1000, locationListener);
            }

            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000, locationListener);
            }
        }
    }

    // Reload the app variables from the API, then the home data.
    private void populateGetVarsConst() {
        // Stopping the timeout and the location updates first keeps a later fix or timeout from
        // starting a second reload. Both fields must already be set by updateDataAfter30Minutes.
        timeoutLocation.cancelTimeout();

        manager.removeUpdates(locationListener);

        QueryParamsAPIDefault query = new QueryParamsAPIDefault();
        query.setDefaultQuery();
        query.setFunction(APIFunction.get_vars_n_const);
        query.setLongitude(ClientAPI.getLongitude());
        query.setLatitude(ClientAPI.getLatitude());

        // On success the whole screen reloads with the new variables; on error only a dialog is
        // shown.
        clientAPI.callGetVarsConst(query, new ResponseAPI() {

            @Override
            public void onSuccess(Object response) {
                Log.i("wannago", "onSuccess - onClickTerritory - HomeActivity");
                loadAfterViewOnceTime();
            }

            @Override
            public void onError(String message) {
                cinqLog("wannago", "SplashActivity - onProviderDisabled- Erro ao carregar as variaveis do aplicativo!", Log.INFO);
                viewUtils.createDialogError(getResources().getString(R.string.wifi_error));
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("wannago", "onLocationChanged - HomeActivity");

        // Forcing '.' as the separator lets Double.valueOf parse the text in any locale. Rounding
        // to three decimals turns 48.85661 into 48.857.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("0.000", dfs);
        Double locLat = Double.valueOf(df.format(location.getLatitude()));
        Double apiLat = Double.valueOf(df.format(ClientAPI.getLatitude()));
        Double locLng = Double.valueOf(df.format(location.getLongitude()));
        Double apiLng = Double.valueOf(df.format(ClientAPI.getLongitude()));

        Log.e("wannago", "Local lng: " + locLng + " e Api lng:" + apiLng);
        Log.e("wannago", "Local lat: " + locLat + " e Api lat:" + apiLat);

        // The position counts as changed only when both latitude and longitude differ after
        // rounding. A fix with the same rounded latitude takes the else branch.
        if (locLng.compareTo(apiLng) != 0 && locLat.compareTo(apiLat) != 0) {
            Log.e("wannago", "lng e lat foi modificado.");
            ClientAPI.setLocation(location.getLatitude(), location.getLongitude());
            populateGetVarsConst();
        } else {
            Log.e("wannago", "lng e lat nao foi modificado.");
            // Unchanged position: loading ends without any request, and the timeout and location
            // updates are stopped.
            isTeaser = isLocation = isHome = false;
            setLoading(false);

            view_loading.setVisibility(View.GONE);

            timeoutLocation.cancelTimeout();
            manager.removeUpdates(this.locationListener);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.i("wannago", "onProviderDisabled - HomeActivity");
        // Stores the current coordinates again and reloads the variables. It also serves as the
        // fallback called directly by updateDataAfter30Minutes.
        ClientAPI.setLocation(ClientAPI.getLatitude(), ClientAPI.getLongitude());
        populateGetVarsConst();
    }

    @Override
    public void onProviderEnabled(String provider) {
        cinqLog("wannago", "onProviderEnabled: ", Log.INFO);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        cinqLog("wannago", "onStatusChanged: ", Log.INFO);
    }

    private void needNotificationDialog() {
        // The dialog appears only when the intent carries starting_from_notification set to true.
        if (getIntent().getBooleanExtra("starting_from_notification", false))
            showNotificationDialog(getIntent());
    }

    private void showNotificationDialog(Intent notificationIntent) {
        String message = notificationIntent.getStringExtra("title");
        String direction = notificationIntent.getStringExtra("direction");
        String zone = notificationIntent.getStringExtra("zone");
        // The action extra is parsed as a URI and opened with ACTION_VIEW when the positive button
        // is pressed.
        final String action = notificationIntent.getStringExtra("action");

        new AlertDialog.Builder(this).setTitle("Wannago notification").setMessage(message)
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
                    }
                }).setIcon(R.drawable.launcher).show();
    }
}
