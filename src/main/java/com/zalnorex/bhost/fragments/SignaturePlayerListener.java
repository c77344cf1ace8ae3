package com.zalnorex.bhost.fragments;

import android.view.View;
import android.widget.Checkable;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.callbacks.ChannelCallbacks;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.media.AudioPlayer;

final class SignaturePlayerListener implements ChannelCallbacks {
    final BoasterProfileFragment fragment;
    final View view;

    SignaturePlayerListener(BoasterProfileFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onChannelAdded(BhostItem item) {
        ((Checkable) this.view.findViewById(R.id.button_play_signature)).setChecked(false);
    }

    @Override
    public final void onChannelRemoved(BhostItem item) {
        AudioPlayer player = AudioPlayer.getInstance(this.fragment.context);
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public final void onChannelSelected(BhostItem item) {
    }

    @Override
    public final void onLoadComplete() {
    }

    @Override
    public final void onLoadStart() {
    }
}
