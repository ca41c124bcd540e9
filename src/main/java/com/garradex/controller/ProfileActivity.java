/*
 * Shows and edits the connected user's profile in a sliding menu, links or unlinks Facebook and
 * Twitter, lets the user pick a new avatar from a camera or gallery chooser, and handles logout.
 * onCreate sends users who are not connected to the login screen. After the views are bound,
 * loadAfterViewOnceTime fills the language and unit spinners and calls getProfile, which builds a
 * query from the cached profile and the email/password extras, then writes the server reply into
 * the views. Saving reads the form in retrieveProfileFromView and sends it through updateProfile
 * with any cropped avatar file; the confirmUpdate and fromLogin flags decide what happens after
 * the server accepts it. The _userProfile field is shared by the social link handlers and the
 * button labels, and a local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, shows notification dialogs.
 */
package com.garradex.controller;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.garradex.R;
import com.garradex.components.LayoutBarBottom;
import com.garradex.components.LayoutBarBottom_;
import com.garradex.interfaces.Loading;
import com.garradex.model.pojo.ProfilePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.Facebook.FacebookHelper;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIUser;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIUserCreate;
import com.garradex.remoteapi.Twitter.TwitterHelper;
import com.garradex.utils.AutoResizeTextView;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;
import com.garradex.utils.HelperControlAfterViewOnceTime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Spinner;

import twitter4j.User;

@EActivity(R.layout.activity_profile)
@NoTitle
public class ProfileActivity extends SlidingFragmentActivity implements HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime, Loading, TwitterHelper.TwitterCallback {

    final private static String TAG = "ProfileActivity";

    /**
     * Request codes for startActivityForResult: PIC_CAPTURE for the camera/gallery chooser and
     * PIC_CROP for the crop activity. onActivityResult hands any other code, and a PIC_CROP result
     * that is not RESULT_OK, to the Facebook helper.
     */
    final int PIC_CAPTURE = 55;
    final int PIC_CROP = 66;

    /**
     * Supplied by the launching intent, then overwritten in getProfile by the cached profile's
     * email. It is sent as a credential only when it and password are both non-empty.
     */
    @Extra
    String email;

    /**
     * Also the fallback in retrieveProfileFromView when the password field is left blank, because
     * populateProfileIntoView always clears that field.
     */
    @Extra
    String password;
    /**
     * Shown and dismissed only through setLoading, together with view_loading.
     */
    ProgressDialog mDialog;
    @Bean
    ClientAPI clientAPI;
    @Bean
    CINQViewUtils viewUtils;
    @ViewById
    TextView txt_email;
    @ViewById
    Spinner spn_language;
    @ViewById
    EditText edit_first_name;
    @ViewById
    EditText edit_last_name;
    @ViewById
    EditText edit_password;
    @ViewById
    EditText edit_email;
    @ViewById
    RelativeLayout btn_ok;
    @ViewById
    RelativeLayout btn_cancel;
    @ViewById
    ImageView img_object;
    @ViewById
    ImageView img_tmp_avatar;
    @ViewById
    TextView txt_btn_facebook;
    @ViewById
    TextView txt_btn_twitter;
    @ViewById
    RelativeLayout lout_btn_facebook;
    @ViewById
    RelativeLayout lout_btn_twitter;
    /**
     * Built with this activity as its callback. initView asks it to run loadAfterViewOnceTime, and
     * a true result from checkUpdatePrefs after a profile fetch makes getProfile restart the
     * activity.
     */
    HelperControlAfterViewOnceTime onceTime = new HelperControlAfterViewOnceTime(this);
    @ViewById
    Button btn_change_avatar;
    /**
     * Unit display strings in Unit enum order, filled by populateUnitsSpinner.
     * populateProfileIntoView selects the spinner row by looking up a string's position here, so
     * this list must be filled before a profile is shown.
     */
    List<String> units = new ArrayList<String>();
    @ViewById
    Spinner spn_units;
    /**
     * When non-null, a successful update re-fetches the profile instead of going through
     * updateSucceeded. btn_ok sets it to null so that saves from the form close the menu.
     */
    @Extra
    Boolean fromLogin;
    /**
     * Language display strings in Languages enum order. populateProfileIntoView selects row 0 for
     * EN and row 1 for every other language.
     */
    List<String> langs = new ArrayList<String>();
    @ViewById
    TextView txt_metric_unit;
    InputMethodManager inputMethodManager;
    /**
     * The profile last fetched, shown or sent. getProfile, populateProfileIntoView and
     * updateProfile set it; the link/unlink methods mutate it and updateSocialButtons reads it. It
     * may be null before the first fetch.
     */
    ProfilePojo _userProfile;
    @ViewById
    LinearLayout lyt_txt_first_name;
    @ViewById
    ImageView img_language;
    @ViewById
    RelativeLayout lout_btn_edit;
    /**
     * Set to true when the user presses OK. It makes updateSucceeded close the menu and reload,
     * and is reset to false once that has happened.
     */
    private Boolean confirmUpdate = false;
    @ViewById
    FrameLayout view_loading;

