/*
 * Wires AboutActivity to its layout and services. onCreate asks for a window without a title and
 * sets clientAPI before the parent's onCreate runs, then loads activity_about. Each setContentView
 * overload then binds the version, developers, disclaimer, contact and loading views, lets
 * clientAPI finish its own setup and calls initView. setLoading is deferred through a Handler, and
 * IntentBuilder_ builds or starts the intent for this class.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.garradex.R;
import com.garradex.remoteapi.ClientAPI_;

public final class AboutActivity_
    extends AboutActivity
{

    /**
     * Created along with the activity, so it posts to the Looper of the thread that constructed
     * the activity.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first because requestWindowFeature only takes effect before any content is set, and
        // so clientAPI is already assigned when AboutActivity.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    private void init_(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        clientAPI = ClientAPI_.getInstance_(this);
    }

    private void afterSetContentView_() {
        txt_version = ((TextView) findViewById(R.id.txt_version));
        txt_developers = ((TextView) findViewById(R.id.txt_developers));
        txt_disclaimer = ((TextView) findViewById(R.id.txt_disclaimer));
        txt_contact = ((TextView) findViewById(R.id.txt_contact));
        view_loading = ((FrameLayout) findViewById(R.id.view_loading));
        ((ClientAPI_) clientAPI).afterSetContentView_();
        // Called last, so initView sees every bound field and a prepared clientAPI.
        initView();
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
        // On SDK levels below 5, the first press of Back is routed to onBackPressed, and the key
        // event still goes on to the parent afterwards.
        if (SdkVersionHelper.getSdkInt()< 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void setLoading(final Boolean isLoading) {
        // The parent's setLoading runs later on the handler's thread, after this call has
        // returned; a RuntimeException it throws is logged and dropped rather than passed back to
        // the caller.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AboutActivity_.super.setLoading(isLoading);
                } catch (RuntimeException e) {
                    Log.e("AboutActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, AboutActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags already on the intent rather than adding to them.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // A context that is not an Activity cannot receive a result, so the intent is started
            // plainly instead.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
