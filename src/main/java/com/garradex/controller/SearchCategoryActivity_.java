/*
 * Binds the category-search screen to its layout. onCreate injects the ClientAPI_ instance before
 * the parent's onCreate runs. Setting the content view then triggers afterSetContentView_, which
 * looks up the top bar, list and OK/cancel bar, attaches the click handler, lets clientAPI finish
 * its own view setup and finally calls initScreen. IntentBuilder_ builds and launches intents that
 * target this class.
 */
package com.garradex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garradex.R;
import com.garradex.components.LayoutBarOkCancel_;
import com.garradex.components.LayoutBarTop_;
import com.garradex.remoteapi.ClientAPI_;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class SearchCategoryActivity_
    extends SearchCategoryActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so clientAPI is already set when the parent's onCreate code
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category);
    }

    private void init_(Bundle savedInstanceState) {
        clientAPI = ClientAPI_.getInstance_(this);
    }

    private void afterSetContentView_() {
        layoutHomeTop = ((LayoutBarTop_) findViewById(R.id.lout_topo));
        list = ((ListView) findViewById(R.id.search_lst_category));
        lytOkCancel = ((LayoutBarOkCancel_) findViewById(R.id.lytOkCancel));
        {
            View view = findViewById(R.id.search_more_criteria);
            // findViewById returns null when the layout has no view with this id; the listener is
            // then skipped, while the fields above are simply left null.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchCategoryActivity_.this.search_more_criteria(view);
                    }

                });
            }
        }
        ((ClientAPI_) clientAPI).afterSetContentView_();
        // Runs last, so initScreen can rely on every bound field and on clientAPI having finished
        // its view setup.
        initScreen();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload rebinds the fields and calls initScreen again, so a second
        // call repeats the whole setup.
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
        // Below SDK 5 the platform does not dispatch back presses to onBackPressed, so a first,
        // non-repeated back key is routed there by hand; the event still goes on to
        // super.onKeyDown.
        if (SdkVersionHelper.getSdkInt()< 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, SearchCategoryActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // With a non-Activity context no result can come back, so the intent is started
            // plainly and requestCode is ignored.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
