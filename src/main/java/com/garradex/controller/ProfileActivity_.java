/*
 * Subclass of ProfileActivity that reads email, password and fromLogin from the launching Intent
 * and injects the API, view and Twitter helpers. After the content view is set, it binds the
 * profile form views, wires seven click handlers and then calls initView. getProfile and
 * updateProfile run on a background executor. The other nine overrides, such as
 * populateProfileIntoView, setLoading and restartActivity, are posted to a Handler on the
 * activity's thread, so background work can pass results back through them. IntentBuilder_ carries
 * the same three extras in.
 */
package com.garradex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.garradex.R;
import com.garradex.model.pojo.ProfilePojo;
import com.garradex.remoteapi.ClientAPI_;
import com.garradex.remoteapi.Twitter.TwitterHelper_;
import com.garradex.utils.CINQViewUtils_;

import org.holoeverywhere.widget.Spinner;

public final class ProfileActivity_
    extends ProfileActivity
{

    /**
     * Bound to the Looper of the thread that builds the activity, the main thread; posted tasks
     * run there in FIFO order.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate: the extras and helpers must exist when the parent's
        // onCreate runs, and requestWindowFeature only works before content is set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Routed through the setContentView override, which binds all fields and listeners and
        // then calls initView.
        setContentView(R.layout.activity_profile);
    }

    private void init_(Bundle savedInstanceState) {
        // Reads the extras first, so email, password and fromLogin are already set when anything
        // later reads them.
        injectExtras_();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        clientAPI = ClientAPI_.getInstance_(this);
        viewUtils = CINQViewUtils_.getInstance_(this);
        twitterHelper = TwitterHelper_.getInstance_(this);
    }

    private void afterSetContentView_() {
        // Each lookup leaves its field null when the layout has no such id, and throws
        // ClassCastException when the view there is of a different class.
        txt_email = ((TextView) findViewById(R.id.txt_email));
        // The view at this id must be the org.holoeverywhere Spinner, or a subclass of it, for
        // this cast to succeed; the same holds for spn_units.
        spn_language = ((Spinner) findViewById(R.id.spn_language));
        edit_first_name = ((EditText) findViewById(R.id.edit_first_name));
        edit_last_name = ((EditText) findViewById(R.id.edit_last_name));
        edit_password = ((EditText) findViewById(R.id.edit_password));
        edit_email = ((EditText) findViewById(R.id.edit_email));
        btn_ok = ((RelativeLayout) findViewById(R.id.btn_ok));
        btn_cancel = ((RelativeLayout) findViewById(R.id.btn_cancel));
        img_object = ((ImageView) findViewById(R.id.img_object));
        img_tmp_avatar = ((ImageView) findViewById(R.id.img_tmp_avatar));
        txt_btn_facebook = ((TextView) findViewById(R.id.txt_btn_facebook));
        txt_btn_twitter = ((TextView) findViewById(R.id.txt_btn_twitter));
        lout_btn_facebook = ((RelativeLayout) findViewById(R.id.lout_btn_facebook));
        lout_btn_twitter = ((RelativeLayout) findViewById(R.id.lout_btn_twitter));
        btn_change_avatar = ((Button) findViewById(R.id.btn_change_avatar));
        spn_units = ((Spinner) findViewById(R.id.spn_units));
        txt_metric_unit = ((TextView) findViewById(R.id.txt_metric_unit));
        lyt_txt_first_name = ((LinearLayout) findViewById(R.id.lyt_txt_first_name));
        img_language = ((ImageView) findViewById(R.id.img_language));
        lout_btn_edit = ((RelativeLayout) findViewById(R.id.lout_btn_edit));
        view_loading = ((FrameLayout) findViewById(R.id.view_loading));
        {
            // A second lookup of the view already stored in lout_btn_edit; both return the same
            // view.
            View view = findViewById(R.id.lout_btn_edit);
            // The null check skips wiring for ids the layout lacks, so such a layout loses only
            // that one handler.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Called through this, so an override of lout_btn_edit in this class would
                        // be the one that runs.
                        ProfileActivity_.this.lout_btn_edit();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.btn_ok);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProfileActivity_.this.btn_ok();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.btn_cancel);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProfileActivity_.this.btn_cancel();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.btn_change_avatar);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProfileActivity_.this.btn_change_avatar();
                    }

                });
            }
        }
        {
            // lout_btn_logout gets a click handler but no field; this listener is the only place
            // it is used.
            View view = findViewById(R.id.lout_btn_logout);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProfileActivity_.this.lout_btn_logout();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.lout_btn_facebook);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Only runs when the lout_btn_facebook view exists; the field bound above
                        // refers to the same view.
                        ProfileActivity_.this.linkFacebook();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.lout_btn_twitter);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProfileActivity_.this.linkTwitter();
                    }

                });
            }
        }
        ((ClientAPI_) clientAPI).afterSetContentView_();
        ((CINQViewUtils_) viewUtils).afterSetContentView_();
        ((TwitterHelper_) twitterHelper).afterSetContentView_();
        // initView runs after all three helpers have finished their post-layout setup, so it can
        // use them along with every bound field.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload rebinds everything and reattaches the listeners, replacing
        // the old ones, then runs initView again.
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the back key is sent to onBackPressed by hand, once per press;
        // super.onKeyDown still receives the event afterwards.
        if (SdkVersionHelper.getSdkInt()< 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Unchecked cast: T is inferred from the assignment target and the real cast is inserted at
     * the call site, so a wrong type throws ClassCastException inside the caller's try block, not
     * here.
     */
    private<T >T cast_(Object object) {
        return ((T) object);
    }

    private void injectExtras_() {
        // getIntent is read on each call, so after setIntent it returns the replacement intent.
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // With no extras bundle, all three fields keep their current values.
        if (extras_!= null) {
            // A missing key leaves its field unchanged, so after setIntent a value from an earlier
            // intent survives when the new intent omits it. A key stored with a null value assigns
            // null.
            if (extras_.containsKey("email")) {
                try {
                    email = cast_(extras_.get("email"));
                } catch (ClassCastException e) {
                    Log.e("ProfileActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("password")) {
                try {
                    password = cast_(extras_.get("password"));
                } catch (ClassCastException e) {
                    Log.e("ProfileActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("fromLogin")) {
                try {
                    // IntentBuilder_.fromLogin stores a Boolean; an extra of another type, such as
                    // the String "true", throws, is logged, and leaves fromLogin as it was.
                    fromLogin = cast_(extras_.get("fromLogin"));
                } catch (ClassCastException e) {
                    Log.e("ProfileActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super.setIntent has to run first so that getIntent inside injectExtras_ sees the new
        // intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void updateSucceeded(final Boolean userModified, final Boolean dataUpdated) {
        // Both flags are captured as final values, so later changes to the caller's variables do
        // not affect the posted call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ProfileActivity_.super.updateSucceeded(userModified, dataUpdated);
                } catch (RuntimeException e) {
                    Log.e("ProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void performCrop(final Uri input) {
        // The crop step is deferred to the main thread even if it is requested from a worker
        // thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ProfileActivity_.super.performCrop(input);
                } catch (RuntimeException e) {
                    Log.e("ProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void getProfile() {
        // The parent's getProfile runs on an executor thread and this call returns at once; view
        // updates must go back through the posted overrides.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    ProfileActivity_.super.getProfile();
                } catch (RuntimeException e) {
                    Log.e("ProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void updateProfile(final ProfilePojo updatedProfile) {
        // The same ProfilePojo object is handed to the worker thread, so changes the caller makes
        // to it while the task runs are visible to the parent's code.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    ProfileActivity_.super.updateProfile(updatedProfile);
                } catch (RuntimeException e) {
                    Log.e("ProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void populateProfileIntoView(final ProfilePojo userProfile) {
        // Safe to call from the background task; the view is filled later on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ProfileActivity_.super.populateProfileIntoView(userProfile);
                } catch (RuntimeException e) {
                    Log.e("ProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void ajustSizeName(final String name) {
        // The name is applied on the main thread after tasks already queued.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ProfileActivity_.super.ajustSizeName(name);
                } catch (RuntimeException e) {
                    Log.e("ProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void populateLanguagesSpinner() {
        // Both spinner-filling methods are posted, so their order follows the order of the calls
        // made from one thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ProfileActivity_.super.populateLanguagesSpinner();
                } catch (RuntimeException e) {
                    Log.e("ProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void populateUnitsSpinner() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ProfileActivity_.super.populateUnitsSpinner();
                } catch (RuntimeException e) {
                    Log.e("ProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void setLoading(final Boolean show) {
        // Posted in call order with the other UI methods, so setLoading(true) followed by
        // populateProfileIntoView runs in that order when both are called from one thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ProfileActivity_.super.setLoading(show);
                } catch (RuntimeException e) {
                    Log.e("ProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void updateSocialButtons() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ProfileActivity_.super.updateSocialButtons();
                } catch (RuntimeException e) {
                    Log.e("ProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void restartActivity() {
        // Runs only after every task already in the queue, so UI updates posted earlier still run
        // before the restart.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    // A RuntimeException here is logged and dropped, and the activity is left as
                    // it was.
                    ProfileActivity_.super.restartActivity();
                } catch (RuntimeException e) {
                    Log.e("ProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Wraps one Intent aimed at ProfileActivity_; each setter returns the builder so calls can be
     * chained before start.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ProfileActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // Replaces all existing flags on the intent.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // A non-Activity Context cannot receive a result, so it falls back to a plain start
            // with no result.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public ProfileActivity_.IntentBuilder_ email(String email) {
            // Read back by injectExtras_ under the same key.
            intent_.putExtra("email", email);
            return this;
        }

        public ProfileActivity_.IntentBuilder_ password(String password) {
            // Stored as a String extra under "password" and read back into the password field.
            intent_.putExtra("password", password);
            return this;
        }

        public ProfileActivity_.IntentBuilder_ fromLogin(Boolean fromLogin) {
            // A Boolean argument resolves to the Serializable overload of putExtra, so null is
            // stored as a null extra and becomes null in fromLogin.
            intent_.putExtra("fromLogin", fromLogin);
            return this;
        }

    }

}
