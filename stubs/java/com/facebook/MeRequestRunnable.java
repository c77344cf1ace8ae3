// Part of the Facebook SDK stand-in: delivers a "me" request's answer.
package com.facebook;

/**
 * Runs on the main thread and answers the request's callback.
 */
final class MeRequestRunnable implements Runnable {

    final Request request;

    MeRequestRunnable(Request request) {
        this.request = request;
    }

    @Override
    public final void run() {
        request.deliver();
    }
}
