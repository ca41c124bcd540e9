/*
 * Sets up HomeActivity. Before the parent's onCreate runs, it drops the title bar and sets
 * clientAPI and viewUtils, then loads activity_home_front. Each setContentView overload binds the
 * lists, the event switcher, the tabs and the loading view, attaches six click handlers, readies
 * both helpers and ends with initViews. Most UI-facing methods are overridden to post the parent's
 * body to a Handler made with the activity, so callers return at once and the work runs later on
 * that thread. updateTimer instead runs on a BackgroundExecutor thread, and a RuntimeException in
 * any deferred body is logged and swallowed.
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
import android.widget.ViewSwitcher;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.garradex.R;
import com.garradex.model.pojo.ObjectPojo;
import com.garradex.remoteapi.ClientAPI_;
import com.garradex.utils.CINQViewUtils_;

import java.util.List;

public final class HomeActivity_
    extends HomeActivity
{

    /**
     * Created with the activity, so every runnable posted here runs on the Looper of the thread
     * that constructed it.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_front);
    }

    private void init_(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        clientAPI = ClientAPI_.getInstance_(this);
        // Both helpers are set before the parent's onCreate, so they already exist when it runs.
        viewUtils = CINQViewUtils_.getInstance_(this);
    }

    private void afterSetContentView_() {
        listHomeEvent = ((ListView) findViewById(R.id.listHomeEvent));
        lstSearchCity = ((ListView) findViewById(R.id.lstSearchCity));
        switchEvent = ((ViewSwitcher) findViewById(R.id.switchEvent));
        view_loading = ((FrameLayout) findViewById(R.id.view_loading));
        lineAffiche = ((View) findViewById(R.id.view_line_affiche));
        lineCategory = ((View) findViewById(R.id.view_line_category));
        tabBar = ((LinearLayout) findViewById(R.id.lout_tabbar));
        tabAffiche = ((FrameLayout) findViewById(R.id.lout_tab_affiche));
        {
            // Each handler is attached only when the layout has that id; otherwise it is skipped
            // without error.
            View view = findViewById(R.id.loutPrevious);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeActivity_.this.loadPreviousSwitcher(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.loutNext);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeActivity_.this.loadNextSwitcher(view);
                    }

                });
            }
        }
        {
            // The switcher is both bound to the switchEvent field and given a click handler that
            // calls the switchEvent() method.
            View view = findViewById(R.id.switchEvent);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeActivity_.this.switchEvent();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.lout_tab_explorer);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeActivity_.this.loadTabCategory(view);
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.lout_tab_afficher);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeActivity_.this.loadTabAffiche(view);
                    }

                });
            }
        }
        {
            // Calls the HomeActivity method named lout_see_events, which takes no view argument.
            View view = findViewById(R.id.lout_see_events);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HomeActivity_.this.lout_see_events();
                    }

                });
            }
        }
        ((ClientAPI_) clientAPI).afterSetContentView_();
        ((CINQViewUtils_) viewUtils).afterSetContentView_();
        // initViews runs last, once every view, click handler and helper above is in place.
        initViews();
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

    @Override
    public void setListAdapter(final List<ObjectPojo> pojos) {
        // The list is handed to the parent only when the runnable runs, so any changes made to it
        // between this call and then are what setListAdapter sees.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    HomeActivity_.super.setListAdapter(pojos);
                } catch (RuntimeException e) {
                    Log.e("HomeActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void setLoading(final Boolean show) {
        // Runnables on one handler run in the order they were posted, so a show followed by a hide
        // ends with the view hidden.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    HomeActivity_.super.setLoading(show);
                } catch (RuntimeException e) {
                    Log.e("HomeActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void loadOnceTimeInUiThread() {
        // Each call posts its own runnable, so the parent's body runs once per call, on the
        // handler's thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    HomeActivity_.super.loadOnceTimeInUiThread();
                } catch (RuntimeException e) {
                    Log.e("HomeActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void loadObjectOnSwitcher(final View view) {
        // The view passed in is captured and given to the parent when the runnable runs, not at
        // the time of this call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    HomeActivity_.super.loadObjectOnSwitcher(view);
                } catch (RuntimeException e) {
                    Log.e("HomeActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void updateTimer(final TextView txt_type, final ObjectPojo objPojo) {
        // Unlike the other overrides, the parent's updateTimer runs on a BackgroundExecutor thread
        // rather than through the handler, so this returns before it starts, and its body runs off
        // the thread that built the activity.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    HomeActivity_.super.updateTimer(txt_type, objPojo);
                } catch (RuntimeException e) {
                    Log.e("HomeActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void updateSubTypeName(final TextView txt_type, final String name) {
        // Posted to the handler, so the parent's body runs on the activity's thread even when this
        // is called from a BackgroundExecutor thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    HomeActivity_.super.updateSubTypeName(txt_type, name);
                } catch (RuntimeException e) {
                    Log.e("HomeActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void updateDataAfter30Minutes() {
        // Nothing here waits: the parent's body is queued on the handler at once and runs as soon
        // as the handler reaches it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    HomeActivity_.super.updateDataAfter30Minutes();
                } catch (RuntimeException e) {
                    Log.e("HomeActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, HomeActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags already on the intent rather than adding to them.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // A non-Activity context cannot receive a result, so the intent is started plainly
            // instead.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
