package com.zalnorex.bhost.sync;

/**
 * Receives the outcome of an {@link ApiRequest}, on the UI thread.
 * <p/>
 * Besides the request types, type -96 tells that the server is under maintenance
 * (the request was aborted); status 10012 tells that no network is available.
 */
public interface RequestCallback {

    /**
     * @param type   the request type
     * @param result what the response stored, or the response body, per type
     */
    void onRequestSuccess(int type, Object result);

    /**
     * @param type    the request type
     * @param status  the HTTP status, or 10012 when no network is available
     * @param body    the response body (a String), or null
     * @param payload the request payload
     */
    void onRequestError(int type, int status, Object body, Object payload);
}
