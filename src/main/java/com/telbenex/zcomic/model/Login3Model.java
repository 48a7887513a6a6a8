/*
 * Runs third-party sign-in through Google, Facebook and Twitter and reports each outcome to one
 * LoginCallBack. The constructor prepares the Google client and hooks a Facebook result handler
 * into the shared LoginManager. Each login method then stores the caller's callback and starts its
 * provider's flow. Google and Facebook finish through the hosting screen's activity result, which
 * must be forwarded to onLogin3ActivityResult. Twitter reports through its own callback and also
 * passes values to the presenter's login3.
 */
package com.telbenex.zcomic.model;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;
import com.telbenex.baselibrary.log.LogUtil;
import com.telbenex.zcomic.login.login.LoginPresenter;
import com.telbenex.zcomic.login.login.TwitterLoginUtils;

import java.util.Arrays;

import retrofit2.Call;

public class Login3Model {
    private String TAG = "TwitterDemo";
    /**
     * Every login method overwrites this, so results go to the callback passed most recently; the
     * Facebook handler reads it when a result arrives, not at construction.
     */
    private LoginCallBack callBack;
    private LoginPresenter loginPresenter;
    private TwitterLoginUtils twitterLoginUtils;
    /**
     * Request codes that onLogin3ActivityResult compares against to decide which provider gets the
     * returned intent; googleLogin also starts its activity with GOOGLE_SIGN_IN.
     */
    private static final int FB_SIGN_IN = 64206;
    private static final int GOOGLE_SIGN_IN = 101;
    private static final int TWITTER_SIGN_IN = 103;
    private GoogleSignInClient mGoogleSignInClient;

    public Login3Model(LoginPresenter loginPresenter){
        this.loginPresenter = loginPresenter;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")//这里web_client_id填对应服务器端client id
                .requestEmail()
                .build();
        // The Google client is built only when the presenter has a view, and googleLogin checks
        // the same condition before using it.
        if (loginPresenter.getView()!=null) {
            mGoogleSignInClient = GoogleSignIn.getClient(loginPresenter.getView(), gso);//此处的mGoogleSignInClient就是Google登录的唯一操作入口
        }
        // The manager is static, so it is created once and shared by every instance, but each
        // construction registers one more handler with the LoginManager singleton.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A Facebook success passes the access token string as the uid argument.
                callBack.onLoginSuccess(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                callBack.onLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callBack.onLoginFailed(error.getMessage());
            }
        });
    }


    /**
     * The result comes back in the view's onActivityResult with GOOGLE_SIGN_IN and must be passed
     * on to onLogin3ActivityResult; nothing starts without a view.
     */
    public void googleLogin(LoginCallBack callBack) {
        this.callBack = callBack;
        if (loginPresenter.getView()!=null) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            loginPresenter.getView().startActivityForResult(signInIntent, GOOGLE_SIGN_IN);//请求码返回onActivityResult处理
        }
    }

    /**
     * Facebook登录
     *
     * @param activity
     */
    public void fbLogin(Activity activity, LoginCallBack callBack) {
        this.callBack = callBack;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        // With an unexpired token this signs out instead of logging in and reports nothing to the
        // callback, so a second call is needed to start a fresh login.
        if (isLoggedIn) {
            LoginManager.getInstance().logOut();

        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile", "user_friends"));
        }
    }

    /**
     * Facebook
     */
    public static CallbackManager callbackManager;

    public void twitterLogin(Activity activity, LoginCallBack callBack) {
        this.callBack = callBack;
        // This field is set only here, so a Twitter request code reaching onLogin3ActivityResult
        // relies on twitterLogin having run first.
        twitterLoginUtils = new TwitterLoginUtils(activity);
        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {

                String token = twitterSessionResult.data.getAuthToken().token;
                String secret = twitterSessionResult.data.getAuthToken().secret;
                String UserId = String.valueOf(twitterSessionResult.data.getUserId());
                Log.e(TAG, "twitter auth token received");
                LogUtil.e("UserId: " + UserId);
                // Success is reported with the numeric user ID as a string before the profile
                // request below is made.
                callBack.onLoginSuccess(UserId);
                loginPresenter.login3(LoginPresenter.TYPE_TWITTER, UserId);
                Log.e(TAG, "step2");
                String userName = twitterSessionResult.data.getUserName();
                /* 拿UserId来获取头像 */
                final Call<User> userResult = TwitterCore.getInstance().getApiClient().getAccountService()
                        .verifyCredentials(false, true, false);//true可以拿邮箱
                final TwitterAuthToken authToken = twitterSessionResult.data.getAuthToken();
                // The request runs asynchronously; on success login3 is called a second time, now
                // with the token instead of the user ID, and a failure is only logged.
                userResult.enqueue(new Callback<User>() {
                    @Override
                    public void success(Result<User> userResult) {
                        User user = userResult.data;
                        Log.e(TAG, "userMessage--->" + user.profileImageUrl);
                        loginPresenter.login3(LoginPresenter.TYPE_TWITTER, token);
                    }

                    @Override
                    public void failure(TwitterException e) {
                        LogUtil.e("login fail:" + e);
                    }
                });

            }

            @Override
            public void failure(TwitterException e) {
                LogUtil.e("login fail:" + e);
                callBack.onLoginFailed(e.getMessage());

            }
        });
    }


    public void onLogin3ActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_SIGN_IN) {
            // getResult throws ApiException when sign-in did not succeed, so every failed attempt
            // ends in the catch block.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    callBack.onLoginSuccess(account.getIdToken());
                }
            } catch (ApiException e) {
                int code = e.getStatusCode();
                // A network error gets a fixed message, and any other status passes the exception
                // message through.
                if (code == GoogleSignInStatusCodes.NETWORK_ERROR) {
                    callBack.onLoginFailed("Connection Failed");
                } else {
                    callBack.onLoginFailed(e.getMessage());
                }
            }
        }

        // These checks are independent of one another, and a request code that matches none of
        // them is ignored.
        if (requestCode == FB_SIGN_IN) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            twitterLoginUtils.getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }

    }

    public interface LoginCallBack {
        public void onLoginSuccess(String uid);
        public void onLoginFailed(String msg);
        public void onLoginCancel();
    }
}
