/*
 * Binds a Context to the HTTP request helper and moves sending off the calling thread. The factory
 * method and rebind both go through init_, which stores the context in the inherited field.
 */
package com.garradex.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class CINQHttpRequest_
    extends CINQHttpRequest
{

    private Context context_;

    private CINQHttpRequest_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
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
    }

    public static CINQHttpRequest_ getInstance_(Context context) {
        return new CINQHttpRequest_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void sendRequest() {
        // Returns at once while the parent's request runs on BackgroundExecutor. A
        // RuntimeException thrown there is only logged, so the caller learns of failures only
        // through the response listener.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    CINQHttpRequest_.super.sendRequest();
                } catch (RuntimeException e) {
                    Log.e("CINQHttpRequest_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
