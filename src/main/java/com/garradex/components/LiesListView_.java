/*
 * Subclass of LiesListView that inflates R.layout.lies_listview into itself and binds the title,
 * root and list views by id, which setTitle and setListAdapter need before they are called. Both
 * constructors only read the context. The two static build methods construct an instance and call
 * onFinishInflate at once, so the view is usable without XML inflation.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garradex.R;

/**
 * Generated builder for the {@link com.garradex.components.LiesListView} component.
 * @see com.garradex.components.LiesListView
 */
public final class LiesListView_
    extends LiesListView
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public LiesListView_(Context context) {
        super(context);
        init_();
    }

    public LiesListView_(Context context, AttributeSet attrs) {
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
        txt_events_title = ((TextView) findViewById(R.id.txt_events_title));
        lout_lies_root = ((RelativeLayout) findViewById(R.id.lout_lies_root));
        list_events = ((ListView) findViewById(R.id.list_events));
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated and bound twice when onFinishInflate is
        // called by build and later again by the framework.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.lies_listview, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Builder for the {@link com.garradex.components.LiesListView} component.
     */
    public static LiesListView build(Context context) {
        // Without this call the bound fields stay null, and setTitle would throw on
        // txt_events_title.
        LiesListView_ instance = new LiesListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Builder for the {@link com.garradex.components.LiesListView} component.
     */
    public static LiesListView build(Context context, AttributeSet attrs) {
        LiesListView_ instance = new LiesListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
