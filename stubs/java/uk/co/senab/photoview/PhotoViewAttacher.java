// Stands in for PhotoView's PhotoViewAttacher: pinch zoom on an ImageView and a tap listener.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Attached to an ImageView: pinching zooms the picture (between 1x and 3x), a single tap calls the tap listener.
 */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    final ImageView imageView;
    final GestureDetector gestureDetector;
    final ScaleGestureDetector scaleDetector;
    final Matrix baseMatrix = new Matrix();
    final Matrix zoomMatrix = new Matrix();
    float scale = 1f;
    OnViewTapListener tapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        this.gestureDetector = new GestureDetector(imageView.getContext(), this);
        this.scaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
        imageView.setOnTouchListener(this);
    }

    /**
     * @param listener called on each single tap on the picture
     */
    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    /**
     * Unlike PhotoView, which also pans a zoomed picture by dragging and zooms on double tap, this
     * stub only pinch-zooms and reports single taps.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (tapListener != null) {
            tapListener.onViewTap();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            baseMatrix.set(imageView.getImageMatrix());
            zoomMatrix.set(baseMatrix);
            scale = 1f;
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = Math.max(1f / scale, Math.min(3f / scale, detector.getScaleFactor()));
        scale *= factor;
        zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        if (scale <= 1.001f) {
            zoomMatrix.set(baseMatrix);
            scale = 1f;
        }
        imageView.setImageMatrix(zoomMatrix);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Told when the user taps the photo (the tap's view and position are not passed on).
     */
    public interface OnViewTapListener {

        void onViewTap();
    }
}
