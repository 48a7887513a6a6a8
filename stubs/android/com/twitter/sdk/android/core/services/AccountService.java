/* Stand-in for Twitter Kit 3 (twitter-core), not served here: no network; verifyCredentials answers with the signed-in
 * session's user (its id, and Twitter's default profile image), posted on the main looper when enqueued. */
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {
    private static final String DEFAULT_PROFILE_IMAGE =
            "https://abs.twimg.com/sticky/default_profile_images/default_profile_normal.png";
    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new UserCall(new User(session.getUserId(), DEFAULT_PROFILE_IMAGE));
    }

    private static final class UserCall implements Call<User> {
        private final User user;
        private boolean executed;
        private boolean canceled;

        UserCall(User user) {
            this.user = user;
        }

        @Override
        public Response<User> execute() {
            executed = true;
            return Response.success(user);
        }

        @Override
        public void enqueue(Callback<User> callback) {
            executed = true;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(this, Response.success(user)));
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new UserCall(user);
        }

        @Override
        public Request request() {
            return new Request.Builder().url("https://api.twitter.com/1.1/account/verify_credentials.json").build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
