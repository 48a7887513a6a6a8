/*
 * Wraps Twitter sign-in for one activity: authorization starts against that activity, and a single
 * lazily created TwitterAuthClient is kept so that the same client can later receive the activity
 * result.
 */
package com.telbenex.zcomic.login.login;

import android.app.Activity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Twitter登录工具类
 */
public class TwitterLoginUtils {
    private Activity activity;
    private TwitterAuthClient authClient;

    public TwitterLoginUtils(Activity activity) {
        this.activity = activity;
    }

    //开始Twitter授权，结果在onActivityResult里交给getTwitterAuthClient()处理
    public void setOnLoginByTwitterClick(Callback<TwitterSession> callback) {
        getTwitterAuthClient().authorize(activity, callback);
    }

    public TwitterAuthClient getTwitterAuthClient() {
        // The client is created on first use and then reused, so authorize and result handling go
        // through the same instance.
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }
        return authClient;
    }
}
