/*
 * Generated subclass that routes showDialog through a Handler so the base implementation runs
 * later on the looper thread of whichever thread built the view. build creates an instance and
 * calls onFinishInflate itself; the guard flag keeps the post-inflation step from running twice.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public final class ImageIconBarFourth_ extends ImageIconBarFourth {

    private Context context_;
	private boolean mAlreadyInflated_ = false;
    /**
     * A Handler made with no arguments binds to the Looper of the thread constructing the view.
     */
    private Handler handler_ = new Handler();

	public ImageIconBarFourth_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private void afterSetContentView_() {
    }

    public static ImageIconBarFourth build(Context context, AttributeSet attrs) {
        ImageIconBarFourth_ instance = new ImageIconBarFourth_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void showDialog(final View v) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // The qualified super call reaches the base method, not this override, so it
                    // does not post again; runtime exceptions are logged and dropped.
                    ImageIconBarFourth_.super.showDialog(v);
                } catch (RuntimeException e) {
                    Log.e("ImageIconBarFourth_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
