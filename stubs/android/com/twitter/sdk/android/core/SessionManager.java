/* Stand-in for Twitter Kit 3 (twitter-core), not served here: holds the signed-in session (in memory only). */
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }
}
