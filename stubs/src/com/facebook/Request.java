/* Stands in for Facebook SDK 3's com.facebook.Request: the /me request answers the session's account (see Session),
   its callback posted to the main looper as the SDK's async request does. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Response response = session.isOpened() ? new Response(session.me, null)
                    : new Response(null, "An open Session must be provided");
            callback.onCompleted(response.graphObject == null ? null : new GraphUser(response.graphObject), response);
        });
    }
}
