/*
 * A subclass of ImageIconBarSecond that provides what the parent's annotations require. init_
 * assigns clientAPI from ClientAPI_.getInstance_ during construction. onFinishInflate calls the
 * bean's afterSetContentView_ once. Both createToast overloads and setLoading post the parent's
 * code to a Handler, so API callbacks can call them from any thread. build creates an instance
 * from code and calls onFinishInflate itself, as XML inflation would.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import com.garradex.remoteapi.ClientAPI_;

public final class ImageIconBarSecond_
    extends ImageIconBarSecond
{

    /**
     * This flag ensures afterSetContentView_ runs only once, even if onFinishInflate is called by
     * both build and the framework.
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;
    /**
     * The Handler is bound to the constructing thread's looper, normally the main thread.
     */
    private Handler handler_ = new Handler();

    public ImageIconBarSecond_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ImageIconBarSecond build(Context context, AttributeSet attrs) {
        ImageIconBarSecond_ instance = new ImageIconBarSecond_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        clientAPI = (ClientAPI_.getInstance_(context_));
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * The cast relies on clientAPI still holding the ClientAPI_ that init_ assigned.
     */
    private void afterSetContentView_() {
        ((ClientAPI_) clientAPI).afterSetContentView_();
    }

    /**
     * Returns immediately; a RuntimeException thrown inside the posted toast is logged, not
     * propagated.
     */
    public void createToast(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ImageIconBarSecond_.super.createToast(msg);
                } catch (RuntimeException e) {
                    Log.e("ImageIconBarSecond_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * The resource-id overload is posted the same way, keeping its order with other posted calls.
     */
    public void createToast(final int msg) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ImageIconBarSecond_.super.createToast(msg);
                } catch (RuntimeException e) {
                    Log.e("ImageIconBarSecond_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }



    /**
     * Loading show and dismiss calls run on the handler's thread in the order they were posted.
     */
    public void setLoading(final Boolean show) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ImageIconBarSecond_.super.setLoading(show);
                } catch (RuntimeException e) {
                    Log.e("ImageIconBarSecond_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
