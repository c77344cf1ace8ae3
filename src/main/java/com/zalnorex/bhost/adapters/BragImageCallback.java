/*
 * Picasso load callback for a brag row: it makes the holder's attached image view visible once the
 * image loads, and a failed load leaves that view's visibility unchanged.
 */
package com.zalnorex.bhost.adapters;

import android.view.View;

import com.zalnorex.bhost.adapters.cells.BragHolder;

final class BragImageCallback implements com.squareup.picasso.Callback {

    final BragAdapter adapter;
    final BragHolder holder;

    BragImageCallback(BragAdapter adapter, BragHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.attachedImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        // Do nothing
    }
}
