/*
 * ImageView that sizes itself to the full display width and to a 16:9 height from that width,
 * cropping the image to fill the box.
 */
package com.zalnorex.bhost.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

public class AutoAdjustHeight16_9ImageView extends ImageView {

	public AutoAdjustHeight16_9ImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoAdjustHeight16_9ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoAdjustHeight16_9ImageView(Context context) {
		super(context);
	}
	
	@SuppressWarnings("deprecation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the whole default display's width and ignores both measure specs, so the view is
        // as wide as the screen even inside a narrower parent.
        int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // Integer division truncates: a width of 1080 gives 9720 / 16 = 607 pixels of height.
        setMeasuredDimension(width, width * 9 / 16);
        // Reapplied on each measure so the image always fills the 16:9 box.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

}
