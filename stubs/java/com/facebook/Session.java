// Stands in for the Facebook SDK 3.x Session: no Facebook sign-in; a session opens with an access token handed in.
package com.facebook;

import android.content.Context;

import java.util.ArrayList;

/**
 * A Facebook session: its state, access token and the callbacks told of state changes.
 * There is no sign-in service: openActiveSessionWithAccessToken opens one with a token the caller already holds.
 */
public class Session {

    static Session activeSession;
    /** Callbacks that follow whichever session is active (UiLifecycleHelper's). */
    static final ArrayList<StatusCallback> activeSessionCallbacks = new ArrayList<StatusCallback>();

    final Context context;
    final ArrayList<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    SessionState state = SessionState.CREATED;
    String accessToken;

    public Session(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    static void setActiveSession(Session session) {
        Session previous = activeSession;
        activeSession = session;
        for (StatusCallback callback : activeSessionCallbacks) {
            if (previous != null) {
                previous.removeCallback(callback);
            }
            if (session != null) {
                session.addCallback(callback);
            }
        }
    }

    /**
     * Makes a new session active and opens it with the given access token (null or empty: the login fails).
     *
     * @param callback also told of the session's changes; may be null
     */
    public static Session openActiveSessionWithAccessToken(Context context, String accessToken, StatusCallback callback) {
        Session session = new Session(context);
        setActiveSession(session);
        if (callback != null) {
            session.addCallback(callback);
        }
        session.open(accessToken);
        return session;
    }

    static void followActiveSession(StatusCallback callback) {
        if (!activeSessionCallbacks.contains(callback)) {
            activeSessionCallbacks.add(callback);
            if (activeSession != null) {
                activeSession.addCallback(callback);
            }
        }
    }

    static void unfollowActiveSession(StatusCallback callback) {
        activeSessionCallbacks.remove(callback);
        if (activeSession != null) {
            activeSession.removeCallback(callback);
        }
    }

    /**
     * Opens the session with the token; without a token the login fails.
     */
    final void open(String accessToken) {
        setState(SessionState.OPENING, null);
        if (accessToken == null || accessToken.length() == 0) {
            setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("No Facebook sign-in available"));
            return;
        }
        this.accessToken = accessToken;
        setState(SessionState.OPENED, null);
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final void closeAndClearTokenInformation() {
        accessToken = null;
        if (!state.isClosed()) {
            setState(SessionState.CLOSED, null);
        }
    }

    public final void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    void setState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }

    /**
     * Told of each change of a session's state.
     */
    public interface StatusCallback {

        void call(Session session, SessionState state, Exception exception);
    }
}
