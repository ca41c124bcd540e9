/*
 * ClientAPI_ is a singleton subclass of ClientAPI that moves each remote-call method onto
 * AndroidAnnotations' BackgroundExecutor, so the caller's thread returns at once. Each override
 * wraps the matching ClientAPI method in a Runnable, calls it through the qualified super, and
 * logs and swallows any RuntimeException. Because these methods return void, results can only come
 * back through the ResponseAPI callback, or through the list passed in. getInstance_ builds the
 * single instance lazily with the application context. Construction sets the inherited _context
 * and viewUtils fields, then runs initClass.
 */
package com.garradex.remoteapi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.garradex.model.pojo.LocationPojo;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDefault;
import com.garradex.utils.CINQViewUtils_;

import java.io.File;
import java.util.List;

public final class ClientAPI_
    extends ClientAPI
{

    /**
     * Only the private constructor sets this field, and it is only reached from getInstance_, so
     * it holds whatever getApplicationContext() returned on the first call.
     */
    private Context context_;
    private static ClientAPI_ instance_;

    /**
     * Private, so getInstance_ is the only way to get an instance, and the init_ setup runs once
     * per instance.
     */
    private ClientAPI_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * viewUtils is cast back to CINQViewUtils_ here, which holds because init_ fills it from
     * CINQViewUtils_.getInstance_.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((CINQViewUtils_)viewUtils).afterSetContentView_();
        }
    }

    /**
     * The context must be an Activity for this cast to succeed; nothing here checks it first.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * The order matters: initClass runs only after _context and viewUtils are assigned, so
     * anything it does sees both fields already set.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_;
            context_ = ((Activity) this.context_);
        }
        _context = context_;
        // The same context is used here as for _context, so the view utils and the client share
        // one context.
        viewUtils = CINQViewUtils_.getInstance_(context_);
        initClass();
    }

    /**
     * Only the first call uses its argument, and that argument must be non-null because
     * getApplicationContext() is called on it. For example, if Activity A calls first, the
     * application context is stored; a later call from Activity B gets the same instance, still
     * holding A's application context.
     */
    public static ClientAPI_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ClientAPI_(context.getApplicationContext());
        }
        return instance_;
    }

    /**
     * This leaves the stored context as it is, so the instance keeps the context it was built
     * with.
     */
    public void rebind(Context context) {
    }

    /**
     * The call is queued and returns before any network work starts, so callers must not read
     * results until the callback fires.
     */
    public void makeRequest(final String uri, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // A qualified ClientAPI_.super is needed because a plain super inside the
                    // anonymous Runnable would refer to the Runnable's own superclass. Calling
                    // makeRequest without super would reach this override again and queue a new
                    // task each time instead of doing the request.
                    ClientAPI_.super.makeRequest(uri, callback);
                } catch (RuntimeException e) {
                    // Only RuntimeException is caught, so Errors still reach the executor thread.
                    // When one is caught, this wrapper does not notify the callback, so callers
                    // wait for nothing.
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Same queue-and-return pattern as makeRequest; query and callback are final so the Runnable
     * can capture them.
     */
    public void delete_favs(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.delete_favs(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * The query object is read on the background thread after this returns, so changing it
     * afterwards can change the request that is sent.
     */
    public void get_providers(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.get_providers(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * The call is queued like the others, so it does not delay the caller.
     */
    public void log_action(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.log_action(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * put_favs and delete_favs are queued independently, and nothing in this class waits for one
     * to finish before the next runs.
     */
    public void put_favs(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.put_favs(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * initModel takes only a callback; like the others, it returns at once.
     */
    public void initModel(final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.initModel(callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * No callback is passed: the list reference itself goes to the background thread. The caller
     * should not expect it to be filled when this method returns, and should not change it while
     * the task may still be running.
     */
    public void getLastLocationsSearch(final List<LocationPojo> locationList) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.getLastLocationsSearch(locationList);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * The query is passed by reference to the background task, like the other query-based calls.
     */
    public void get_locations(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.get_locations(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * objectId and email are captured as final locals and passed unchanged to
     * ClientAPI.sendSubscribe on the background thread.
     */
    public void sendSubscribe(final String objectId, final String email, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.sendSubscribe(objectId, email, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Mirrors sendSubscribe with the same captured arguments; the two calls are not ordered
     * against each other.
     */
    public void unsendSubscribe(final String objectId, final String email, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.unsendSubscribe(objectId, email, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * The login result can only arrive through the callback, since this returns before the request
     * runs.
     */
    public void login(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.login(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void put_rate(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.put_rate(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Queued like login, with no result returned on the caller's thread.
     */
    public void send_pwd(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.send_pwd(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void get_local(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.get_local(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void send_report(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.send_report(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Same wrapper; a RuntimeException inside getListObjects only reaches the log.
     */
    public void getListObjects(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.getListObjects(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void get_profile(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.get_profile(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Even configuration calls are moved off the caller's thread, so any values they load are not
     * available right after the call.
     */
    public void callGetVarsConst(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.callGetVarsConst(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * create_profile and update_profile can run concurrently if both are queued.
     */
    public void create_profile(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.create_profile(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void get_details(final QueryParamsAPIDefault query, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.get_details(query, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * The File is opened on the background thread, so it must still exist and be readable when the
     * task runs, not only when this method is called.
     */
    public void update_profile(final QueryParamsAPIDefault query, final File image, final ResponseAPI callback) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ClientAPI_.super.update_profile(query, image, callback);
                } catch (RuntimeException e) {
                    Log.e("ClientAPI_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
