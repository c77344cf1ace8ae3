/*
 * Holds the avatar ImageView, found once by id in a given view, together with a
 * HorizontalBoasterAdapter reference for later reuse.
 */
package com.zalnorex.bhost.adapters;

import android.view.View;
import android.widget.ImageView;

import com.zalnorex.bhost.R;

final class AvatarHolder {
	final HorizontalBoasterAdapter adapter;
	final ImageView avatar;

	public AvatarHolder(final HorizontalBoasterAdapter adapter, final View view) {
		super();
		this.adapter = adapter;
		this.avatar = (ImageView) view.findViewById(R.id.imageView_avatar);
	}
}
