/*
 * Lets the user pick a search location and saves it to the "search_filter" preferences as a city
 * name plus latitude and longitude. After the views are bound, ClientAPI's current location is
 * captured. The LayoutLocation callbacks then record the chosen place by reading ClientAPI back,
 * and onOk or onCancel restore the captured values before finishing. A flag guarded by a lock
 * marks a territory load in progress, so an OK pressed meanwhile only shows the progress dialog,
 * and the next click callback dismisses it and retries onOk. If nothing was picked, onOk falls
 * back to the typed city field through setCityField.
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
import android.widget.FrameLayout;
import android.support.v4.content.LocalBroadcastManager;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;
import com.garradex.components.LayoutBarOkCancel;
import com.garradex.components.LayoutBarOkCancel_;
import com.garradex.components.LayoutLocation;
import com.garradex.components.LayoutLocation_;
import com.garradex.model.pojo.LocalPojo;
import com.garradex.model.pojo.LocationPojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;

@EActivity(R.layout.activity_search_location)
public class SearchLocationActivity extends Activity
        implements LayoutLocation.OnSelectedNewTerritory, LayoutBarOkCancel.ActionBarButton {

    @Bean
    protected CINQViewUtils viewUtils;

    /**
     * Progress dialog created in onCreate. onOk shows it to wait for a territory load or to
     * trigger setCityField, and the click callbacks or setCityField dismiss it.
     */
    ProgressDialog dialog = null;

    /**
     * True from onProgressLoadTerritory until the next onClickTerritory or onClickLocation; while
     * it is true, onOk waits instead of saving. It is read and written only while holding
     * lockLocationSelected.
     */
    private Boolean isLocationSelected = false;
    private Object lockLocationSelected = new Object();

    /**
     * The place the user chose, copied from ClientAPI by the click callbacks or built by
     * setCityField. All three null means nothing is chosen yet, and onOk then falls back to the
     * typed city.
     */
    private LocalPojo currentLocalSeleted = null;
    private Double currentLatSeleted = null;
    private Double currentLngSeleted = null;


    @ViewById(R.id.lytLocation)
    protected LayoutLocation_ lytLocation;

    @ViewById(R.id.lytOkCancel)
    protected LayoutBarOkCancel_ lytOKCancel;

    @ViewById FrameLayout view_loading;

    /**
     * ClientAPI's location as it was when the screen opened, captured in initData and written back
     * to ClientAPI by onOk and onCancel, so the choice made here reaches only the search filter
     * preferences.
     */
    private LocalPojo currentLocalPojoSystem;
    private double currentLatSystem;
    private double currentLngSystem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        // Receiver for notification broadcasts; onDestroy unregisters this same instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("broadcast_register"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @AfterViews
    protected void initData() {
        currentLocalPojoSystem = ClientAPI.getLocal();

        // Fallback lookup in case the injected views are not yet set when this runs.
        if (lytOKCancel == null) {
            lytOKCancel = (LayoutBarOkCancel_) findViewById(R.id.lytOkCancel);
        }
        if (lytLocation == null) {
            lytLocation = (LayoutLocation_) findViewById(R.id.lytLocation);
        }
        lytOKCancel.setOnActionBarButton(this);
        lytLocation.setOnClickTerritory(this);
        lytLocation.reloadLocationFields();
        lytLocation.setListViewSelection();

        currentLocalPojoSystem = ClientAPI.getLocal();
        currentLatSystem = ClientAPI.getLatitude();
        currentLngSystem = ClientAPI.getLongitude();
    }

    @Override
    public void onProgressLoadTerritory(LayoutLocation.TypeSearchTerritory type) {
        CINQUtils.cinqLog("wannago", "onProgressLoadTerritory", Log.ERROR);
        // Marks a load in progress, so an OK pressed in the meantime waits on the progress dialog
        // rather than saving.
        synchronized (lockLocationSelected) {
            isLocationSelected = true;
        }
    }

    @Override
    public void onClickTerritory(LayoutLocation.TypeSearchTerritory type) {
        CINQUtils.cinqLog("wannago", "onClickTerritory", Log.ERROR);

        // The selection is taken from ClientAPI's current values, not from the callback argument.
        currentLocalSeleted = ClientAPI.getLocal();
        currentLatSeleted = ClientAPI.getLatitude();
        currentLngSeleted = ClientAPI.getLongitude();

        // Java monitors are reentrant, so the nested onOk calls below can take this same lock
        // again on this thread.
        synchronized (lockLocationSelected) {
            isLocationSelected = false;

            // A showing dialog means OK was pressed during the load; now that a place is chosen,
            // the dialog is closed and the save is retried.
            if (dialog.isShowing()) {
                dialog.dismiss();
                onOk(null);
            }

            // Choosing the current position saves and closes right away, without waiting for OK.
            if(type == LayoutLocation.TypeSearchTerritory.TYPE_MA_POSITION){
                onOk(null);
            }
        }
    }

    @Override
    public void onClickLocation(LayoutLocation.TypeSearchTerritory type) {
        CINQUtils.cinqLog("wannago", "onClickLocation", Log.ERROR);

        currentLocalSeleted = ClientAPI.getLocal();
        currentLatSeleted = ClientAPI.getLatitude();
        currentLngSeleted = ClientAPI.getLongitude();

        // Same hand-off as onClickTerritory: clear the loading flag, then complete a pending OK or
        // a current-position choice.
        synchronized (lockLocationSelected) {
            isLocationSelected = false;

            if (dialog.isShowing()) {
                dialog.dismiss();
                onOk(null);
            }

            if(type == LayoutLocation.TypeSearchTerritory.TYPE_MA_POSITION){
                onOk(null);
            }
        }
    }

    @Override
    public void onFinishLoadTerritory(LayoutLocation.TypeSearchTerritory type) {
        CINQUtils.cinqLog("wannago", "onFinishLoadTerritory", Log.ERROR);
    }

    /**
     * The annotation makes this run on the UI thread; it is reached from the dialog's show
     * listener that onOk sets.
     */
    @UiThread
    protected void setCityField() {

       LocationPojo location = lytLocation.getSearchCityField();
        // Null means the city field gave no usable place, so an error is shown and the selection
        // stays empty; the next OK takes this path again.
        if (location == null) {
            viewUtils.createDialogError(getResources().getString(R.string.select_territory_my_position));
            dialog.dismiss();
        } else{
            // Only the city name is set on the new LocalPojo; with the coordinates filled in, the
            // recursive onOk takes the save branch.
            currentLocalSeleted = new LocalPojo();
            currentLocalSeleted.setNameCity(location.getCity());
            currentLatSeleted = location.getLatitude();
            currentLngSeleted = location.getLongitude();
            dialog.dismiss();
            onOk(null);
        }
    }
    @Override
    public void onOk(View viewOk) {

        synchronized (lockLocationSelected) {

            // A territory load is still running: show the progress dialog and let the next click
            // callback finish the save.
            if (isLocationSelected) {
                dialog.show();
            } else {

                /*On peut continuer car currentLocalSeleted est rempli correctement*/
                ClientAPI.setLocal(currentLocalPojoSystem);
                ClientAPI.setLocation(currentLatSystem, currentLngSystem);

                // Nothing chosen: setCityField runs once the dialog is visible. The listener stays
                // attached to the dialog, so later show() calls in this method also run it.
                if (currentLocalSeleted == null && currentLatSeleted == null && currentLngSeleted == null) {
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            setCityField();
                        }
                    });

                    dialog.show();
                } else {
                    Intent i = new Intent();

                    SharedPreferences shareSearch = getSharedPreferences("search_filter", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor searchEdit = shareSearch.edit();

                    String nameCity = currentLocalSeleted.getNameCity();
                    // A non-null static LocalPojo.getCity() takes priority over the selected name.
                    // If the selected name is null, the stored label is the localized "my
                    // position" string instead.
                    String city = (LocalPojo.getCity() != null) ? LocalPojo.getCity(): nameCity;

                    searchEdit.putString("location_city_filter", (currentLocalSeleted.getNameCity() == null) ? getResources().getString(R.string.myposition): city);
                    // Coordinates are stored as decimal strings, for example 48.85 becomes
                    // "48.85", so readers must parse them back.
                    searchEdit.putString("location_lat_filter", currentLatSeleted.toString());
                    searchEdit.putString("location_lng_filter", currentLngSeleted.toString());
                    searchEdit.commit();

                    // The result intent carries no extras; callers read the choice from the
                    // preferences.
                    setResult(RESULT_OK, i);
                    finish();

                }
            }
        }
    }
    @Override
    public void onCancel(View viewCancel) {
        // Restores the captured location and leaves the search filter preferences untouched.
        ClientAPI.setLocal(currentLocalPojoSystem);
        ClientAPI.setLocation(currentLatSystem, currentLngSystem);

        setResult(RESULT_CANCELED);
        finish();
    }
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            showNotificationDialog(intent);
        }
    };

    /**
     * Shows the broadcast's "title" extra as the message. The positive button opens the "action"
     * extra as a URI with ACTION_VIEW, and the cancel button just closes the dialog.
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
