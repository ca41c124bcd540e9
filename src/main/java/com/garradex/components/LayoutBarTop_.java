/*
 * Wires LayoutBarTop up: the constructor fills the clientAPI and viewUtils beans, then
 * onFinishInflate inflates barra_superior into the view once, binds every field by id, attaches
 * the click handlers and runs initViews. The parent's @UiThread methods are overridden here to
 * post their work to a Handler instead of running at once. Views created in code should come from
 * build, which triggers the same inflation.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garradex.R;
import com.garradex.remoteapi.ClientAPI_;
import com.garradex.utils.CINQViewUtils_;

public final class LayoutBarTop_
        extends LayoutBarTop
{

    /**
     * Guards against inflating the layout twice, since onFinishInflate can run both from XML
     * inflation and from build.
     */
    private boolean mAlreadyInflated_ = false;

    private Context context_;

    /**
     * A Handler made without a Looper argument binds to the looper of the constructing thread, so
     * posted work runs there.
     */
    private Handler handler_ = new Handler();

    public LayoutBarTop_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Beans are set before any inflation so clientAPI and viewUtils exist when click handlers or
     * initViews run.
     */
    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        viewUtils = CINQViewUtils_.getInstance_(context_);
        clientAPI = ClientAPI_.getInstance_(context_);
    }

    /**
     * Order matters: fields are bound first, then listeners, then the beans' own setup, and
     * initViews runs last so it sees every bound view.
     */
    private void afterSetContentView_() {
        iconImage = ((ImageView) findViewById(R.id.iconimage));
        img_first_option = ((ImageView) findViewById(R.id.img_first_option));
        txt_topo_city = ((TextView) findViewById(R.id.txt_topo_city));
        img_topo_title = ((ImageView) findViewById(R.id.img_topo_title));
        img_check_selected = ((ImageView) findViewById(R.id.img_check_selected));
        img_third_option = ((ImageView) findViewById(R.id.img_third_option));
        btngo = ((ImageView) findViewById(R.id.btngo));
        img_second_option = ((ImageView) findViewById(R.id.img_second_option));
        txt_selected = ((TextView) findViewById(R.id.txt_selected));
        txt_topo_title = ((TextView) findViewById(R.id.txt_topo_title));
        lineBarTop = ((ImageView) findViewById(R.id.lineBarTop));
        txt_number_sel = ((TextView) findViewById(R.id.txt_number_sel));
        lout_action_selected = ((RelativeLayout) findViewById(R.id.lout_action_selected));
        {
            View view = findViewById(R.id.img_second_option);
            // A missing id in the layout leaves that button without a handler rather than failing.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LayoutBarTop_.this.addFavoritos();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.btngo);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LayoutBarTop_.this.backGo(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.img_first_option);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LayoutBarTop_.this.compartilharItens();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.img_check_selected);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LayoutBarTop_.this.uncheckAll();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.img_third_option);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LayoutBarTop_.this.removerFavoritos();
                    }

                });
            }
        }
        ((CINQViewUtils_) viewUtils).afterSetContentView_();
        ((ClientAPI_) clientAPI).afterSetContentView_();
        initViews();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // The layout is inflated into this view itself, so findViewById below reaches its
            // children.
            inflate(getContext(), R.layout.barra_superior, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * For creating the bar in code: calling onFinishInflate by hand performs the inflation that
     * XML would trigger.
     */
    public static LayoutBarTop build(Context context, AttributeSet attrs) {
        LayoutBarTop_ instance = new LayoutBarTop_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void setLoading(final Boolean show) {
        // Posting makes the dialog change happen after the current call returns; a
        // RuntimeException inside is logged and dropped.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LayoutBarTop_.super.setLoading(show);
                } catch (RuntimeException e) {
                    Log.e(LayoutBarTop_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void setActionVisibility(final Boolean visible) {
        // The posted run reads selectedList when it executes, not when updateActionBar made this
        // call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LayoutBarTop_.super.setActionVisibility(visible);
                } catch (RuntimeException e) {
                    Log.e(LayoutBarTop_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void loadBarTitle() {
        // Even the call from onAttachedToWindow is deferred to a later message, so the title fills
        // in after attachment completes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LayoutBarTop_.super.loadBarTitle();
                } catch (RuntimeException e) {
                    Log.e(LayoutBarTop_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
