// Stands in for the image loader library's ImageLoadListener callback.
package com.imageloader.callbacks;

/**
 * Told whether an image load succeeded.
 */
public interface ImageLoadListener {

    void onImageLoaded();

    void onImageLoadFailed();
}
