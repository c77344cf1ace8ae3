/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package com.zalnorex.bhost.data;

public interface BhostMarker {
}
