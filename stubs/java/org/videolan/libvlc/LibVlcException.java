// Stands in for LibVLC's LibVlcException.
package org.videolan.libvlc;

/**
 * Thrown when the player cannot be set up.
 */
public class LibVlcException extends Exception {

    public LibVlcException(String message) {
        super(message);
    }
}
