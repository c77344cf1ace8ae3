/*
 * Declares an empty final class in the app's root package, with no members.
 */
package com.zalnorex.bhost;

public final class AppMarker {
}
