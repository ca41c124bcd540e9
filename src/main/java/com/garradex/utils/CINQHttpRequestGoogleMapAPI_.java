/*
 * Wraps the geocoding helper for a given Context. Construction and rebind copy the context into
 * the inherited field, create a new paired request object and register this object as that
 * request's response listener. Error callbacks are re-posted to a Handler, so the parent's error
 * handling, which shows a dialog, runs on the thread that built this object.
 */
package com.garradex.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

public final class CINQHttpRequestGoogleMapAPI_
    extends CINQHttpRequestGoogleMapAPI
{

    private Handler handler_ = new Handler();
    private Context context_;

    private CINQHttpRequestGoogleMapAPI_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        // With a non-Activity context this does nothing, so the listener set during construction
        // stays the only registration.
        if (context_ instanceof Activity) {
            ((CINQHttpRequest_) request).afterSetContentView_();
            initGoogleMapAPI();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity contextActivity_ = ((Activity) context_);
        }
        context = context_;
        // Each init_ call, including rebind, makes a new request object, and the next line
        // registers this object on it; without that step responses would have no listener.
        request = CINQHttpRequest_.getInstance_(context_);
        initInjectGoogleMapAPI();
    }

    public static CINQHttpRequestGoogleMapAPI_ getInstance_(Context context) {
        return new CINQHttpRequestGoogleMapAPI_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onRequestError(final Exception e) {
        // The Handler is bound to the Looper of the constructing thread, so errors raised on the
        // background request thread reach the dialog code on that thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    CINQHttpRequestGoogleMapAPI_.super.onRequestError(e);
                } catch (RuntimeException e1) {
                    Log.e("CINQHttpRequestGoogleMapAPI_", "A runtime exception was thrown while executing code in a runnable", e1);
                }
            }
        });
    }

}
