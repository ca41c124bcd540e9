/*
 * Binds the splash screen and schedules its work on set threads. init_ reads the callbackActivity
 * extra, removes the title bar and injects viewUtils and clientAPI, all before the parent's
 * onCreate. Setting the layout then binds the version text, lets both helpers finish their view
 * setup and calls initModel. initData is posted to the main thread, exitSplash is posted with a
 * 1000 ms delay, and getBitmapByURL runs on a BackgroundExecutor thread; each override only
 * schedules the parent's version and logs any runtime exception it throws.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.garradex.R;
import com.garradex.remoteapi.ClientAPI_;
import com.garradex.utils.CINQViewUtils_;

public final class SplashActivity_
    extends SplashActivity
{

    /**
     * Tied to the Looper of the thread that creates the activity; initData and exitSplash run
     * there.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        // Must precede setContentView, which onCreate calls below; the platform rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewUtils = CINQViewUtils_.getInstance_(this);
        clientAPI = ClientAPI_.getInstance_(this);
    }

    private void afterSetContentView_() {
        splashVersaoNumber = ((TextView) findViewById(R.id.splashVersaoNumber));
        ((CINQViewUtils_) viewUtils).afterSetContentView_();
        ((ClientAPI_) clientAPI).afterSetContentView_();
        // initModel runs once the views and both helpers are ready.
        initModel();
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

    private<T >T cast_(Object object) {
        return ((T) object);
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            // Missing extras or a missing key leave callbackActivity at its default; a value of
            // another type is caught below and logged.
            if (extras_.containsKey("callbackActivity")) {
                try {
                    callbackActivity = cast_(extras_.get("callbackActivity"));
                } catch (ClassCastException e) {
                    Log.e("SplashActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent reads callbackActivity again; if the new intent lacks the key, the
        // previous value stays.
        injectExtras_();
    }

    @Override
    public void initData() {
        // Returns at once; the parent's initData runs on a later pass of the main loop.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashActivity_.super.initData();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void exitSplash() {
        // The parent's exitSplash runs on the main thread about 1000 ms after the call; each call
        // schedules its own run, and nothing in this class cancels earlier posts.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashActivity_.super.exitSplash();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }, 1000);
    }

    @Override
    public void getBitmapByURL() {
        // Runs the parent's getBitmapByURL off the main thread, so that code must not touch views
        // directly, and the caller does not wait for it.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashActivity_.super.getBitmapByURL();
                } catch (RuntimeException e) {
                    // Logged and swallowed on the worker thread; no failure reaches the caller.
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, SplashActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public SplashActivity_.IntentBuilder_ callbackActivity(String callbackActivity) {
            // Stored under the key injectExtras_ reads, so
            // intent(ctx).callbackActivity(name).start() leaves callbackActivity equal to name.
            intent_.putExtra("callbackActivity", callbackActivity);
            return this;
        }

    }

}
