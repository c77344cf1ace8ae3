/*
 * On a message whose what is 0, binds the fragment's current preference screen to its list view,
 * and does nothing when that screen is null.
 */
package com.zalnorex.bhost.fragments;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceScreen;

final class PreferenceBindHandler extends Handler {

	final PreferenceListFragment fragment;

	PreferenceBindHandler(PreferenceListFragment fragment) {
		super();
		this.fragment = fragment;
	}

    @Override
    public final void handleMessage(Message msg) {
    	if (msg.what == 0) {
    		PreferenceScreen screen = fragment.getScreen();
    		if (screen != null) {
    			screen.bind(fragment.listView);
    		}
    	}
    }
}
