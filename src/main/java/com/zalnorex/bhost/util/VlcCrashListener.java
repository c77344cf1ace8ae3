package com.zalnorex.bhost.util;

import org.videolan.libvlc.LibVLC.OnNativeCrashListener;

final class VlcCrashListener implements OnNativeCrashListener {

    final VlcPlayer owner;

    VlcCrashListener(VlcPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onNativeCrash() {
        if (owner.errorListener != null)
            owner.errorListener.onError(null, 0, 0);
    }
}
