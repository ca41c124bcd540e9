/*
 * Subclass of SearchActivity that reads a latitude, a longitude, a name and an isObject flag from
 * the launching Intent and injects the view and API helpers. Once the content view is set, it
 * binds four value labels, the bottom bar and the loading view, wires eleven click handlers and
 * calls initScreen. Five handlers are tied to distance buttons, four to the location, interests,
 * keywords and date buttons, and two to OK and cancel. lout_btn_ok and sendSearch are overridden
 * to post the parent's code to a Handler, so it runs on a later pass of the main thread's message
 * queue.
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
import android.widget.TextView;

import com.garradex.R;
import com.garradex.components.LayoutBarBottom_;
import com.garradex.remoteapi.ClientAPI_;
import com.garradex.utils.CINQViewUtils_;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class SearchActivity_
    extends SearchActivity
{

    /**
     * Created with the activity on the main thread; both posted overrides run there.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ precedes super.onCreate so the extras and helpers are ready for the parent, and so
        // requestWindowFeature is called before any content.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Triggers the setContentView override, which binds views, wires listeners and calls
        // initScreen.
        setContentView(R.layout.activity_search);
    }

    private void init_(Bundle savedInstanceState) {
        // Extras are read before anything else in setup.
        injectExtras_();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // viewUtils is assigned before clientAPI, and afterSetContentView_ runs their setup in the
        // same order.
        viewUtils = CINQViewUtils_.getInstance_(this);
        clientAPI = ClientAPI_.getInstance_(this);
    }

    private void afterSetContentView_() {
        // Each of these is null if the layout lacks the id, and throws ClassCastException if the
        // view is of another class.
        searchValueLocation = ((TextView) findViewById(R.id.search_value_location));
        searchValueInterests = ((TextView) findViewById(R.id.search_value_interests));
        searchValueKeywords = ((TextView) findViewById(R.id.search_value_keywords));
        searchValueDate = ((TextView) findViewById(R.id.search_value_date));
        // The view at lout_bottom_menu must be a LayoutBarBottom_ or a subclass of it for this
        // cast to succeed.
        barBottom = ((LayoutBarBottom_) findViewById(R.id.lout_bottom_menu));
        view_loading = ((FrameLayout) findViewById(R.id.view_loading));
        {
            View view = findViewById(R.id.search_btn_distance_1);
            // The null check skips wiring for a button the layout does not contain; the other
            // handlers are still attached.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Each handler passes the clicked view on to the parent method of the same
                        // name.
                        SearchActivity_.this.search_btn_distance_1(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.search_btn_distance_5);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.search_btn_distance_5(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.search_btn_distance_15);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.search_btn_distance_15(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.search_btn_distance_50);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.search_btn_distance_50(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.search_btn_distance_all);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.search_btn_distance_all(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.lout_btn_ok);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Resolves to the override of lout_btn_ok below, which posts again, so the
                        // parent's OK logic runs only after this click callback has returned.
                        SearchActivity_.this.lout_btn_ok(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.lout_btn_cancel);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.lout_btn_cancel(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.search_btn_location);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.search_btn_location(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.search_btn_interests);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.search_btn_interests(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.search_btn_keywords);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.search_btn_keywords(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.search_btn_date);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.search_btn_date(view);
                    }

                });
            }
        }
        ((CINQViewUtils_) viewUtils).afterSetContentView_();
        ((ClientAPI_) clientAPI).afterSetContentView_();
        // Runs last, after both helpers' post-layout setup, with all labels and the bottom bar
        // bound.
        initScreen();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Any setContentView overload rebinds the views, reattaches the listeners and runs
        // initScreen again.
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
        // Below SDK level 5 the first back key press is forwarded to onBackPressed;
        // super.onKeyDown still handles the event.
        if (SdkVersionHelper.getSdkInt()< 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * The real cast happens at the call site against the field's type, so a mismatch throws inside
     * the try block of injectExtras_.
     */
    private<T >T cast_(Object object) {
        return ((T) object);
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // Without an extras bundle, all four fields stay as they are.
        if (extras_!= null) {
            if (extras_.containsKey("latObjectOrCity")) {
                try {
                    // Explicit Float cast: the builder's float setter stores a boxed Float, but an
                    // extra stored as a Double or an Integer fails here, is logged, and leaves the
                    // field unchanged.
                    latObjectOrCity = (Float) extras_.get("latObjectOrCity");
                } catch (ClassCastException e) {
                    Log.e("SearchActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("lngObjectOrCity")) {
                try {
                    lngObjectOrCity = (Float) extras_.get("lngObjectOrCity");
                } catch (ClassCastException e) {
                    Log.e("SearchActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("nameObjectOrCity")) {
                try {
                    // A missing key leaves the field unchanged, so after setIntent an older name
                    // survives if the new intent lacks one.
                    nameObjectOrCity = cast_(extras_.get("nameObjectOrCity"));
                } catch (ClassCastException e) {
                    Log.e("SearchActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("isObject")) {
                try {
                    // Expects a Boolean, as stored by IntentBuilder_.isObject; a null extra
                    // assigns null.
                    isObject = cast_(extras_.get("isObject"));
                } catch (ClassCastException e) {
                    Log.e("SearchActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super.setIntent runs first so that getIntent returns the new intent when the extras are
        // re-read.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void lout_btn_ok(final View view) {
        // Posting means that even when called from a click on the main thread, the parent's code
        // waits in the queue; two quick taps queue two calls.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchActivity_.super.lout_btn_ok(view);
                } catch (RuntimeException e) {
                    Log.e("SearchActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void sendSearch() {
        // The parent's sendSearch is deferred to the main thread, and this call returns before it
        // runs; a RuntimeException is logged and dropped.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchActivity_.super.sendSearch();
                } catch (RuntimeException e) {
                    Log.e("SearchActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Wraps one Intent aimed at SearchActivity_; setters chain and then start launches it.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, SearchActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags overwrites any flags already set.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Only an Activity can get a result; any other Context falls back to a plain start.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public SearchActivity_.IntentBuilder_ latObjectOrCity(float latObjectOrCity) {
            // The primitive float overload stores a Float, which matches the explicit Float cast
            // in injectExtras_.
            intent_.putExtra("latObjectOrCity", latObjectOrCity);
            return this;
        }

        public SearchActivity_.IntentBuilder_ lngObjectOrCity(float lngObjectOrCity) {
            intent_.putExtra("lngObjectOrCity", lngObjectOrCity);
            return this;
        }

        /**
         * Read back into nameObjectOrCity under the same key.
         */
        public SearchActivity_.IntentBuilder_ nameObjectOrCity(String nameObjectOrCity) {
            intent_.putExtra("nameObjectOrCity", nameObjectOrCity);
            return this;
        }

        public SearchActivity_.IntentBuilder_ isObject(Boolean isObject) {
            // A Boolean argument picks the Serializable overload of putExtra, so null can be
            // stored and then arrives as null in isObject.
            intent_.putExtra("isObject", isObject);
            return this;
        }

    }

}
