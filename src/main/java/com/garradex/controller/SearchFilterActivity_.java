/*
 * Binds the filter-search screen and reads its launch argument. init_ copies the "id" extra from
 * the starting intent into the parent's id field before the parent's onCreate runs. Setting the
 * layout then binds the OK/cancel bar and the filter-type layout and calls initScreen.
 * IntentBuilder_.id stores the value under the same "id" key that injectExtras_ reads, so a launch
 * such as intent(ctx).id(7).start() leaves id equal to 7 when initScreen runs.
 */
package com.garradex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garradex.R;
import com.garradex.components.LayoutBarOkCancel_;
import com.garradex.components.LayoutFilterType_;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class SearchFilterActivity_
    extends SearchFilterActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_filter);
    }

    private void init_(Bundle savedInstanceState) {
        // Extras are read first, so id is already set when the parent's onCreate and initScreen
        // run.
        injectExtras_();
    }

    private void afterSetContentView_() {
        lytOkCancel = ((LayoutBarOkCancel_) findViewById(R.id.lytOkCancel));
        searchLayoutFilter = ((LayoutFilterType_) findViewById(R.id.search_layout_filter));
        // initScreen comes after both layouts are bound.
        initScreen();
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

    private<T >T cast_(Object object) {
        // Unchecked cast: the target type comes from the assignment, so a mismatch shows up as a
        // ClassCastException at the caller's assignment, not here.
        return ((T) object);
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // No extras at all, or no "id" key, leaves id at its default value.
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                try {
                    // A stored value of the wrong type, for example a String under "id", is caught
                    // below and logged, and id keeps its previous value.
                    id = cast_(extras_.get("id"));
                } catch (ClassCastException e) {
                    Log.e("SearchFilterActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent reads "id" again, so id is overwritten when the new intent carries
        // the key and keeps its old value when it does not.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, SearchFilterActivity_.class);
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
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public SearchFilterActivity_.IntentBuilder_ id(Integer id) {
            // Uses the same key that injectExtras_ reads; because id and flags both return this,
            // they can be chained in any order before start.
            intent_.putExtra("id", id);
            return this;
        }

    }

}
