/*
 * Sets up LoginActivity. Before the parent's onCreate runs, it copies five extras into fields,
 * drops the title bar and sets viewUtils, clientAPI and twitterHelper, then loads activity_login.
 * Each setContentView overload binds the loading view and three button layouts, attaches email,
 * register, Facebook and Twitter click handlers, readies the three helpers and calls initListView.
 * openKeyboard, setLoading and intentToCallerActivity are posted to a Handler made with the
 * activity, so they run later on its thread and log a RuntimeException rather than throw it.
 * IntentBuilder_ writes each extra under the same key that injectExtras_ reads.
 */
package com.garradex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.garradex.R;
import com.garradex.remoteapi.ClientAPI_;
import com.garradex.remoteapi.Twitter.TwitterHelper_;
import com.garradex.utils.CINQViewUtils_;

public final class LoginActivity_
    extends LoginActivity
{

    /**
     * Built with the activity, so posted work runs on the Looper of the thread that constructed
     * it.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        // Extras come first, so the callback fields and function are filled in when the parent's
        // onCreate runs.
        injectExtras_();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewUtils = CINQViewUtils_.getInstance_(this);
        clientAPI = ClientAPI_.getInstance_(this);
        // All three helpers are assigned here, before the parent's onCreate, while their
        // view-dependent setup waits for setContentView.
        twitterHelper = TwitterHelper_.getInstance_(this);
    }

    private void afterSetContentView_() {
        view_loading = ((FrameLayout) findViewById(R.id.view_loading));
        lout_btn_cancel = ((RelativeLayout) findViewById(R.id.lout_btn_cancel));
        lout_btn_ok = ((RelativeLayout) findViewById(R.id.lout_btn_ok));
        // lout_btn_register is kept as a field and is also given a click handler below.
        lout_btn_register = ((RelativeLayout) findViewById(R.id.lout_btn_register));
        {
            View view = findViewById(R.id.lout_btn_email);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.lout_btn_email();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.lout_btn_register);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Calls the method lout_btn_register(), which shares its name with the
                        // field bound above.
                        LoginActivity_.this.lout_btn_register();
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
                        LoginActivity_.this.loginWithFacebook();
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
                        LoginActivity_.this.loginWithTwitter();
                    }

                });
            }
        }
        ((CINQViewUtils_) viewUtils).afterSetContentView_();
        ((ClientAPI_) clientAPI).afterSetContentView_();
        ((TwitterHelper_) twitterHelper).afterSetContentView_();
        // initListView runs last, after every view, click handler and helper is ready.
        initListView();
    }

    @Override
    public void setContentView(int layoutResID) {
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
        if (SdkVersionHelper.getSdkInt()< 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * The cast is unchecked here; a wrong type only fails at the typed assignment, which is why
     * each use sits inside a try.
     */
    private<T >T cast_(Object object) {
        return ((T) object);
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            // Each key is read only when present; a missing key, or a value of the wrong type,
            // leaves that field as it was.
            if (extras_.containsKey("callbackObjectID")) {
                try {
                    // Cast explicitly to Integer, which matches the boxed value that
                    // callbackObjectID(int) stores in the Bundle.
                    callbackObjectID = ((Integer) extras_.get("callbackObjectID"));
                } catch (ClassCastException e) {
                    Log.e("LoginActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("dialog_type")) {
                try {
                    dialog_type = cast_(extras_.get("dialog_type"));
                } catch (ClassCastException e) {
                    Log.e("LoginActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("callbackActivity")) {
                try {
                    callbackActivity = cast_(extras_.get("callbackActivity"));
                } catch (ClassCastException e) {
                    Log.e("LoginActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("callbackFunction")) {
                try {
                    callbackFunction = cast_(extras_.get("callbackFunction"));
                } catch (ClassCastException e) {
                    Log.e("LoginActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("function")) {
                try {
                    function = cast_(extras_.get("function"));
                } catch (ClassCastException e) {
                    Log.e("LoginActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading again on setIntent keeps all five fields in line with the newest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void openKeyboard(final View txt_view) {
        // The view is kept and handed to the parent only when the runnable runs on the handler's
        // thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LoginActivity_.super.openKeyboard(txt_view);
                } catch (RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void setLoading(final Boolean show) {
        // Posted calls run in the order they were made, so a show followed by a hide leaves the
        // loading view hidden.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LoginActivity_.super.setLoading(show);
                } catch (RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void intentToCallerActivity() {
        // Posting means this returns before the parent's intentToCallerActivity runs, so any code
        // after the call in the same method runs first.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LoginActivity_.super.intentToCallerActivity();
                } catch (RuntimeException e) {
                    Log.e("LoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, LoginActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags overwrites earlier flags instead of combining with them.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // A context that is not an Activity cannot receive a result, so the intent is started
            // without one.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public LoginActivity_.IntentBuilder_ callbackObjectID(int callbackObjectID) {
            // The int is boxed into the Bundle as an Integer, the type that injectExtras_ casts
            // back to.
            intent_.putExtra("callbackObjectID", callbackObjectID);
            return this;
        }

        public LoginActivity_.IntentBuilder_ dialog_type(Integer dialog_type) {
            intent_.putExtra("dialog_type", dialog_type);
            return this;
        }

        public LoginActivity_.IntentBuilder_ callbackActivity(String callbackActivity) {
            // Stored as a plain string under a key that must match the one injectExtras_ reads.
            intent_.putExtra("callbackActivity", callbackActivity);
            return this;
        }

        public LoginActivity_.IntentBuilder_ callbackFunction(String callbackFunction) {
            intent_.putExtra("callbackFunction", callbackFunction);
            return this;
        }

        public LoginActivity_.IntentBuilder_ function(String function) {
            intent_.putExtra("function", function);
            return this;
        }

    }

}
