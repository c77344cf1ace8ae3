package com.zalnorex.bhost.util;

import android.graphics.Bitmap;

/**
 * Scales bitmaps down to fit a box, keeping their aspect ratio.
 */
public final class BitmapScaler {

    private BitmapScaler() {
    }

    /**
     * @return a bitmap no larger than maxWidth x maxHeight; the source itself
     * when it already fits. A scaled copy recycles the source.
     */
    public static Bitmap scaleToFit(Bitmap source, int maxWidth, int maxHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return source;
        }
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int newWidth = Math.max(1, Math.round(width * ratio));
        int newHeight = Math.max(1, Math.round(height * ratio));
        Bitmap scaled = Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }
}
