/*
 * Runs TwitterHelper's work on other threads: openSession, requestAccessToken and getUserID run
 * the parent body through BackgroundExecutor, while openAuthorization and answer post the parent
 * body to a Handler. The parent calls these methods on itself, so virtual dispatch sends those
 * inner calls through the overrides here too, and an answer from a background step still lands on
 * the handler's thread. Instances come only from getInstance_, which also sets the context that
 * the parent's preferences read.
 */
package com.garradex.remoteapi.Twitter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import twitter4j.auth.RequestToken;

public final class TwitterHelper_
    extends TwitterHelper
{

    /**
     * new Handler() binds to the looper of the thread that builds it, so getInstance_ must run on
     * a thread with a looper, usually the main one, for answer and openAuthorization to reach the
     * UI thread.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private TwitterHelper_(Context context) {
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

    /**
     * Copies context_ into the parent's context field, which prefs() and openAuthorization read;
     * rebind calls this again so later calls use the new context's preferences.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity contextActivity_ = ((Activity) context_);
        }
        context = context_;
    }

    public static TwitterHelper_ getInstance_(Context context) {
        return new TwitterHelper_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns at once; a RuntimeException in the parent body is logged and dropped, and the
     * callback then gets no answer.
     */
    @Override
    public void openSession(final TwitterCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    TwitterHelper_.super.openSession(callback);
                } catch (RuntimeException e) {
                    Log.e("TwitterHelper_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void openAuthorization(final String url) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TwitterHelper_.super.openAuthorization(url);
                } catch (RuntimeException e) {
                    Log.e("TwitterHelper_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void requestAccessToken(final RequestToken pending, final String verifier, final TwitterCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    TwitterHelper_.super.requestAccessToken(pending, verifier, callback);
                } catch (RuntimeException e) {
                    Log.e("TwitterHelper_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Posting here means callbacks run on the handler's thread even when the parent calls answer
     * from a background step such as requestAccessToken.
     */
    @Override
    public void answer(final TwitterCallback callback, final Object response) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TwitterHelper_.super.answer(callback, response);
                } catch (RuntimeException e) {
                    Log.e("TwitterHelper_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void getUserID(final TwitterCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    TwitterHelper_.super.getUserID(callback);
                } catch (RuntimeException e) {
                    Log.e("TwitterHelper_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
