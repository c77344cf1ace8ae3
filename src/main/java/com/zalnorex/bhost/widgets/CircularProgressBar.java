/*
 * Draws a ProgressBar as a ring. Styled attributes set the stroke width and colours. onDraw sweeps
 * clockwise from twelve o'clock, first a translucent arc for secondary progress and then an opaque
 * arc for primary progress. Indeterminate mode is refused, so the drawn value always comes from
 * progress and max.
 */
package com.zalnorex.bhost.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zalnorex.bhost.R;

public class CircularProgressBar extends ProgressBar {

	private final Paint progressPaint = new Paint();
	private final Paint backgroundPaint = new Paint();
	private RectF boundsF;
	private Rect bounds;
	/**
	 * Ring thickness in pixels. It defaults to 10 when the attribute is absent, and stays 0 when
	 * the view is built with the context-only constructor.
	 */
	private int strokeWidth;
	
	public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttributes(attrs);
		initPaints();
	}
	
	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttributes(attrs);
		initPaints();
	}

	public CircularProgressBar(Context context) {
		super(context);
		initPaints();
	}
	
	private void initPaints(){
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setAntiAlias(true);
		bounds = new Rect();
		boundsF = new RectF();
	}
	
	private void setAttributes(AttributeSet attrs){
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.CustomCircularProgress);
		
		strokeWidth = a.getDimensionPixelSize(R.styleable.CustomCircularProgress_cpb_strokeWidth, 10);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(a.getColor(R.styleable.CustomCircularProgress_cpb_progressColor, Color.BLACK));
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setColor(a.getColor(R.styleable.CustomCircularProgress_cpb_backgroundColor, Color.RED));
		a.recycle();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		getDrawingRect(bounds);

		// The stroke is centred on the arc path, so insetting by half its width keeps it inside
		// the view. A 10 px stroke is inset by 5 px on each side, plus that side's padding.
		int halfPadding = strokeWidth >> 1;
		bounds.top += halfPadding + getPaddingTop();
		bounds.bottom -= halfPadding + getPaddingBottom();
		bounds.left += halfPadding + getPaddingLeft();
		bounds.right -= halfPadding + getPaddingRight();

		boundsF.left = bounds.left;
		boundsF.right = bounds.right;
		boundsF.top = bounds.top;
		boundsF.bottom = bounds.bottom;

		progressPaint.setAlpha(143);
		// The sweep is progress/max of a full turn, truncated to whole degrees: progress 25 with
		// max 100 gives 90 degrees.
		canvas.drawArc(boundsF, -90f,
				(int) (((float) getSecondaryProgress() / (float) getMax()) * 360f), false, progressPaint);
		progressPaint.setAlpha(255);
		canvas.drawArc(boundsF, -90f,
				(int) (((float) getProgress() / (float) getMax()) * 360f), false, progressPaint);
	}

	@Override
	public synchronized void setIndeterminate(boolean indeterminate) {
		// Always passes false whatever is asked, so the bar never switches to the indeterminate
		// animation.
		super.setIndeterminate(false);
	}

	public void setProgressColor(int progressColor) {
		progressPaint.setColor(getResources().getColor(progressColor));
		postInvalidate();
	}
}
