/*
 * Subclass of ObjectActivity that wires its lifecycle and threading. onCreate injects Intent
 * extras, hides the title, obtains the CINQViewUtils_ and ClientAPI_ instances, and only then
 * calls the parent's onCreate and sets the layout. Every setContentView overload then binds the
 * view fields, attaches click listeners, runs the helpers' after-view hooks and calls getDetails.
 * All UI-facing overrides except updateTimer re-post the parent method onto handler_, and
 * hideLoading does so after 500 ms. updateTimer runs on BackgroundExecutor. IntentBuilder_ writes
 * the same extra keys that injectExtras_ reads.
 */
package com.garradex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.garradex.R;
import com.garradex.components.CustomCircleIndicator;
import com.garradex.components.LayoutRate;
import com.garradex.model.pojo.TypePojo;
import com.garradex.remoteapi.ClientAPI_;
import com.garradex.utils.CINQViewUtils_;

import java.util.Map;

public final class ObjectActivity_
    extends ObjectActivity
{

    /**
     * Created when the activity is instantiated, so it uses that thread's Looper. The wrappers
     * below post here so that calls made from background threads run on the activity's thread.
     */
    private Handler handler_ = new Handler();

    /**
     * The order matters here. Extras and helpers must be ready before the parent's onCreate runs,
     * and requestWindowFeature must come before any content is set. The setContentView call below
     * then triggers afterSetContentView_, which binds views and loads details.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_object);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        // Android requires this call before content is added to the window; calling it later
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewUtils = CINQViewUtils_.getInstance_(this);
        clientAPI = ClientAPI_.getInstance_(this);
    }

    /**
     * Runs after each setContentView overload. Because it ends in getDetails, every call that sets
     * content starts another details load.
     */
    private void afterSetContentView_() {
        scrollview = ((ScrollView) findViewById(R.id.scrollView1));
        img_more_list = ((ImageView) findViewById(R.id.img_more_list));
        txt_desc_short = ((WebView) findViewById(R.id.txt_desc_short));
        lout_root = ((RelativeLayout) findViewById(R.id.lout_root));
        txt_address = ((TextView) findViewById(R.id.txt_address));
        view_loading = ((FrameLayout) findViewById(R.id.view_loading));
        lout_lies_list = ((LinearLayout) findViewById(R.id.lout_lies_list));
        txt_name = ((TextView) findViewById(R.id.txt_name));
        layoutObjectRate = ((LayoutRate) findViewById(R.id.layoutObjectRate));
        txt_rated_count = ((TextView) findViewById(R.id.txt_rated_count));
        txt_lbl_address = ((TextView) findViewById(R.id.txt_lbl_address));
        txt_events_title = ((TextView) findViewById(R.id.txt_events_title));
        txt_dist = ((TextView) findViewById(R.id.txt_dist));
        txt_city = ((TextView) findViewById(R.id.txt_city));
        dealsViewPager = ((ViewPager) findViewById(R.id.dealsViewPager));
        newsLayout = ((RelativeLayout) findViewById(R.id.newsLayout));
        promoLayoutContainer = ((RelativeLayout) findViewById(R.id.promoLayoutContainer));
        lout_complements = ((LinearLayout) findViewById(R.id.lout_complements));
        lout_btn_call = ((LinearLayout) findViewById(R.id.lout_btn_call));
        lout_toscroll = ((RelativeLayout) findViewById(R.id.lout_toscroll));
        lout_btn_more = ((LinearLayout) findViewById(R.id.lout_btn_more));
        circleIndicator = ((CustomCircleIndicator) findViewById(R.id.circleIndicator));
        img_object = ((ImageView) findViewById(R.id.img_object));
        lout_btn_email = ((LinearLayout) findViewById(R.id.lout_btn_email));
        lout_content = ((RelativeLayout) findViewById(R.id.lout_content));
        txt_date = ((TextView) findViewById(R.id.txt_date));
        img_dist = ((ImageView) findViewById(R.id.img_dist));
        list_events = ((ListView) findViewById(R.id.list_events));
        subscribeDeals = ((LinearLayout) findViewById(R.id.subscribeDeals));
        lout_btn_website = ((LinearLayout) findViewById(R.id.lout_btn_website));
        unSubscribeDeals = ((LinearLayout) findViewById(R.id.unSubscribeDeals));
        txt_type = ((TextView) findViewById(R.id.txt_type));
        newsText = ((TextView) findViewById(R.id.newsText));
        txt_city_header = ((TextView) findViewById(R.id.txt_city_header));
        {
            // Each listener is attached only if the view exists in the current layout. A layout
            // without that button is skipped instead of causing a NullPointerException.
            View view = findViewById(R.id.lout_btn_more);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ObjectActivity_.this.lout_btn_more();
                    }

                });
            }
        }
        {
            // The route_driving, lout_report and route_walking views get listeners but are not
            // stored in fields.
            View view = findViewById(R.id.route_driving);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ObjectActivity_.this.route_driving();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.lout_btn_email);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ObjectActivity_.this.lout_btn_email();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.lout_btn_call);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ObjectActivity_.this.lout_btn_call();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.lout_btn_website);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ObjectActivity_.this.lout_btn_website();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.img_object);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ObjectActivity_.this.img_object();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.lout_report);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ObjectActivity_.this.lout_report();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.route_walking);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ObjectActivity_.this.route_walking();
                    }

                });
            }
        }
        ((CINQViewUtils_) viewUtils).afterSetContentView_();
        ((ClientAPI_) clientAPI).afterSetContentView_();
        getDetails();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload delegates to the platform first, so the views exist before
        // afterSetContentView_ looks them up.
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

    /**
     * onBackPressed only exists from API level 5. On older devices the back key is routed to it by
     * hand, and the event is still passed on to the superclass.
     */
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
     * The cast is unchecked because of erasure. A wrong type throws ClassCastException at the
     * assignment in injectExtras_, which is where it is caught.
     */
    private<T >T cast_(Object object) {
        return ((T) object);
    }

    /**
     * Reads five keys. A missing bundle or key leaves the field as it was. A value whose type does
     * not match the field's type is logged and also leaves the field unchanged.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                try {
                    id = cast_(extras_.get("id"));
                } catch (ClassCastException e) {
                    Log.e("ObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("callbackObjectID")) {
                try {
                    callbackObjectID = cast_(extras_.get("callbackObjectID"));
                } catch (ClassCastException e) {
                    Log.e("ObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("callbackFunction")) {
                try {
                    callbackFunction = cast_(extras_.get("callbackFunction"));
                } catch (ClassCastException e) {
                    Log.e("ObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("latitude")) {
                try {
                    latitude = cast_(extras_.get("latitude"));
                } catch (ClassCastException e) {
                    Log.e("ObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("longitude")) {
                try {
                    longitude = cast_(extras_.get("longitude"));
                } catch (ClassCastException e) {
                    Log.e("ObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * Re-injects the extras so the fields follow the new Intent. It does not reload details; that
     * only happens through setContentView or callGetDetails.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Returns at once, and the toast appears later on the handler's thread. A RuntimeException
     * thrown by the parent method is logged rather than propagated, which is the same for every
     * posted wrapper below.
     */
    @Override
    public void createToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.createToast(msg);
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * There are two overloads, for a text message and a string resource. Both are posted in the
     * same way, so they run in call order with the other posted wrappers.
     */
    @Override
    public void showSubscribeResponseMessage(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.showSubscribeResponseMessage(msg);
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void closeKeyboard(final View txt_view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.closeKeyboard(txt_view);
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showSubscribeResponseMessage(final int resId) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.showSubscribeResponseMessage(resId);
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void valideContent() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.valideContent();
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void updateSubTypeName(final String newTypeLabel) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.updateSubTypeName(newTypeLabel);
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * populateView and setLoading may be called from background callbacks. Posting here keeps
     * their view changes on the Looper thread.
     */
    @Override
    public void populateView() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.populateView();
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showConnectionDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.showConnectionDialog();
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void openKeyboard(final View txt_view) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.openKeyboard(txt_view);
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showOrNotUnsuscribeButton(final boolean is_suscribe) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.showOrNotUnsuscribeButton(is_suscribe);
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Posting means the parent's details request starts on the handler's thread after the
     * currently queued messages have run.
     */
    @Override
    public void callGetDetails() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.callGetDetails();
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Delayed by 500 ms. A setLoading(true) called within that window is posted with no delay and
     * runs first, so the hide still wins. For example, hideLoading at t=0 and setLoading(true) at
     * t=100 leave the loading view hidden at t=500.
     */
    @Override
    public void hideLoading() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.hideLoading();
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }, 500);
    }

    /**
     * The argument is a boxed Boolean and is passed unchanged to the parent method.
     */
    @Override
    public void setLoading(final Boolean isLoading) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.setLoading(isLoading);
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * The only override that runs off the handler. The parent's updateTimer executes on
     * BackgroundExecutor and returns before it finishes, so any view change it makes must go
     * through one of the posted wrappers.
     */
    @Override
    public void updateTimer(final Map<Integer, TypePojo> subs) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    ObjectActivity_.super.updateTimer(subs);
                } catch (RuntimeException e) {
                    Log.e("ObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * A fluent builder. Each setter stores an extra under the key that injectExtras_ reads back,
     * and returns the same builder so calls can be chained before start.
     */
    public static class IntentBuilder_ {

        private Context context_;
        /**
         * A single Intent is created once and changed by every setter. An Intent taken from get()
         * reflects any setter called afterwards.
         */
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ObjectActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags already set rather than adding to them.
         */
        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * When the context is not an Activity, this falls back to a plain start, so no result
         * comes back under requestCode.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public ObjectActivity_.IntentBuilder_ id(Integer id) {
            intent_.putExtra("id", id);
            return this;
        }

        public ObjectActivity_.IntentBuilder_ callbackObjectID(Integer callbackObjectID) {
            intent_.putExtra("callbackObjectID", callbackObjectID);
            return this;
        }

        public ObjectActivity_.IntentBuilder_ callbackFunction(String callbackFunction) {
            intent_.putExtra("callbackFunction", callbackFunction);
            return this;
        }

        /**
         * Latitude and longitude travel as Strings under their own keys. They are read back by
         * injectExtras_ into the fields of the same names.
         */
        public ObjectActivity_.IntentBuilder_ latitude(String latitude) {
            intent_.putExtra("latitude", latitude);
            return this;
        }

        public ObjectActivity_.IntentBuilder_ longitude(String longitude) {
            intent_.putExtra("longitude", longitude);
            return this;
        }

    }

}
