// Part of the edmodo cropper stand-in: the crop window (CropOverlayView in the library), kept in bitmap pixels.
package com.edmodo.cropper;

import android.graphics.RectF;

/**
 * The part of the bitmap to keep, optionally held to an aspect ratio.
 */
final class CropWindow {

    /** The crop rectangle, in bitmap pixels. */
    final RectF rect = new RectF();
    /** The bitmap's bounds, in pixels. */
    final RectF bounds = new RectF();
    boolean fixedAspectRatio;
    int aspectRatioX = 1;
    int aspectRatioY = 1;

    public void setAspectRatioX(int aspectRatioX) {
        if (aspectRatioX <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        reset();
    }

    public void setAspectRatioY(int aspectRatioY) {
        if (aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioY = aspectRatioY;
        reset();
    }

    void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        reset();
    }

    void setBounds(float width, float height) {
        bounds.set(0, 0, width, height);
        reset();
    }

    /**
     * Centres the window on the bitmap with a 10% margin, at the aspect ratio if it is fixed.
     */
    void reset() {
        float width = bounds.width() * 0.8f;
        float height = bounds.height() * 0.8f;
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (width / ratio > height) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = bounds.centerX() - width / 2;
        float top = bounds.centerY() - height / 2;
        rect.set(left, top, left + width, top + height);
    }

    /**
     * Moves the window by (dx, dy) bitmap pixels, keeping it on the bitmap.
     */
    void move(float dx, float dy) {
        dx = Math.max(bounds.left - rect.left, Math.min(bounds.right - rect.right, dx));
        dy = Math.max(bounds.top - rect.top, Math.min(bounds.bottom - rect.bottom, dy));
        rect.offset(dx, dy);
    }

    /**
     * Moves the bottom-right corner by (dx, dy) bitmap pixels, keeping the aspect ratio if fixed.
     */
    void resize(float dx, float dy) {
        // The window may shrink to one bitmap pixel; the library keeps a larger minimum.
        float width = Math.max(1, Math.min(bounds.right - rect.left, rect.width() + dx));
        float height = Math.max(1, Math.min(bounds.bottom - rect.top, rect.height() + dy));
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (width / ratio > height) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        rect.right = rect.left + width;
        rect.bottom = rect.top + height;
    }
}