    FacebookHelper facebookHelper;
    @Bean
    TwitterHelper twitterHelper;

    /**
     * Created in the constructor so that the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;


    public ProfileActivity(){
        super();

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showNotificationDialog(intent);
            }
        };

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CINQUtils.cinqLog(TAG, "onCreate", Log.INFO);

        setLoading(true);
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.loading));

        facebookHelper = new FacebookHelper(this);

        if(ClientAPI.userHasConnected()){
            setBehindContentView(R.layout.activity_profile_edit);

            SlidingMenu sm = getSlidingMenu();
            sm.setShadowWidthRes(R.dimen.shadow_width);
            sm.setBehindOffsetRes(R.dimen.slidingmenu_offset_full);
            sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

            // Prepares the image loader that populateProfileIntoView later uses to show the server
            // avatar.
            clientAPI.initImageLoader();
        } else {
            intentToLogin();
        }

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Each local broadcast with this action string opens showNotificationDialog with that
        // broadcast's intent.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,  new IntentFilter(
                "broadcast_register"));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        // The result is ignored here; only the call made after a profile fetch acts on it.
        onceTime.checkUpdatePrefs();

        CINQUtils.cinqLog("wannago", this.getClass().getSimpleName() + " onResume ", Log.VERBOSE);

        // Registers this activity as ClientAPI's current context before any API call made from
        // this screen.
        ClientAPI.setCurrentContext(this);

        CINQUtils.cinqLog("wannago", this.getClass().getSimpleName() + " usuario anonimo id: " + ClientAPI.getUserAnonymous(), Log.INFO);
        CINQUtils.cinqLog("wannago", this.getClass().getSimpleName() + " usuario esta logado? " + ClientAPI.userHasConnected(), Log.INFO);
        if (ClientAPI.userHasConnected()) {
            CINQUtils.cinqLog("wannago", this.getClass().getSimpleName() + " id do usuario logado: " + ClientAPI.getCurrentUserId(), Log.INFO);
        }

        twitterHelper.onResume(this);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        CINQUtils.cinqLog("wannago", this.getClass().getSimpleName() + " onDestroy ", Log.VERBOSE);
        // Pairs with the registration in onCreate; without it the manager would keep a reference
        // to the destroyed activity and its receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @AfterViews
    protected void initView() {
        // Hands this activity to onceTime, which calls back loadAfterViewOnceTime through the
        // ExecuteAfterViewOnceTime interface.
        onceTime.executeFunction(this);
    }

    @Click
    void lout_btn_edit() {
        // Only hides the preview. Its drawable stays set, and updateProfile uploads any drawable
        // it finds, whether visible or not.
        img_tmp_avatar.setVisibility(View.GONE);
        showMenu();

    }

    @Click
    void btn_ok() {
        // Returns null after showing a dialog when the email field is empty, so nothing is sent.
        ProfilePojo updatingProfile = retrieveProfileFromView();

        Log.i("wannago", "editar: updatingProfile -> " + updatingProfile);

        if (updatingProfile != null) {
            // confirmUpdate makes the success path close the menu and reload. Clearing fromLogin
            // keeps the success path from taking the plain re-fetch branch.
            confirmUpdate = true;
            fromLogin = null;

            updateProfile(updatingProfile);
        }
    }

    /**
     * Called by updateProfile's success path with (null, true) when confirmUpdate is false, and
     * with (true, true) when it is true. In the first case only the social labels refresh. In the
     * second the flag is reset, the loading overlay shown, the menu toggled closed and the profile
     * fetched again.
     */
    @UiThread
    void updateSucceeded(Boolean userModified, Boolean dataUpdated) {
        updateSocialButtons();

        if (userModified != null) confirmUpdate = true;

        if (confirmUpdate && dataUpdated != null) {
            Log.i("wannago", "editar: toggle ! ");
            confirmUpdate = false;

            setLoading(true);
            toggle();
            getProfile();
        }
    }

    @Click
    void btn_cancel() {
        // Discards unsaved edits by refilling the form from the cached profile before the menu
        // closes.
        ProfilePojo userProfile = clientAPI.getCurrentUserProfile();
        populateProfileIntoView(userProfile);
        toggle();
    }

