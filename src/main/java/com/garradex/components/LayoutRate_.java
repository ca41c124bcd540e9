/*
 * Subclass of LayoutRate that inflates R.layout.rate into itself and binds the five star
 * ImageViews by id, so that setRateByPorcent has views to update. The constructors only read the
 * context. Inflation and binding happen in onFinishInflate, which build calls directly and which a
 * flag limits to a single run.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garradex.R;

/**
 * Generated builder for the {@link com.garradex.components.LayoutRate} component.
 * @see com.garradex.components.LayoutRate
 */
public final class LayoutRate_
    extends LayoutRate
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public LayoutRate_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * Must run after inflate, because findViewById only finds the star images once the layout's
     * children are attached to this view.
     */
    private void afterSetContentView_() {
        imgRateFirst = ((ImageView) findViewById(R.id.imgRateFirst));
        imgRateSecond = ((ImageView) findViewById(R.id.imgRateSecond));
        imgRateThird = ((ImageView) findViewById(R.id.imgRateThird));
        imgRateFourth = ((ImageView) findViewById(R.id.imgRateFourth));
        imgRateFifth = ((ImageView) findViewById(R.id.imgRateFifth));
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice when onFinishInflate runs again
        // after build has already called it.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.rate, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Builder for the {@link com.garradex.components.LayoutRate} component.
     */
    public static LayoutRate build(Context context, AttributeSet attrs) {
        LayoutRate_ instance = new LayoutRate_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
