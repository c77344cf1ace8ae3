/*
 * Sets up the shared LibVLC instance and connects its crash callback and its event Handler back to
 * this object. Both read the public completionListener and errorListener fields when an event
 * arrives, so listeners can be assigned after construction.
 */
package com.zalnorex.bhost.util;

import android.content.Context;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Handler;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

/**
 * A helper around the LibVLC library.
 * Events are reported through the MediaPlayer listener types.
 */
public final class LibVlcHelper {

    public LibVLC libVlc;
    public String source;
    public OnCompletionListener completionListener;
    public OnErrorListener errorListener;

    /**
     * Holds this helper only weakly, so registering the handler with LibVLC's dispatcher does not
     * by itself keep the helper alive.
     */
    private final Handler eventHandler;

    public LibVlcHelper(Context context) {
        // Created before the try, so the final field is set even if LibVLC setup throws.
        eventHandler = new VlcEventHandler(this);
        try {
            libVlc = LibVLC.getInstance();
            libVlc.init(context);
            // 0 disables hardware acceleration
            libVlc.setHardwareAcceleration(0);
            libVlc.setOnNativeCrashListener(new VlcCrashListener(this));
            EventHandler.getInstance().addHandler(eventHandler);
        } catch (LibVlcException e) {
            // If setup throws, the later steps are skipped, and neither the crash listener nor the
            // event handler gets registered.
            e.printStackTrace();
        }
    }
}
