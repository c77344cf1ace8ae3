// Stands in for the Facebook SDK 3.x FacebookException.
package com.facebook;

/**
 * A Facebook failure, handed to session callbacks.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
