/*
 * Connects the ListObjectActivity screen to its intent extras, layout views, helper objects and
 * main-thread posting, adding this wiring around the superclass logic. On creation, extras are
 * copied into superclass fields and the title bar is removed. The helpers are then fetched and the
 * layout is set, after which views are looked up and initScreen runs. Most UI-updating methods are
 * overridden to post the superclass call to a Handler, so other threads can call them and the real
 * work runs later on the thread that built the activity. The nested builder writes the same extra
 * keys that injectExtras_ reads back.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.garradex.R;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.remoteapi.ClientAPI_;
import com.garradex.utils.CINQViewUtils_;

import java.util.List;

import org.holoeverywhere.widget.Spinner;

/**
 * Declared final and intended as the concrete activity to launch, normally through
 * intent(context), so that the extras and views are filled in before the superclass code uses
 * them.
 */
public final class ListObjectActivity_
    extends ListObjectActivity
{

    /**
     * Built in a field initializer, so it is tied to the Looper of the thread that constructs the
     * activity, normally the main thread; every posted Runnable below runs there.
     */
    private Handler handler_ = new Handler();

    /**
     * The order matters: the extras and helpers must exist before super.onCreate runs, and the
     * layout is set only afterwards, which in turn triggers the view binding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_object);
    }

    /**
     * Runs before super.onCreate, so superclass code already sees injected extras and non-null
     * clientAPI and viewUtils.
     */
    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        // The platform requires window features to be requested before any content view is set;
        // calling this after setContentView would throw an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both helpers receive this activity as their context; their afterSetContentView_ hooks
        // are called later, once the layout exists.
        clientAPI = ClientAPI_.getInstance_(this);
        viewUtils = CINQViewUtils_.getInstance_(this);
    }

    /**
     * Called from every setContentView overload, so setting the layout again re-binds all view
     * fields and runs initScreen a second time.
     */
    private void afterSetContentView_() {
        view_loading = ((FrameLayout) findViewById(R.id.view_loading));
        lstFilterIcon = ((ListView) findViewById(R.id.lstFilterIcon));
        listEventObject = ((ListView) findViewById(R.id.listEventObject));
        spinner = ((Spinner) findViewById(R.id.spinner));
        {
            // The click listener is attached only if the layout contains this view; a layout
            // without it gets no filter handler, and the null check avoids a crash.
            View view = findViewById(R.id.lout_filter_affiche);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View viewParam) {
                        // Passes the view that was clicked, not the activity, to openFilter.
                        openFilter(viewParam);
                    }

                });
            }
        }
        ((ClientAPI_) clientAPI).afterSetContentView_();
        ((CINQViewUtils_) viewUtils).afterSetContentView_();
        // Runs last, after every view field and both helpers are bound, so initScreen can use them
        // all.
        initScreen();
    }

    /**
     * Each overload forwards to the platform first, so the views exist before afterSetContentView_
     * looks them up.
     */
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

    /**
     * Platforms below API level 5 do not route the back key to onBackPressed, so this forwards
     * only the first press of BACK; with a repeat count above 0, a held key does not call it
     * again. The event still goes on to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt()< 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point for launching this screen: for example, intent(ctx).search_keyword("x").start()
     * builds and sends the Intent in one chain.
     */
    public static ListObjectActivity_.IntentBuilder_ intent(Context context) {
        return new ListObjectActivity_.IntentBuilder_(context);
    }

    /**
     * The unchecked generic cast does nothing at runtime because of erasure. The real type check
     * is the one the language inserts where the result is assigned to a field, which still falls
     * inside the caller's try block.
     */
    private<T >T cast_(Object object) {
        return ((T) object);
    }

    /**
     * Sets a field only when its key is present. With no extras at all, or a missing key, the
     * field keeps its current value, which is its default on first creation.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // getExtras returns null when the Intent carries no extras, so nothing is injected in that
        // case.
        if (extras_!= null) {
            if (extras_.containsKey("callbackFunction")) {
                try {
                    // A wrong type stored under a key raises ClassCastException at this
                    // assignment. It is logged and that single field is skipped, while the other
                    // keys are still read.
                    callbackFunction = cast_(extras_.get("callbackFunction"));
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("search_flag")) {
                try {
                    search_flag = cast_(extras_.get("search_flag"));
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("search_date_start")) {
                try {
                    // The builder stores a primitive long, which comes back boxed as a Long, so
                    // this cast matches unless another sender used a different type for the key.
                    search_date_start = (Long) extras_.get("search_date_start");
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("search_filter")) {
                try {
                    search_filter = cast_(extras_.get("search_filter"));
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("function")) {
                try {
                    function = cast_(extras_.get("function"));
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("aLaffichesName")) {
                try {
                    aLaffichesName = cast_(extras_.get("aLaffichesName"));
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("search_keyword")) {
                try {
                    search_keyword = cast_(extras_.get("search_keyword"));
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("callbackObjectID")) {
                try {
                    callbackObjectID = cast_(extras_.get("callbackObjectID"));
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("search_interest")) {
                try {
                    // Paired with the builder's int parameter, which the Bundle returns boxed as
                    // an Integer.
                    search_interest = (Integer) extras_.get("search_interest");
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("search_lat")) {
                try {
                    search_lat = cast_(extras_.get("search_lat"));
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("id")) {
                try {
                    // The builder passes a boxed Integer here; overload resolution picks
                    // putExtra's Serializable form, and get returns that Integer.
                    id = cast_(extras_.get("id"));
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("search_lng")) {
                try {
                    search_lng = cast_(extras_.get("search_lng"));
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("id_list")) {
                try {
                    id_list = cast_(extras_.get("id_list"));
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("search_distance")) {
                try {
                    // Matches the builder's float parameter, which the Bundle returns boxed as a
                    // Float.
                    search_distance = (Float) extras_.get("search_distance");
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("search_date_end")) {
                try {
                    search_date_end = (Long) extras_.get("search_date_end");
                } catch (ClassCastException e) {
                    Log.e("ListObjectActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * Re-reads the extras whenever the intent is replaced. Keys absent from the new intent leave
     * the values from the previous one in place rather than resetting them.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Returns at once and shows or hides the loading view later on the handler's thread, so
     * callers must not expect the change to be visible when this returns.
     */
    @Override
    public void setLoading(final Boolean show) {
        // The Handler keeps posted Runnables in FIFO order, so two calls made in sequence from one
        // thread take effect in that same order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    // The qualified super call is needed because a bare super inside the anonymous
                    // Runnable would refer to Object, not to ListObjectActivity.
                    ListObjectActivity_.super.setLoading(show);
                } catch (RuntimeException e) {
                    // Any RuntimeException from the superclass is logged and swallowed, so a
                    // failed UI update does not crash the main thread, but the caller is not told
                    // of the failure.
                    Log.e("ListObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * The list is captured by reference and used only when the Runnable runs, so changes made to
     * it before then are seen by the adapter.
     */
    @Override
    public void setListAdapter(final List<ObjectPojo> pojos) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ListObjectActivity_.super.setListAdapter(pojos);
                } catch (RuntimeException e) {
                    Log.e("ListObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Same deferred pattern; an empty-result message posted after a later setListAdapter call
     * still runs after it, in posting order.
     */
    @Override
    public void showMessageSearchNotContent() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ListObjectActivity_.super.showMessageSearchNotContent();
                } catch (RuntimeException e) {
                    Log.e("ListObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void setListAdapterSpinner(final ArrayAdapter<String> adapterSpinner) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ListObjectActivity_.super.setListAdapterSpinner(adapterSpinner);
                } catch (RuntimeException e) {
                    Log.e("ListObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * The int is captured as a final copy, so the id used is the value passed at call time.
     */
    @Override
    public void setBehindSecondContentViewOnUI(final int id) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ListObjectActivity_.super.setBehindSecondContentViewOnUI(id);
                } catch (RuntimeException e) {
                    Log.e("ListObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void loadFilter() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ListObjectActivity_.super.loadFilter();
                } catch (RuntimeException e) {
                    Log.e("ListObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void setVisibleBarFilterSort(final Boolean isVisible) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ListObjectActivity_.super.setVisibleBarFilterSort(isVisible);
                } catch (RuntimeException e) {
                    Log.e("ListObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void setVisibilityLytFilterType() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ListObjectActivity_.super.setVisibilityLytFilterType();
                } catch (RuntimeException e) {
                    Log.e("ListObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void setVisibleSort() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ListObjectActivity_.super.setVisibleSort();
                } catch (RuntimeException e) {
                    Log.e("ListObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Each call posts its own Runnable, so calling this twice runs the superclass method twice;
     * nothing here limits it to a single run.
     */
    @Override
    public void loadAfterViewOnceTime() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ListObjectActivity_.super.loadAfterViewOnceTime();
                } catch (RuntimeException e) {
                    Log.e("ListObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void initAdapterFilterIcon() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ListObjectActivity_.super.initAdapterFilterIcon();
                } catch (RuntimeException e) {
                    Log.e("ListObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Deferred like the others, so it runs only after any Runnables already queued, such as an
     * earlier setListAdapter.
     */
    @Override
    public void setObjectArrayAdapter() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ListObjectActivity_.super.setObjectArrayAdapter();
                } catch (RuntimeException e) {
                    Log.e("ListObjectActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Collects extras on one Intent aimed at ListObjectActivity_; every setter returns the builder
     * so calls can be chained.
     */
    public static class IntentBuilder_ {

        private Context context_;
        /**
         * A single Intent is created per builder and changed in place, so every setter call and
         * every get call refer to the same object.
         */
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ListObjectActivity_.class);
        }

        /**
         * Returns the live Intent, not a copy, so setters called later still change what this
         * returned.
         */
        public Intent get() {
            return intent_;
        }

        /**
         * Uses setFlags, which replaces all flags set before rather than adding to them.
         */
        public ListObjectActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        /**
         * Launching from a Context that is not an Activity generally needs FLAG_ACTIVITY_NEW_TASK,
         * set through flags first.
         */
        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Only an Activity context can receive a result.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                // Falls back to a plain launch, so requestCode is ignored and no result comes
                // back.
                context_.startActivity(intent_);
            }
        }

        public ListObjectActivity_.IntentBuilder_ callbackFunction(String callbackFunction) {
            intent_.putExtra("callbackFunction", callbackFunction);
            return this;
        }

        /**
         * A Boolean object selects putExtra's Serializable overload; injectExtras_ reads it back
         * through the generic cast into search_flag.
         */
        public ListObjectActivity_.IntentBuilder_ search_flag(Boolean search_flag) {
            intent_.putExtra("search_flag", search_flag);
            return this;
        }

        /**
         * The primitive long is stored as-is; injectExtras_ reads it back through an explicit Long
         * cast.
         */
        public ListObjectActivity_.IntentBuilder_ search_date_start(long search_date_start) {
            intent_.putExtra("search_date_start", search_date_start);
            return this;
        }

        public ListObjectActivity_.IntentBuilder_ search_filter(String search_filter) {
            intent_.putExtra("search_filter", search_filter);
            return this;
        }

        public ListObjectActivity_.IntentBuilder_ function(String function) {
            intent_.putExtra("function", function);
            return this;
        }

        public ListObjectActivity_.IntentBuilder_ aLaffichesName(String aLaffichesName) {
            intent_.putExtra("aLaffichesName", aLaffichesName);
            return this;
        }

        public ListObjectActivity_.IntentBuilder_ search_keyword(String search_keyword) {
            intent_.putExtra("search_keyword", search_keyword);
            return this;
        }

        public ListObjectActivity_.IntentBuilder_ callbackObjectID(String callbackObjectID) {
            intent_.putExtra("callbackObjectID", callbackObjectID);
            return this;
        }

        /**
         * The primitive int selects putExtra(String, int), which is why the reader casts to
         * Integer.
         */
        public ListObjectActivity_.IntentBuilder_ search_interest(int search_interest) {
            intent_.putExtra("search_interest", search_interest);
            return this;
        }

        public ListObjectActivity_.IntentBuilder_ search_lat(String search_lat) {
            intent_.putExtra("search_lat", search_lat);
            return this;
        }

        public ListObjectActivity_.IntentBuilder_ id(Integer id) {
            intent_.putExtra("id", id);
            return this;
        }

        public ListObjectActivity_.IntentBuilder_ search_lng(String search_lng) {
            intent_.putExtra("search_lng", search_lng);
            return this;
        }

        /**
         * Like id, this boxed Integer goes through the Serializable overload, and a null argument
         * is stored as a null extra under the key.
         */
        public ListObjectActivity_.IntentBuilder_ id_list(Integer id_list) {
            intent_.putExtra("id_list", id_list);
            return this;
        }

        /**
         * The primitive float is stored with putExtra(String, float) and read back as Float.
         */
        public ListObjectActivity_.IntentBuilder_ search_distance(float search_distance) {
            intent_.putExtra("search_distance", search_distance);
            return this;
        }

        /**
         * Pairs with search_date_start; both are stored as primitive longs under their own keys.
         */
        public ListObjectActivity_.IntentBuilder_ search_date_end(long search_date_end) {
            intent_.putExtra("search_date_end", search_date_end);
            return this;
        }

    }

}
