/*
 * A subclass that inflates component_btn_cancel_ok into LayoutBarOkCancel and sends clicks on the
 * btn_ok and btn_cancel views to the matching methods. The inflation runs once, from
 * onFinishInflate, and build() triggers it for bars made in code.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garradex.R;

public final class LayoutBarOkCancel_ extends LayoutBarOkCancel {
    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public LayoutBarOkCancel_(Context context, AttributeSet attrs) {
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
        // When a button id is missing from the layout, that button gets no listener and no error
        // is raised.
        View view = findViewById(R.id.btn_ok);
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The clicked view is passed on unchanged, so ActionBarButton.onOk receives
                    // the button itself.
                    LayoutBarOkCancel_.this.btn_ok(view);
                }
            });
        }
        view = findViewById(R.id.btn_cancel);
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    LayoutBarOkCancel_.this.btn_cancel(view);
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        // The guard stops a second onFinishInflate, for example from build() after XML inflation,
        // from adding the layout and its listeners twice.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.component_btn_cancel_ok, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Builds the bar from code and inflates it at once, so its buttons are already wired when it
     * is returned.
     */
    public static LayoutBarOkCancel build(Context context, AttributeSet attrs) {
        LayoutBarOkCancel_ instance = new LayoutBarOkCancel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
