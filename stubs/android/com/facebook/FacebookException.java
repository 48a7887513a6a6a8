/* Stand-in for the Facebook SDK (facebook-core), not served here: only what zcomic calls. */
package com.facebook;

/**
 * The SDK class also has no-argument, cause and format-argument constructors.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
