/*
 * Shows a splash image fetched remotely and splits the work across threads. init_ removes the
 * title bar before the parent's onCreate, and setting the layout binds imgSplash and calls
 * loadRemoteSplash. getRemoteBitmap is overridden to run the parent's version on a
 * BackgroundExecutor thread. executeUI is overridden to queue the parent's version, with the
 * bitmap, on handler_, so background code can hand its result back to the main thread by calling
 * executeUI.
 */
package com.garradex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.garradex.R;

public final class SplashRemoteActivity_
    extends SplashRemoteActivity
{

    /**
     * Created with the activity, so it posts to that thread's Looper, normally the main one.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_remote);
    }

    private void init_(Bundle savedInstanceState) {
        // Must come before setContentView, which onCreate calls next, or the platform rejects the
        // window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void afterSetContentView_() {
        imgSplash = ((ImageView) findViewById(R.id.img_splash_remote));
        // Runs once imgSplash is bound, so loadRemoteSplash can use it.
        loadRemoteSplash();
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
    public void getRemoteBitmap() {
        // Returns at once; the parent's getRemoteBitmap runs on a worker thread and must not touch
        // views itself.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashRemoteActivity_.super.getRemoteBitmap();
                } catch (RuntimeException e) {
                    // A RuntimeException is logged and dropped on the worker thread; nothing
                    // reports it to the caller.
                    Log.e("SplashRemoteActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void executeUI(final Bitmap bm) {
        // bm is captured by the runnable, so the same bitmap reaches the parent's executeUI later
        // on the main thread; a null bm is passed through unchanged.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashRemoteActivity_.super.executeUI(bm);
                } catch (RuntimeException e) {
                    Log.e("SplashRemoteActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, SplashRemoteActivity_.class);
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
            // requestCode is only honoured for an Activity context; other contexts get a plain
            // start.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
