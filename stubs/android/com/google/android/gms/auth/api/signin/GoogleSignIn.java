/* Stand-in for Google Sign-In (play-services-auth), not served here: only what zcomic calls; no network, no account picker.
 * getSignInIntent() is an intent for the action "com.google.android.gms.auth.GOOGLE_SIGN_IN" that nothing here answers;
 * the caller starts it for result. getSignedInAccountFromIntent reads the result Intent's extras:
 *   "id_token" (String)    present -> a successful Task with that account;
 *   "status_code" (int)    otherwise the Task fails with an ApiException of this code
 *                          (default 12501 SIGN_IN_CANCELLED, also for a null Intent; 7 is NETWORK_ERROR). */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.getStringExtra("id_token") != null) {
            return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("id_token")));
        }
        int statusCode = data == null ? GoogleSignInStatusCodes.SIGN_IN_CANCELLED
                : data.getIntExtra("status_code", GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
        return Tasks.forException(new ApiException(statusCode));
    }
}
