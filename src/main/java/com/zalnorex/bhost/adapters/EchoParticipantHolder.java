/*
 * Holds the name text view and avatar image view of one participant row, looked up once from the
 * row view, with the adapter that built it.
 */
package com.zalnorex.bhost.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;

public final class EchoParticipantHolder {

	final TextView nameView;
	final EchoParticipantAdapter adapter;
	final ImageView avatarView;
	
	public EchoParticipantHolder(EchoParticipantAdapter adapter, View view) {
		this.adapter = adapter;
		nameView = (TextView) view.findViewById(R.id.textView_name);
		avatarView = (ImageView) view.findViewById(R.id.imageView_avatar);
	}
}
