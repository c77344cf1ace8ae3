/*
 * Adds no behavior to the support-library SimpleCursorAdapter; its constructor passes context,
 * layout, column names and view ids straight through.
 */
package com.zalnorex.bhost.callbacks;

import android.content.Context;
import android.support.v4.widget.SimpleCursorAdapter;

public class ItemAdapter extends SimpleCursorAdapter
{
	public ItemAdapter(Context context, int layout, String[] from, int[] to)
	{
		super(context, layout, from, to);
	}
}
