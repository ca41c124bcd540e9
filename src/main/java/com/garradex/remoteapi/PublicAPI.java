/*
 * Contract for a social-login provider: T is the session-open callback type, U the user-ID
 * callback type, and API lists the supported providers.
 */
package com.garradex.remoteapi;

import android.app.Activity;
import android.content.Intent;

public interface PublicAPI <T,U>{

    enum API{
        FACEBOOK,
        TWITTER
    }
    void openSession(T callback);
    <S> S getActiveSession();
    Boolean isOpened();
    void getUserID(U callback);
    String getAccessToken();
    void setAccesToken(String token);
    void closeSession();
    void onActivityResult(Activity parentActivity,int requestCode, int resultCode, Intent data);

}
