/*
 * A subclass that runs ImageIconBarThird's showDialog on the Handler's thread and makes
 * onFinishInflate do its one-time setup only once. The build method constructs an instance and
 * finishes inflation in one step.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public final class ImageIconBarThird_ extends ImageIconBarThird {
    private Context context_;
    private boolean mAlreadyInflated_ = false;

    /**
     * Bound to the looper of the thread that constructs the view, normally the UI thread, which is
     * where posted showDialog calls run.
     */
    private Handler handler_ = new Handler();

    public ImageIconBarThird_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private void afterSetContentView_() {
    }

    @Override
    public void onFinishInflate() {
        // build() and the framework's own inflation can both call onFinishInflate; the flag lets
        // the setup run only the first time.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static ImageIconBarThird build(Context context, AttributeSet attrs) {
        ImageIconBarThird_ instance = new ImageIconBarThird_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Returns right away and the dialog appears later. A RuntimeException inside the post is
     * logged, not passed to the caller.
     */
    @Override
    public void showDialog(final View v) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    ImageIconBarThird_.super.showDialog(v);
                } catch (RuntimeException e) {
                    Log.e("ImageIconBarThird_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
