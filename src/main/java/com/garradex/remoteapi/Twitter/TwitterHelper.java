package com.garradex.remoteapi.Twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;
import com.garradex.remoteapi.PublicAPI;
import com.garradex.utils.CINQUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter implementation of PublicAPI over twitter4j OAuth. openSession opens the authorization page
 * in the browser, which comes back to the activity as garradex://twitter/<its class>; onResume then exchanges it
 * for the access token, kept in the "twitter" preferences. Every answer reaches the callback on the
 * UI thread, null meaning no session or no user.
 */
@EBean
public class TwitterHelper implements PublicAPI<TwitterHelper.TwitterCallback, TwitterHelper.TwitterCallback> {

    public interface TwitterCallback {
        void twitterResponse(Object response);
    }

    public static final String CALLBACK_URL = "garradex://twitter";

    // The settings garradex.twitter.key/secret/url replace these and Twitter's own endpoints.
    private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    @RootContext
    Context context;

    private static TwitterFactory factory() {
        ConfigurationBuilder builder = new ConfigurationBuilder()
                .setOAuthConsumerKey(System.getProperty("garradex.twitter.key", CONSUMER_KEY))
                .setOAuthConsumerSecret(System.getProperty("garradex.twitter.secret", CONSUMER_SECRET));
        String base = System.getProperty("garradex.twitter.url");
        if (base != null) {
            builder.setRestBaseURL(base + "/1.1/")
                    .setOAuthRequestTokenURL(base + "/oauth/request_token")
                    .setOAuthAuthorizationURL(base + "/oauth/authorize")
                    .setOAuthAccessTokenURL(base + "/oauth/access_token");
        }
        return new TwitterFactory(builder.build());
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("twitter", Context.MODE_PRIVATE);
    }

    /**
     * An open session answers at once with its token. Otherwise the answer comes through
     * onResume, after the browser returns; a failed request token answers null here.
     */
    @Background
    public void openSession(TwitterCallback callback) {
        if (isOpened()) {
            answer(callback, getAccessToken());
            return;
        }
        try {
            Twitter twitter = factory().getInstance();
            // Each activity comes back on its own path; the pending token is kept in the preferences,
            // so the instance that the browser's answer reaches can exchange it.
            RequestToken requestToken = twitter.getOAuthRequestToken(CALLBACK_URL + "/" + context.getClass().getSimpleName());
            prefs().edit().putString("request_token", requestToken.getToken())
                    .putString("request_secret", requestToken.getTokenSecret()).commit();
            // RequestToken.getAuthorizationURL reads twitter4j's global configuration, not this one.
            openAuthorization(twitter.getConfiguration().getOAuthAuthorizationURL() + "?oauth_token=" + requestToken.getToken());
        } catch (TwitterException e) {
            CINQUtils.cinqLog("TWITTER", "request token: " + e.getMessage(), Log.ERROR);
            answer(callback, null);
        }
    }

    @UiThread
    void openAuthorization(String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * activity is also the callback. Its intent carries the browser's answer when it holds the
     * pending request token; any other resume answers null.
     */
    public void onResume(Activity activity) {
        Uri uri = activity.getIntent().getData();
        String token = prefs().getString("request_token", null);
        if (token != null && uri != null && token.equals(uri.getQueryParameter("oauth_token"))) {
            RequestToken pending = new RequestToken(token, prefs().getString("request_secret", null));
            prefs().edit().remove("request_token").remove("request_secret").commit();
            requestAccessToken(pending, uri.getQueryParameter("oauth_verifier"), (TwitterCallback) activity);
        } else {
            answer((TwitterCallback) activity, null);
        }
    }

    @Background
    void requestAccessToken(RequestToken pending, String verifier, TwitterCallback callback) {
        try {
            AccessToken accessToken = factory().getInstance().getOAuthAccessToken(pending, verifier);
            prefs().edit().putString("token", accessToken.getToken())
                    .putString("secret", accessToken.getTokenSecret()).commit();
            answer(callback, accessToken);
        } catch (TwitterException e) {
            CINQUtils.cinqLog("TWITTER", "access token: " + e.getMessage(), Log.ERROR);
            answer(callback, null);
        }
    }

    @UiThread
    void answer(TwitterCallback callback, Object response) {
        callback.twitterResponse(response);
    }

    public AccessToken getActiveSession() {
        return isOpened() ? new AccessToken(getAccessToken(), prefs().getString("secret", null)) : null;
    }

    public Boolean isOpened() {
        return getAccessToken() != null;
    }

    /**
     * Answers the twitter4j.User of the stored token, or null.
     */
    @Background
    public void getUserID(TwitterCallback callback) {
        try {
            answer(callback, isOpened() ? factory().getInstance(getActiveSession()).verifyCredentials() : null);
        } catch (TwitterException e) {
            CINQUtils.cinqLog("TWITTER", "verify credentials: " + e.getMessage(), Log.ERROR);
            answer(callback, null);
        }
    }

    @Override
    public String getAccessToken() {
        return prefs().getString("token", null);
    }

    @Override
    public void setAccesToken(String accesToken) {
        prefs().edit().putString("token", accesToken).commit();
    }

    public void closeSession() {
        prefs().edit().clear().commit();
    }

    /**
     * The authorization runs in the browser, not for a result, so there is nothing to do here.
     */
    public void onActivityResult(Activity parentActivity, int requestCode, int resultCode, Intent data) {
    }
}
