// Stands in for the Facebook SDK 3.x Request: only the "me" request, answered from the session without network.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/**
 * A "me" request: answers, on the main thread, with the user of its session if the session is open.
 */
public class Request {

    final Session session;
    final GraphUserCallback callback;

    Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * Answers the callback on the main thread.
     */
    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new MeRequestRunnable(this));
    }

    final void deliver() {
        if (callback == null) {
            return;
        }
        if (session != null && session.isOpened()) {
            callback.onCompleted(new SessionUser(session), new Response(this, null));
        } else {
            callback.onCompleted(null, new Response(this, new FacebookException("Session is not open")));
        }
    }

    /**
     * Told of the answer to a "me" request.
     */
    public interface GraphUserCallback {

        void onCompleted(GraphUser user, Response response);
    }
}
