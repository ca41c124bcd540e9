/*
 * Sets up CategoryActivity. Before the parent's onCreate runs, it copies the "index" extra into
 * the index field, drops the title bar and sets clientAPI, then loads activity_list_category. Each
 * setContentView overload binds the tab bar, both tabs with their labels and underlines, the
 * category list and the affiche layout. It hooks the two tabs to chooseListCategory and
 * chooseListAffiche, readies clientAPI and calls initListView. setLoading runs later on the
 * handler's thread, and IntentBuilder_ stores index under the same key that injectExtras_ reads.
 */
package com.garradex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.garradex.R;
import com.garradex.controller.CategoryActivity.Types;
import com.garradex.remoteapi.ClientAPI_;

public final class CategoryActivity_
    extends CategoryActivity
{

    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_category);
    }

    private void init_(Bundle savedInstanceState) {
        // Extras are read before the parent's onCreate, so index is already set when it runs.
        injectExtras_();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        clientAPI = ClientAPI_.getInstance_(this);
    }

    private void afterSetContentView_() {
        view_loading = ((FrameLayout) findViewById(R.id.view_loading));
        lout_tabbar = ((LinearLayout) findViewById(R.id.lout_tabbar));
        tabCategory = ((FrameLayout) findViewById(R.id.lout_tab_category));
        txtCategory = ((TextView) findViewById(R.id.txt_category));
        lineCategory = ((View) findViewById(R.id.view_line_category));
        tabAffiche = ((FrameLayout) findViewById(R.id.lout_tab_affiche));
        txtAffiche = ((TextView) findViewById(R.id.txt_affiche));
        lineAffiche = ((View) findViewById(R.id.view_line_affiche));
        listCategory = ((ListView) findViewById(R.id.list_category));
        loutAlaffiche = ((LinearLayout) findViewById(R.id.lout_alaffiche_list));
        {
            View view = findViewById(R.id.lout_tab_category);
            // findViewById gives null when the layout has no view with that id, and the listener
            // is then simply not attached.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CategoryActivity_.this.chooseListCategory(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.lout_tab_affiche);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CategoryActivity_.this.chooseListAffiche(view);
                    }

                });
            }
        }
        ((ClientAPI_) clientAPI).afterSetContentView_();
        // Runs after every field and listener above is bound, so initListView can rely on them.
        initListView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt()< 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * The cast is unchecked inside this method; the real type check happens where the result is
     * assigned to a typed field, which is why each assignment sits inside a try.
     */
    private<T >T cast_(Object object) {
        return ((T) object);
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            // An absent key leaves index untouched, and a value of the wrong type is logged below
            // and also leaves it untouched.
            if (extras_.containsKey("index")) {
                try {
                    index = cast_(extras_.get("index"));
                } catch (ClassCastException e) {
                    Log.e("CategoryActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading the extras again keeps index in line with whatever intent the activity now
        // holds.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setLoading(final Boolean isLoading) {
        // Each call queues its own runnable, so the parent's setLoading runs on the thread that
        // built the activity, once per call and in call order, and any RuntimeException it throws
        // is logged instead of thrown.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    CategoryActivity_.super.setLoading(isLoading);
                } catch (RuntimeException e) {
                    Log.e("CategoryActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, CategoryActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags already set rather than adding to them.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Without an Activity context no result can be delivered, so it falls back to a plain
            // start.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public CategoryActivity_.IntentBuilder_ index(Types index) {
            // Stored under "index", the key injectExtras_ looks for, so the two must be changed
            // together.
            intent_.putExtra("index", index);
            return this;
        }

    }

}
