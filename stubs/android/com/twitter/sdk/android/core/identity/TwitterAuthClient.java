/* Stand-in for Twitter Kit 3 (twitter-core), not served here: only what zcomic calls; no network, no authorize screen.
 * authorize starts, for result with request code 140 (TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE), an intent for the action
 * "com.twitter.sdk.android.AUTHORIZE" that nothing here answers. onActivityResult reads the result Intent's extras
 * "token" (String), "secret" (String), "user_id" (long), "user_name" (String): RESULT_OK with a token -> the session becomes
 * the active one and the callback gets success(Result<TwitterSession>); otherwise failure(TwitterException). */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent("com.twitter.sdk.android.AUTHORIZE"), TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("token") != null) {
            TwitterSession session = new TwitterSession(
                    new TwitterAuthToken(data.getStringExtra("token"), data.getStringExtra("secret")),
                    data.getLongExtra("user_id", 0), data.getStringExtra("user_name"));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session, null));
        } else {
            callback.failure(new TwitterException(resultCode == Activity.RESULT_CANCELED
                    ? "Authorization failed, request was canceled." : "Failed to get authorization, bundle incomplete"));
        }
    }
}
