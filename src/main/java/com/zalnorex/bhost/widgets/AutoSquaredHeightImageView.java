/*
 * ImageView measured with its width spec in both directions, giving square sizes whenever the
 * width is fixed.
 */
package com.zalnorex.bhost.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoSquaredHeightImageView extends ImageView {

	public AutoSquaredHeightImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoSquaredHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSquaredHeightImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height spec means an exact width of 300 pixels yields a
		// height of 300 pixels.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
