/*
 * A subclass that inflates barra_inferior into LayoutBarBottom, binds the five icon fields and
 * loads their events. It runs setElementPositonBar and resetElements on the Handler's thread.
 * build() constructs an instance and finishes inflation directly.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import com.garradex.R;

public final class LayoutBarBottom_ extends LayoutBarBottom {
    private Context context_;
    private boolean mAlreadyInflated_ = false;

    private Handler handler_ = new Handler();

    public LayoutBarBottom_(Context context, AttributeSet attrs) {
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
        // The icons must be bound before loadKindBar runs, because loadKindBar calls methods on
        // all five of them; a missing id leaves a field null.
        firsticon = ((ImageIconBar) findViewById(R.id.firsticon));
        fourthicon = ((ImageIconBar) findViewById(R.id.fourthicon));
        thirdicon = ((ImageIconBar) findViewById(R.id.thirdicon));
        secondicon = ((ImageIconBar) findViewById(R.id.secondicon));
        fifthicon = ((ImageIconBar) findViewById(R.id.fifthicon));
        loadKindBar();
    }

    @Override
    public void onFinishInflate() {
        // The flag makes sure the layout is inflated only once, so the children are not added a
        // second time.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Attaches the layout's views as children of this bar, which lets findViewById below
            // find them.
            inflate(getContext(), R.layout.barra_inferior, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Calls onFinishInflate directly because a bar built in code is never inflated from XML.
     */
    public static LayoutBarBottom build(Context context, AttributeSet attrs) {
        LayoutBarBottom_ instance = new LayoutBarBottom_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void setElementPositonBar(final ItemBar item) {
        // The highlight changes only after the posted Runnable runs, not when this method returns.
        // A RuntimeException is logged and not thrown.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    LayoutBarBottom_.super.setElementPositonBar(item);
                } catch (RuntimeException e) {
                    Log.e("LayoutBarBottom_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void resetElements() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    LayoutBarBottom_.super.resetElements();
                } catch (RuntimeException e) {
                    Log.e("LayoutBarBottom_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
