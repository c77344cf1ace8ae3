// Part of the Facebook SDK stand-in: the GraphUser of an open session.
package com.facebook;

import com.facebook.model.GraphUser;

/**
 * The user signed in to a session; without a Graph API to ask, only the session is known.
 */
final class SessionUser implements GraphUser {

    final Session session;

    SessionUser(Session session) {
        this.session = session;
    }
}
