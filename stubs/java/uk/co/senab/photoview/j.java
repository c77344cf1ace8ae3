// Stands in for PhotoView's PhotoViewAttacher.OnViewTapListener (obfuscated as photoview.j; its tap arguments were lost).
package uk.co.senab.photoview;

/**
 * Told when the user taps the photo.
 */
public interface j {

    /**
     * onViewTap.
     */
    void a();
}
