/*
 * Binds the location-search screen and moves one update onto the UI thread. viewUtils is injected
 * before the parent's onCreate. Setting the layout binds the location layout, the OK/cancel bar
 * and the loading frame, finishes viewUtils' view setup and calls initData. setCityField is
 * overridden so that a caller on any thread only queues the parent's implementation on handler_;
 * the main thread runs it later, and a runtime failure is logged rather than thrown.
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
import android.widget.FrameLayout;

import com.garradex.R;
import com.garradex.components.LayoutBarOkCancel_;
import com.garradex.components.LayoutLocation_;
import com.garradex.utils.CINQViewUtils_;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class SearchLocationActivity_
    extends SearchLocationActivity
{

    /**
     * Created with the activity, so it is tied to the Looper of the thread that builds the
     * activity, normally the main thread; posted work runs there.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
    }

    private void init_(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent's onCreate can already use viewUtils.
        viewUtils = CINQViewUtils_.getInstance_(this);
    }

    private void afterSetContentView_() {
        lytLocation = ((LayoutLocation_) findViewById(R.id.lytLocation));
        lytOKCancel = ((LayoutBarOkCancel_) findViewById(R.id.lytOkCancel));
        view_loading = ((FrameLayout) findViewById(R.id.view_loading));
        ((CINQViewUtils_) viewUtils).afterSetContentView_();
        // Ends with initData rather than initScreen, called only after viewUtils has finished its
        // own setup.
        initData();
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

    @Override
    public void setCityField() {
        // Returns at once; the parent's setCityField runs on a later turn of the main loop, so
        // code right after the call cannot assume the field is filled yet.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchLocationActivity_.super.setCityField();
                } catch (RuntimeException e) {
                    // A RuntimeException from the parent's code is logged and swallowed, so it
                    // neither crashes the app nor reaches the caller.
                    Log.e("SearchLocationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, SearchLocationActivity_.class);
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
            // requestCode applies only to Activity contexts; other contexts get a plain start.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
