/*
 * Switch preference whose bound row lets every text label wrap over several lines instead of being
 * cut to one. After the normal binding, the row's view tree is walked and each TextView found is
 * reset.
 */
package com.zalnorex.bhost.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jraf.android.backport.switchwidget.SwitchPreference;

public class MultiLineSwitchPreference extends SwitchPreference {

	public MultiLineSwitchPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MultiLineSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiLineSwitchPreference(Context context) {
		super(context);
	}
	
	/**
	 * Recurses depth-first through nested groups, so labels at any depth are reached. A view that
	 * is neither a group nor a TextView is left unchanged.
	 */
	private void wrapTextViews(View layout){
		if(layout instanceof ViewGroup){
			ViewGroup vGroup = (ViewGroup) layout;
			 for(int i=0; i < vGroup.getChildCount(); i++){
	             wrapTextViews(vGroup.getChildAt(i));
	         }
		}else if(layout instanceof TextView){
			TextView text = (TextView) layout;
			text.setSingleLine(false);
			// Clearing the ellipsize mode stops long text from being truncated with an ellipsis
			// once multiple lines are allowed.
			text.setEllipsize(null);
		}
	}
	
	@Override
	protected void onBindView(View view) {
		// The superclass binds the row first, so these changes apply on top of its settings and
		// are not overwritten.
		super.onBindView(view);
		wrapTextViews(view);
	}

}
