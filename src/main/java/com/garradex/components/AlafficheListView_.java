/*
 * Generated subclass that inflates the alaffiche layout into itself and binds the parent's view
 * fields by id. build creates an instance and calls onFinishInflate directly, so views made in
 * code are ready for use; when the view is inflated from XML, the framework's own onFinishInflate
 * call does the same work.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garradex.R;

public final class AlafficheListView_ extends AlafficheListView {

    private Context context_;
    /**
     * Guards inflation so a repeated onFinishInflate call does not add the layout's children a
     * second time.
     */
    private boolean mAlreadyInflated_ = false;

    public AlafficheListView_(Context context) {
        super(context);
        init_();
    }

    public AlafficheListView_(Context context, AttributeSet attrs) {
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
        txt_title = ((TextView) findViewById(R.id.txt_title));
        lout_alaffiche_root = ((RelativeLayout) findViewById(R.id.lout_alaffiche_root));
        img_icon_alaffiche = ((ImageView) findViewById(R.id.img_icon_alaffiche));
        list_row = ((ListView) findViewById(R.id.list_row));
    }

    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Passing this as root attaches the inflated views as children, which the findViewById
            // calls then search.
            inflate(getContext(), R.layout.alaffiche_listview, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static AlafficheListView build(Context context) {
        AlafficheListView_ instance = new AlafficheListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static AlafficheListView build(Context context, AttributeSet attrs) {
        AlafficheListView_ instance = new AlafficheListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
