/* Stand-in for the Facebook SDK (facebook-core), not served here: only what zcomic calls. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