    @Click
    void btn_change_avatar() {
        // Gallery
        Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT, null);
        // Requests a 1:1 crop to 192x192, written as JPEG to the same temp file that performCrop
        // and onActivityResult use; a picker acts on these extras only if it supports them.
        intentGallery.setType("image/*");
        intentGallery.putExtra("crop", "true");
        intentGallery.putExtra("aspectX", 1);
        intentGallery.putExtra("aspectY", 1);
        intentGallery.putExtra("outputX", 192);
        intentGallery.putExtra("outputY", 192);
        intentGallery.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        intentGallery.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intentGallery.addCategory(Intent.CATEGORY_OPENABLE);

        //Camera
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to the temp file as well. onActivityResult treats a PIC_CAPTURE result
        // with null data as the camera path and sends that file on to performCrop.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());


        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intentGallery);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.select_picture_input));

        // The camera is added to the chooser as an extra initial choice beside the gallery, so
        // both report back under PIC_CAPTURE.
        Intent[] intentArray = { intentCamera };

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);


        startActivityForResult(chooserIntent, PIC_CAPTURE);

    }

    /**
     * Sends the image to the system crop action with the same 192x192 JPEG settings. The output
     * overwrites the input temp file and returns under PIC_CROP. If no app handles the action,
     * this is logged and the image is neither cropped nor previewed.
     */
    @UiThread
    public void performCrop(Uri input){
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(input, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 192);
            cropIntent.putExtra("outputY", 192);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(cropIntent, PIC_CROP);
        } catch(ActivityNotFoundException anfe){
            Log.i(TAG, "do not perform crop");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routing, traced: a cancelled result skips every branch. PIC_CAPTURE with RESULT_OK and null
     * data goes to performCrop. Any other PIC_CAPTURE result, or PIC_CROP with RESULT_OK, loads
     * the temp file as a preview. Every other request code, and a PIC_CROP result that is not OK,
     * goes to the Facebook helper. super and the Twitter helper then see every result, including
     * cancelled ones.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            if ((requestCode == PIC_CAPTURE) && (resultCode == RESULT_OK) && (data == null)) {
                // Do Crop
                performCrop(getTempUri());
            } else if ((requestCode != PIC_CAPTURE) && (requestCode != PIC_CROP || resultCode != RESULT_OK)) {
                CINQUtils.cinqLog("FACEBOOK", "profile activity onActivityResult " + Session.getActiveSession(), Log.INFO);
                facebookHelper.onActivityResult(this, requestCode, resultCode, data);
            } else {
                // Rebuilds the same external-storage path and file name that getTempFile uses.
                String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

                Log.i(TAG, "path " + path);

                Bitmap selectedImage = BitmapFactory.decodeFile(path);

                if (selectedImage != null) {
                    // Always rescaled to exactly 192x192 without filtering, so a non-square image
                    // is stretched to that size.
                    selectedImage = Bitmap.createScaledBitmap(selectedImage, 192, 192, false);
                    img_tmp_avatar.setImageBitmap(selectedImage);
                    img_tmp_avatar.setVisibility(View.VISIBLE);
                }

                // getTempFile may create an empty file here only for it to be deleted.
                // updateProfile later writes the preview bitmap back into a fresh temp file for
                // upload.
                File f = getTempFile();
                if (f.exists()) f.delete();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
        twitterHelper.onActivityResult(this,requestCode, resultCode, data);
    }


    /**
     * getTempFile returns null when external storage is not mounted, and that null is passed
     * straight to Uri.fromFile.
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Creates the file if it does not already exist, so callers can hand its Uri to other apps.
     * Returns null when external storage is not mounted. An IOException is only logged, and the
     * File object is still returned.
     */
    private File getTempFile() {
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return file;
    }

    /**
     * Twitter's session is closed in both branches; the Facebook session is not touched here.
     * loading is hidden on every path before intentToLogin runs.
     */
    @Click
    void lout_btn_logout() {
        setLoading(true);

        CINQUtils.cinqLog("ProfileActivity", "lout_btn_logout: userAnonID: " + ClientAPI.getUserAnonymous(), Log.INFO);

        twitterHelper.closeSession();

        // An anonymous id of 0 means none is stored, so an anonymous profile with user id 0 is
        // created on the server first. Otherwise the stored anonymous id becomes the current user
        // at once.
        if (ClientAPI.getUserAnonymous() == 0) {

            QueryParamsAPIUser queryCreateProfile = new QueryParamsAPIUser();
            queryCreateProfile.setDefaultQuery();
            queryCreateProfile.setUserId(0L);

            clientAPI.create_profile(queryCreateProfile, new ClientAPI.ResponseAPI() {
                @Override
                public void onSuccess(Object response) {
                    ProfilePojo profilePojo = (ProfilePojo) response;

                    // Marks the user as disconnected and adopts the new anonymous profile's id,
                    // and its language and unit ordinals, as the app config.
                    ClientAPI.userConnect(false);
                    ClientAPI.setUserAnonymous(profilePojo.getId());
                    ClientAPI.setConfigLanguage(profilePojo.getLanguage().ordinal());
                    ClientAPI.setConfigUnit(profilePojo.getUnit().ordinal());

                    ProfileActivity.this.setLoading(false);

                    intentToLogin();
                }

                @Override
                public void onError(String message) {
                    ProfileActivity.this.setLoading(false);
                    Log.i("wannago", "login: message -> " + message);
                }
            });
        } else {
            ClientAPI.userConnect(false);
           /*
           quando deslogado, o user anônimo passa a ser o corrente
            */
            ClientAPI.setCurrentUserId(ClientAPI.getUserAnonymous());
            // Read after the current id has been switched, so the language and unit come from
            // whatever profile ClientAPI now returns. The config is left alone when that is null.
            if (clientAPI.getCurrentUserProfile() != null) {
                ClientAPI.setConfigLanguage(clientAPI.getCurrentUserProfile().getLanguage().ordinal());
                ClientAPI.setConfigUnit(clientAPI.getCurrentUserProfile().getUnit().ordinal());
            }

            setLoading(false);
            intentToLogin();
        }
    }

    // Fecha esta Activity e abre a login Activity
    private void intentToLogin() {
        finish();
        // CLEAR_TOP removes activities above an existing login instance, and the extra tells the
        // login screen which activity called it.
        Intent login = new Intent(this, LoginActivity_.class);
        login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        login.putExtra("CallerActivity", this.getClass().getSimpleName());
        startActivity(login);
    }

    /**
     * The spinners are filled before getProfile so that units already holds its strings when
     * populateProfileIntoView looks one up. The profile is fetched only for a connected user.
     */
    @Override
    public void loadAfterViewOnceTime() {
        setLoading(true);
        populateLanguagesSpinner();
        populateUnitsSpinner();

        LayoutBarBottom_ barBottom = (LayoutBarBottom_) findViewById(R.id.lout_bottom_menu);
        // Highlights the fifth bottom-bar item as the current screen.
        barBottom.setElementPositonBar(LayoutBarBottom.ItemBar.FIFTH);

        getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {
            }
        });

        // Hides the soft keyboard whenever the menu closes, using the first-name field's window
        // token.
        getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_first_name.getWindowToken(), 0);
            }
        });

        if (ClientAPI.userHasConnected()) {
            getProfile();
        }
    }

    @Background
    protected void getProfile() {
        CINQUtils.cinqLog("ProfileActivity", "getProfile " + clientAPI.getCurrentUserProfile(), Log.DEBUG);

        setLoading(true);
        // Example: cached email "a@b" with an empty password sends no credentials, only the ids
        // and the token.
        QueryParamsAPIUser query = new QueryParamsAPIUser();
        query.setDefaultQuery();
        // 1st scenario, from disk
        if (clientAPI.getCurrentUserProfile() != null) {
            CINQUtils.cinqLog("ProfileActivity", "profile from DB", Log.DEBUG);
            ProfilePojo userProfile = clientAPI.getCurrentUserProfile();
            _userProfile = userProfile;
            email = userProfile.getEmail();
            password = userProfile.getPass();


            CINQUtils.cinqLog("FACEBOOK", "get_profile userProfile.getFb() " + userProfile.getFb(), Log.DEBUG);

            if (userProfile.getFb() != null && !userProfile.getFb().isEmpty() && (Session.getActiveSession() != null) && Session.getActiveSession().isOpened()) {
                query.setFacebookID(userProfile.getFb());
            }

            CINQUtils.cinqLog("TWITTER", "get_profile userProfile.getTw() " + userProfile.getTw(), Log.DEBUG);

            if (userProfile.getTw() != null && !userProfile.getTw().isEmpty()) {
                query.setTwitterID(userProfile.getTw());
            }
        }

        // 2nd scenario, from network
        if (email != null && password != null && !email.isEmpty() && !password.isEmpty()) {
            query.setEmail(email);
            query.setPassword(password);
        }
        // The token is attached in every case, with or without the cached profile or credentials.
        query.setWgToken(ClientAPI.getWannagoToken());

        updateSocialButtons();

        clientAPI.get_profile(query, new ClientAPI.ResponseAPI() {
            @Override
            public void onSuccess(Object response) {

                CINQUtils.cinqLog("ProfileActivity", "profile from API", Log.DEBUG);

                ProfilePojo pojo = (ProfilePojo) response;

                CINQUtils.cinqLog("wannago", "ClientAPI.getConfigLanguage() " + ClientAPI.getConfigLanguage(), Log.INFO);
                CINQUtils.cinqLog("wannago", "pojo.getLanguage().ordinal() " + pojo.getLanguage().ordinal(), Log.INFO);

                // The language is written only when it differs from the config, while the unit is
                // written every time.
                if (ClientAPI.getConfigLanguage() != pojo.getLanguage().ordinal()) {
                    ClientAPI.setConfigLanguage(pojo.getLanguage().ordinal());
                }
                ClientAPI.setConfigUnit(pojo.getUnit().ordinal());

                // When onceTime reports that preferences changed, the activity is restarted
                // instead of filling in the views.
                if (onceTime.checkUpdatePrefs()) {
                    CINQUtils.cinqLog("wannago", this.getClass().getSimpleName() + " another activityLanguage! ", Log.VERBOSE);
                    restartActivity();
                } else {
                    populateProfileIntoView(pojo);
                }
            }

            @Override
            public void onError(String message) {
                // Hides the loading state and leaves the views as they were.
                ProfileActivity.this.setLoading(false);
                CINQUtils.cinqLog("ProfileActivity", "onError " + message.toString(), Log.ERROR);
            }
        });
    }

    /**
     * Runs on a background thread. Each field is copied only when non-null, so null fields keep
     * their setDefaultQuery values. On success, fromLogin and confirmUpdate choose between a plain
     * re-fetch, refreshing the labels only, or closing the menu and reloading.
     */
    @Background
    protected void updateProfile(ProfilePojo updatedProfile) {
        setLoading(true);
        _userProfile = updatedProfile;
        CINQUtils.cinqLog("ProfileActivity", "updateProfile", Log.DEBUG);


        QueryParamsAPIUserCreate queryCreateProfile = new QueryParamsAPIUserCreate();
        queryCreateProfile.setDefaultQuery();

        File image = null;
        // The preview bitmap is re-encoded as JPEG at quality 80 into the temp file, which becomes
        // the upload. With no preview drawable, image stays null.
        if (img_tmp_avatar.getDrawable() != null) {
            image = getTempFile();
            Bitmap bitmapAvatar = ((BitmapDrawable)img_tmp_avatar.getDrawable()).getBitmap();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmapAvatar.compress(Bitmap.CompressFormat.JPEG, 80, os);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(image);
                fos.write(os.toByteArray());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }



        if (updatedProfile.getFname() != null)
            queryCreateProfile.setFirstName(updatedProfile.getFname());
        if (updatedProfile.getLname() != null)
            queryCreateProfile.setLastName(updatedProfile.getLname());
        if (updatedProfile.getEmail() != null)
            queryCreateProfile.setEmail(updatedProfile.getEmail());
        if (updatedProfile.getPass() != null)
            queryCreateProfile.setPassword(updatedProfile.getPass());
        if (updatedProfile.getUnit() != null)
            queryCreateProfile.setMetric(updatedProfile.getUnit().ordinal());
        if (updatedProfile.getLanguage() != null)
            queryCreateProfile.setIdLanguage(updatedProfile.getLanguage().ordinal());
        // An empty id is still sent, which is how an unlink clears it on the server. The access
        // token is added only when the id is non-empty and the session is open.
        if (updatedProfile.getFb() != null) {
            queryCreateProfile.setFacebookID(updatedProfile.getFb());
            if (!updatedProfile.getFb().isEmpty() && facebookHelper.getActiveSession()!= null && (facebookHelper.isOpened())) {

                CINQUtils.cinqLog("FACEBOOK", " profile activity updatedProfile token: " + facebookHelper.getAccessToken(), Log.INFO);

                queryCreateProfile.setFacebookToken(facebookHelper.getAccessToken());
            }
        }
        // Same rule as Facebook: the id is always sent, and the token only when the id is
        // non-empty and the Twitter session is open.
        if (updatedProfile.getTw() != null) {

            queryCreateProfile.setTwitterID(updatedProfile.getTw());

            if (!updatedProfile.getTw().isEmpty() && (twitterHelper.isOpened())) {

                CINQUtils.cinqLog("TWITTER", " profile activity updatedProfile token: " + twitterHelper.getAccessToken(), Log.INFO);

                queryCreateProfile.setTwitterToken(twitterHelper.getAccessToken());
            }
        }
        queryCreateProfile.setWgToken(ClientAPI.getWannagoToken());

        clientAPI.update_profile(queryCreateProfile, image, new ClientAPI.ResponseAPI() {
            @Override
            public void onSuccess(Object response) {

                Log.i("wannago", "editar: fromLogin -> " + fromLogin);
                Log.i("wannago", "editar: confirmUpdate -> " + confirmUpdate);

                // Example: unlinking Twitter without pressing OK leaves confirmUpdate false and
                // fromLogin null, so only the loading overlay is hidden and the button labels are
                // refreshed.
                if (fromLogin != null) {
                    getProfile();
                } else {
                    if (!confirmUpdate) {
                        ProfileActivity.this.setLoading(false);
                        updateSucceeded(null, true);
                    } else  updateSucceeded(true, true);
                }
            }

            @Override
            public void onError(String message) {
                ProfileActivity.this.setLoading(false);
                CINQUtils.cinqLog("ProfileActivity", "onError " + message.toString(), Log.ERROR);
            }
        });
    }

    /**
     * Starts from the object returned by getCurrentUserProfile, or a new profile when that is
     * null, and overwrites its name, email, password, language and unit from the form.
     */
    protected ProfilePojo retrieveProfileFromView() {

        ProfilePojo userProfile;

        if (edit_email.getText().toString().isEmpty()) {

            viewUtils.createDialogMessage(getResources().getString(R.string.mesage_email_name), this);

            userProfile = null;

        } else {

            userProfile = clientAPI.getCurrentUserProfile();

            if (userProfile == null) {
                userProfile = new ProfilePojo();
            }

            userProfile.setFname(edit_first_name.getText().toString());

            userProfile.setLname(edit_last_name.getText().toString());
            userProfile.setEmail(edit_email.getText().toString());

            // A blank password field keeps the password field's value, which comes from the extra
            // or the cached profile.
            if (edit_password.getText().length() > 0) {
                userProfile.setPass(edit_password.getText().toString());
            } else {
                userProfile.setPass(password);
            }

            if (spn_language != null) {

                String lang = (String) spn_language.getSelectedItem();

                Log.i(TAG, "spn_language " + lang);

                // Any choice other than the English label maps to FR. Likewise, any unit other
                // than the imperial label maps to m.
                if (lang.equals(getResources().getString(R.string.lang_english))) {
                    userProfile.setLanguage(ClientAPI.Languages.EN);
                } else {
                    userProfile.setLanguage(ClientAPI.Languages.FR);
                }
            }
            if (spn_units != null) {
                String unit = (String) spn_units.getSelectedItem();
                if (unit.equals(getResources().getString(R.string.imperial_system)))
                    userProfile.setUnit(ProfilePojo.Unit.i);
                else
                    userProfile.setUnit(ProfilePojo.Unit.m);
            }
        }

        return userProfile;
    }

    /**
     * With a null profile, only the password field is cleared, the key listener set and the
     * loading overlay hidden. The flag and language row come from the stored config language, and
     * the profile's language only decides whether they are updated.
     */
    @UiThread
    protected void populateProfileIntoView(ProfilePojo userProfile) {
        _userProfile = userProfile;
        if (_userProfile != null) {

            updateSocialButtons();

            String fullName = "";

            if (userProfile.getFname() != null) fullName = userProfile.getFname();

            edit_first_name.setText(userProfile.getFname());
            if (userProfile.getLname() != null)
                fullName = fullName + " " + userProfile.getLname();
            edit_last_name.setText(userProfile.getLname());
            ajustSizeName(fullName);

            if (userProfile.getEmail() != null) txt_email.setText(userProfile.getEmail());

            edit_email.setText(userProfile.getEmail());

            // Example: a config language of EN shows the English flag and selects row 0. Any other
            // language shows the French flag and selects row 1.
            if (userProfile.getLanguage() != null) {
                int spn_index;
                switch (ClientAPI.Languages.fromIndex(ClientAPI.getConfigLanguage())) {
                    case EN:
                        img_language.setImageResource(R.drawable.ic_flag_en);
                        spn_index = 0;
                        break;
                    default:
                        img_language.setImageResource(R.drawable.ic_flag_fr);
                        spn_index = 1;
                        break;
                }

                if (spn_language != null) spn_language.setSelection(spn_index);

            }
            if (userProfile.getUnit() != null) {
                String mUnit = new String();
                switch (userProfile.getUnit()) {
                    case i:
                        mUnit = getResources().getString(R.string.imperial_system);
                        break;
                    default:
                        mUnit =getResources().getString(R.string.metric_system);
                        break;
                }

                if (mUnit != null) {
                    txt_metric_unit.setText(mUnit);
                    // If the string is not in units, indexOf returns -1.
                    spn_units.setSelection(units.indexOf(mUnit));
                }
            }

            // An image id of 0 means no avatar. Otherwise the URL is the media prefix with
            // "object" replaced by "user", followed by the numeric id.
            if (userProfile.getImage() != 0) {
                String imgUri = ClientAPI.getMediaPrefix().replace("object", "user");
                ImageLoader.getInstance().displayImage(imgUri+userProfile.getImage(), img_object);
            }

        }

        // Always cleared, so a password is sent only when it has been typed again.
        edit_password.setText("");

        edit_password.setOnKeyListener(new View.OnKeyListener() {
            /**
             * This listens for the user to press the enter button on
             * the keyboard and then hides the virtual keyboard
             */
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false in both cases so the key is still processed normally after the
                // keyboard is hidden.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    EditText ed = (EditText) v;
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
                    return false;
                }
                return false;
            }
        });
        setLoading(false);
    }

    /**
     * Replaces any previous name view, so the layout holds a single bold orange auto-resizing line
     * with layout weight 16.
     */
    @UiThread
    @Deprecated
    protected void ajustSizeName(String name) {

        lyt_txt_first_name.removeAllViews();

        AutoResizeTextView resizeTextView = new AutoResizeTextView(getBaseContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16f);

        resizeTextView.setLayoutParams(layoutParams);
        resizeTextView.setSingleLine(true);
        resizeTextView.setTextColor(getResources().getColor(R.color.Txt_Orange));
        resizeTextView.setTypeface(null, Typeface.BOLD);

        resizeTextView.setTextSize(getResources().getDimension(R.dimen.big));
        resizeTextView.setText(name);

        lyt_txt_first_name.addView(resizeTextView);
    }

    /**
     * Adds one label per Languages value: English for EN, French for every other value.
     */
    @UiThread
    protected void populateLanguagesSpinner() {
        for (ClientAPI.Languages lang : ClientAPI.Languages.values()) {
            switch (lang) {
                case EN:
                    langs.add(getResources().getString(R.string.lang_english));
                    break;
                default:
                    langs.add(getResources().getString(R.string.lang_french));
                    break;
            }
        }
        spn_language.setAdapter(new ArrayAdapter(this, R.layout.simple_spinner_dropdown_item, langs));
    }

    /**
     * Adds one label per Unit value: metric for m, imperial for every other value.
     */
    @UiThread
    protected void populateUnitsSpinner() {
        for (ProfilePojo.Unit unit : ProfilePojo.Unit.values()) {
            switch (unit) {
                case m:
                    units.add(getResources().getString(R.string.metric_system));
                    break;
                default:
                    units.add(getResources().getString(R.string.imperial_system));
                    break;
            }
        }
        spn_units.setAdapter(new ArrayAdapter(this, R.layout.simple_spinner_dropdown_item, units));
    }

    @Override
    @UiThread
    public void setLoading(Boolean show) {
        if (show) {
            view_loading.setVisibility(View.VISIBLE);
            mDialog.show();
        } else {
            view_loading.setVisibility(View.GONE);
            mDialog.dismiss();
        }
    }

    /**
     * With no open session, one is opened first. Its callback calls linkOrUnlinkFacebook even when
     * an exception was reported.
     */
    @Click(R.id.lout_btn_facebook)
    public void linkFacebook() {
        setLoading(true);

        if (facebookHelper.isOpened()) {

            CINQUtils.cinqLog("FACEBOOK", "profile activity facebook session is open? " + Session.getActiveSession().isOpened(), Log.INFO);

            linkOrUnlinkFacebook();

        } else {

            //open the Facebook session in order to establish the user link independently on the current wannago session
            facebookHelper.openSession(new Session.StatusCallback() {
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    if (exception!=null) {
                        CINQUtils.cinqLog("FACEBOOK", "profile activity facebook error " + exception, Log.ERROR);
                        setLoading(false);
                    }

                    if (state.isOpened()){
                        CINQUtils.cinqLog("FACEBOOK", "profile activity facebook logged in...", Log.INFO);
                    }

                    linkOrUnlinkFacebook();
                }
            });
        }
    }


    /**
     * A null profile just hides loading. An existing id is removed, unless email and password are
     * both empty, in which case a dialog asks for an email. Without an id, the Graph user id is
     * fetched and saved through updateProfile.
     */
    private void linkOrUnlinkFacebook(){
        if (_userProfile == null){
            setLoading(false);
        }else if((_userProfile.getFb() != null) && !_userProfile.getFb().isEmpty()) {

            if( (_userProfile.getEmail().isEmpty()) && ((_userProfile.getPass().isEmpty()))){

                viewUtils.createDialogMessage(getResources().getString(R.string.register_an_email), this);
                setLoading(false);

            }else{

                CINQUtils.cinqLog("FACEBOOK", "profile activity removendo o getFb: " + _userProfile.getFb(), Log.INFO);

                _userProfile.setFb("");
                updateProfile(_userProfile);
            }

        }else{
            facebookHelper.getUserID(new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser user, Response response) {
                    if (user != null) {

                        CINQUtils.cinqLog("FACEBOOK", "profile activity user id: " + user.getId(), Log.INFO);

                        _userProfile.setFb(user.getId());
                        updateProfile(_userProfile);
                        setLoading(false);
                    }
                }
            });
        }

    }


    /**
     * When no Twitter session is open, openSession reports back to this activity's
     * twitterResponse, which then runs linkOrUnlinkTwitter.
     */
    @Click(R.id.lout_btn_twitter)
    public void linkTwitter() {
        setLoading(true);

        if (twitterHelper.isOpened()) {

            CINQUtils.cinqLog("TWITTER", "profile activity twitter session is open? " + twitterHelper.isOpened(), Log.INFO);

            linkOrUnlinkTwitter();

        } else twitterHelper.openSession(this);
    }


    /**
     * Same three cases as Facebook. Unlinking also closes the Twitter session before clearing the
     * id, and linking stores the numeric user id as a string.
     */
    private void linkOrUnlinkTwitter(){
        if (_userProfile == null){
            setLoading(false);
        }else if((_userProfile.getTw() != null) && !_userProfile.getTw().isEmpty()) {

            if( (_userProfile.getEmail().isEmpty()) && ((_userProfile.getPass().isEmpty()))){

                viewUtils.createDialogMessage(getResources().getString(R.string.register_an_email), this);
                setLoading(false);

            }else{

                twitterHelper.closeSession();

                CINQUtils.cinqLog("TWITTER", "profile activity removendo o getTw: " + _userProfile.getTw(), Log.INFO);

                _userProfile.setTw("");
                updateProfile(_userProfile);
            }

        }else{
            twitterHelper.getUserID(new TwitterHelper.TwitterCallback() {
                @Override
                public void twitterResponse(Object response) {
                    // A null response ends the attempt and hides the loading overlay.
                    if (response == null){
                        setLoading(false);
                    }else {
                        User user = (User)response;
                        CINQUtils.cinqLog("FACEBOOK", "profile activity user id: " + user.getId(), Log.INFO);

                        _userProfile.setTw(String.valueOf(user.getId()));
                        updateProfile(_userProfile);
                    }
                }
            });
        }

    }


    /**
     * Callback for the openSession started in linkTwitter. A null response is ignored.
     */
    @Override
    public void twitterResponse(Object response) {
        if (response != null) {
            linkOrUnlinkTwitter();
        }
    }


    /**
     * Each button reads "disconnect" when its id on _userProfile is non-empty, and "connect"
     * otherwise, including when _userProfile is null.
     */
    @UiThread
    void updateSocialButtons(){
        if((_userProfile != null) && (_userProfile.getFb() != null) && !_userProfile.getFb().isEmpty()){
            txt_btn_facebook.setText(R.string.disconnect_w_fb);
        }else {
            txt_btn_facebook.setText(R.string.connect_w_fb);
        }

        if((_userProfile != null) && (_userProfile.getTw() != null) && !_userProfile.getTw().isEmpty()){
            txt_btn_twitter.setText(R.string.disconnect_w_tw);
        }else {
            txt_btn_twitter.setText(R.string.connect_w_tw);
        }
    }

    /**
     * Restarts with the same intent, so the email, password and fromLogin extras are delivered
     * again. Disabling the transitions before and after finish keeps the restart from animating.
     */
    @UiThread
    void restartActivity() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }


    // Shows the notification received through the broadcast receiver; the positive button opens the action link
    private void showNotificationDialog(Intent notificationIntent)
    {

        String message = notificationIntent.getStringExtra("title");
        notificationIntent.getStringExtra("direction");
        notificationIntent.getStringExtra("zone");
        // The action extra is parsed as the Uri opened by the positive button.
        final String action = notificationIntent.getStringExtra("action");

        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        // The title and the positive label are fixed strings, not resources.
        builder.setTitle("Wannago notification")
                .setMessage(message)
                .setPositiveButton("En savoir plus",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(action));
                                startActivity(i);
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                )
                .setIcon(R.drawable.launcher)
                .show();

    }


}
