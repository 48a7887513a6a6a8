/* Stand-in for Twitter Kit 3 (twitter-core), not served here: only what zcomic calls. */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;
}
