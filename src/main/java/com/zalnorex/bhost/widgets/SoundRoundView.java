/*
 * Draws a filled circle centred in the view whose diameter follows the latest amplitude, scaled
 * against the largest amplitude seen so far. The colour comes from the exampleColor attribute, red
 * by default, and can be changed later through setExampleColor.
 */
package com.zalnorex.bhost.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalnorex.bhost.R;

public class SoundRoundView extends View {
	private Paint paint;
	/**
	 * Starts at 1 and only ever grows, so the division in setAmplitude always has a divisor of at
	 * least 1.
	 */
	private int maxAmplitude = 1;
	private float amplitude;
	// Custom attributes
	private int color = Color.RED;

	public SoundRoundView(Context context) {
		super(context);
		initAttributes(null, 0);
	}

	public SoundRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs, 0);
	}

	public SoundRoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs, defStyle);
	}

	private void updatePaint() {
		paint.setColor(color);
	}

	private void initAttributes(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.SoundRoundView, defStyle, 0);

		color = a.getColor(R.styleable.SoundRoundView_exampleColor, color);

		a.recycle();
		paint = new Paint();
		paint.setAntiAlias(true);
		updatePaint();
	}

	public int getExampleColor() {
		return color;
	}

	public void setExampleColor(int color) {
		this.color = color;
		updatePaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, amplitude / 2,
				paint);
	}

	public void setAmplitude(int value) {
		if (maxAmplitude < value)
			maxAmplitude = value;

		// The diameter is a fraction of the view width: with width 200, max 80 and value 40 it is
		// 100 px, and onDraw uses half of that, 50, as the radius.
		amplitude = (float) (getWidth() * value) / maxAmplitude;

		postInvalidate();
	}
}
