/*
 * Fills in the context and activity fields of the view helper and makes its toast and dialog
 * methods asynchronous. Each overridden method posts a Runnable to a Handler that then calls the
 * parent version, so the call returns before anything is shown. The one-argument createDialogError
 * overloads are not overridden, but they call the two-argument versions, which are, so they are
 * deferred too.
 */
package com.garradex.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

public final class CINQViewUtils_
    extends CINQViewUtils
{

    /**
     * new Handler() binds to the Looper of the constructing thread, so posted work runs there.
     * Building this object on a thread without a Looper makes that constructor throw.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private CINQViewUtils_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity contextActivity_ = ((Activity) context_);
        }
        context = context_;
        // activity is set only for an Activity context and otherwise keeps its earlier value, null
        // on first init. The one-argument createCustomDialog therefore requires an Activity
        // context.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        }
    }

    public static CINQViewUtils_ getInstance_(Context context) {
        return new CINQViewUtils_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void createToast(final int idResource) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // A RuntimeException raised while showing the toast or dialog, such as a view
                // missing from the layout, is logged here and never reaches the caller.
                try {
                    CINQViewUtils_.super.createToast(idResource);
                } catch (RuntimeException e) {
                    Log.e("CINQViewUtils_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void createDialogMessage(final String message, final Context mContext) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    CINQViewUtils_.super.createDialogMessage(message, mContext);
                } catch (RuntimeException e) {
                    Log.e("CINQViewUtils_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void createDialogError(final int idResource, final Context mContext) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    CINQViewUtils_.super.createDialogError(idResource, mContext);
                } catch (RuntimeException e) {
                    Log.e("CINQViewUtils_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void createToast(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    CINQViewUtils_.super.createToast(message);
                } catch (RuntimeException e) {
                    Log.e("CINQViewUtils_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void createDialogError(final String error, final Context mContext) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    CINQViewUtils_.super.createDialogError(error, mContext);
                } catch (RuntimeException e) {
                    Log.e("CINQViewUtils_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
