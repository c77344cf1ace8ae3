/*
 * Passes a LibVLC native crash to the owning helper's errorListener, if one is set, as an error
 * with a null player and zero codes.
 */
package com.zalnorex.bhost.util;

import org.videolan.libvlc.LibVLC.OnNativeCrashListener;

final class VlcCrashListener implements OnNativeCrashListener {

    final LibVlcHelper owner;

    VlcCrashListener(LibVlcHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onNativeCrash() {
        if (owner.errorListener != null)
            owner.errorListener.onError(null, 0, 0);
    }
}
