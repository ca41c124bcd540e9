/* Stands in for Facebook SDK 3's com.facebook.Session, a sign-in service, plainly: no login screen; the session opens
   for the account a run names in the system property garradex.facebook.account ("id,firstName,lastName,email"), and
   with none set the login ends as a cancelled one does (CLOSED_LOGIN_FAILED). As in the SDK, every state change is
   posted to the main looper for the StatusCallback. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Session build() {
            return new Session();
        }
    }

    public static final class OpenRequest {

        private List<String> permissions = Collections.emptyList();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static Session activeSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionState state = SessionState.CREATED;
    private StatusCallback callback;
    private String accessToken;
    /** The account's answer to /me. */
    Map<String, Object> me;

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public void openForRead(OpenRequest request) {
        callback = request.callback;
        String account = System.getProperty("garradex.facebook.account");
        boolean email = request.permissions.contains("email");
        change(SessionState.OPENING, null);
        handler.post(() -> {
            if (account == null) {
                change(SessionState.CLOSED_LOGIN_FAILED, new Exception("User canceled log in."));
                return;
            }
            String[] fields = account.split(",", -1);
            me = new HashMap<String, Object>();
            me.put("id", fields[0]);
            me.put("first_name", fields[1]);
            me.put("last_name", fields[2]);
            if (email && fields.length > 3 && !fields[3].isEmpty()) {
                me.put("email", fields[3]);
            }
            accessToken = "fbtoken-" + fields[0];
            change(SessionState.OPENED, null);
        });
    }

    private void change(SessionState newState, Exception exception) {
        state = newState;
        if (callback != null) {
            handler.post(() -> callback.call(this, newState, exception));
        }
    }

    /** No login activity is started, so no result is this session's. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public SessionState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void close() {
        if (state.isOpened()) {
            change(SessionState.CLOSED, null);
        }
    }

    @Override
    public String toString() {
        return "{Session state:" + state + "}";
    }
}
