/*
 * FacebookHelper puts a Facebook SDK Session behind PublicAPI, with StatusCallback for opening and
 * GraphUserCallback for the user query. openSession builds and registers a new active session
 * asking for the email permission, but only when none is open. The hosting Activity must forward
 * its onActivityResult so the login outcome reaches the session. After that, getUserID sends an
 * asynchronous "me" request while the session is open. openSession and onActivityResult cast the
 * stored context to Activity.
 */
package com.garradex.remoteapi.Facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Session;
import com.garradex.remoteapi.PublicAPI;
import com.garradex.utils.CINQUtils;

import java.util.ArrayList;
import java.util.List;

public class FacebookHelper implements PublicAPI<Session.StatusCallback,Request.GraphUserCallback> {

    private Session session;
    private Context context;
    public FacebookHelper(Context context)
    {
        this.context=context;
        // The field is always null during construction, so the current active session is adopted,
        // and it may itself be null.
        if (session==null){
            session=Session.getActiveSession();
        }
    }

   public void openSession(Session.StatusCallback callback) {

       if (session == null || !session.isOpened()) {
           CINQUtils.cinqLog("FACEBOOK", "openFacebookSession: " + Session.getActiveSession(), Log.INFO);
           session = new Session.Builder((Activity) context).build();
           List<String> permissions = new ArrayList<String>();
           permissions.add("email");
           Session.OpenRequest request = new Session.OpenRequest((Activity) context).setPermissions(permissions).setCallback(callback);
           Session.setActiveSession(session);
           session.openForRead(request);
       }
    }

    public Session getActiveSession()
    {
        return session==null?null:session;
    }
    /**
     * The field is refreshed from Session.getActiveSession() before it is checked, so it follows
     * sessions replaced elsewhere.
     */
    public Boolean isOpened()
    {
        if (session==null)
            return false;

        session=Session.getActiveSession();
        return session.isOpened();
    }

    public void getUserID(Request.GraphUserCallback graphUserCallback)
    {
        if (session!=null){

            if (session!=null && session.isOpened()){
                Request.executeMeRequestAsync(session, graphUserCallback);
            }
        }
    }

    @Override
    public String getAccessToken() {
        return session==null?null:session.getAccessToken();
    }

    @Override
    public void setAccesToken(String accesToken) {
       if (session==null){
           // Setting the token is not implemented.
       }
    }

    public void closeSession()
    {
        if (session!=null){
            if (session.isOpened()){
                session.close();
            }
            CINQUtils.cinqLog("FACEBOOK"," helper close session: "+session, Log.DEBUG);

        }
    }

    public void onActivityResult(Activity parentActivity,int requestCode, int resultCode, Intent data)
    {
        // The session gets the stored context, not parentActivity.
        if (session!=null) session.onActivityResult((Activity) context, requestCode, resultCode, data);
    }


}
