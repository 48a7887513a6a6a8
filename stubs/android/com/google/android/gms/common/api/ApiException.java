/* Stand-in for Google Play services base (play-services-base), not served here: a failed call's status code; the message is
 * "<code>: " as the real one without a status message. */
package com.google.android.gms.common.api;

/**
 * The real class is built from a Status, not an int.
 */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": ");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
