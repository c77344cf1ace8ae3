// Stands in for the Facebook SDK 3.x Response.
package com.facebook;

/**
 * The outcome of a Request: its error, if any.
 */
public class Response {

    final Request request;
    /** Why the request failed, or null. */
    final FacebookException error;

    Response(Request request, FacebookException error) {
        this.request = request;
        this.error = error;
    }
}
