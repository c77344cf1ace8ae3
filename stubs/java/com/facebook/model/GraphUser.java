// Stands in for the Facebook SDK 3.x GraphUser.
package com.facebook.model;

/**
 * The Facebook user a "me" request answers with; the app reads nothing of it.
 */
public interface GraphUser {
}
