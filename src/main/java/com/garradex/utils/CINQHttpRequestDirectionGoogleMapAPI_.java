/*
 * Wires the dependencies by hand: init_ sets the context, creates a new CINQHttpRequest_ for it
 * and only then calls initInjectDirectionGoogleMapAPI, which needs that request in order to
 * register as its listener.
 */
package com.garradex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class CINQHttpRequestDirectionGoogleMapAPI_
    extends CINQHttpRequestDirectionGoogleMapAPI
{

    private Context context_;

    private CINQHttpRequestDirectionGoogleMapAPI_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwarded to the request only when the context is an Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((CINQHttpRequest_) request).afterSetContentView_();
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
        request = CINQHttpRequest_.getInstance_(context_);
        initInjectDirectionGoogleMapAPI();
    }

    public static CINQHttpRequestDirectionGoogleMapAPI_ getInstance_(Context context) {
        return new CINQHttpRequestDirectionGoogleMapAPI_(context);
    }

    /**
     * Rebinding builds a fresh request, so any URI set on the old one is dropped.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
