// Stands in for the edmodo cropper 1.0's CropImageView: an ImageView with a movable crop window over the bitmap.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap with a crop window: drag inside the window to move it, near its bottom-right corner to resize it.
 */
public class CropImageView extends ImageView {

    /** The crop window (mCropOverlayView). */
    final CropWindow cropWindow = new CropWindow();

    Bitmap bitmap;
    final Paint borderPaint = new Paint();
    final Paint shadePaint = new Paint();
    final RectF viewRect = new RectF();
    boolean resizing;
    float lastX;
    float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        // Attributes reach only ImageView; the library's own guideline and aspect-ratio attributes
        // are not read here.
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3);
        shadePaint.setColor(0xB0000000);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        if (bitmap != null) {
            cropWindow.setBounds(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Sets the crop window's aspect ratio, kept while the ratio is fixed.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        cropWindow.setAspectRatioX(aspectRatioX);
        cropWindow.setAspectRatioY(aspectRatioY);
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        cropWindow.setFixedAspectRatio(fixedAspectRatio);
        invalidate();
    }

    /**
     * @return the part of the bitmap inside the crop window
     */
    public Bitmap getCroppedImage() {
        RectF rect = cropWindow.rect;
        int x = Math.max(0, Math.round(rect.left));
        int y = Math.max(0, Math.round(rect.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(rect.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(rect.height())));
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /**
     * Maps the crop window from bitmap pixels to view coordinates.
     */
    RectF windowOnView() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(viewRect, cropWindow.rect);
        return viewRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF window = windowOnView();
        canvas.drawRect(0, 0, getWidth(), window.top, shadePaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, shadePaint);
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF window = windowOnView();
                float reach = 48 * getResources().getDisplayMetrics().density;
                // Only the bottom-right corner resizes; the library offers a handle on each corner
                // and edge.
                resizing = Math.abs(event.getX() - window.right) < reach && Math.abs(event.getY() - window.bottom) < reach;
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] delta = {event.getX() - lastX, event.getY() - lastY};
                Matrix inverse = new Matrix();
                getImageMatrix().invert(inverse);
                inverse.mapVectors(delta);
                if (resizing) {
                    cropWindow.resize(delta[0], delta[1]);
                } else {
                    cropWindow.move(delta[0], delta[1]);
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
