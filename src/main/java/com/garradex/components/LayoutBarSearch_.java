/*
 * A subclass that inflates component_bar_search into LayoutBarSearch, binds editSearch and then
 * calls initBarSearch. onFinishInflate does this once, and build() does it directly for bars made
 * in code.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garradex.R;

public final class LayoutBarSearch_ extends LayoutBarSearch {
    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public LayoutBarSearch_(Context context, AttributeSet attrs) {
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
        // Must be bound before initBarSearch, which attaches the key listener to this field.
        editSearch = ((EditText) findViewById(R.id.editSearch));
        initBarSearch();
    }

    @Override
    public void onFinishInflate() {
        // The flag makes sure the layout is added and the listener attached only once, even if
        // onFinishInflate is called again.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.component_bar_search, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Bars made in code are never inflated from XML, so build() calls onFinishInflate itself.
     */
    public static LayoutBarSearch build(Context context, AttributeSet attrs) {
        LayoutBarSearch_ instance = new LayoutBarSearch_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
