/*
 * Turns LibVLC event messages into calls on the owning helper's listeners: the encountered-error
 * event goes to errorListener and the playing event goes to completionListener, each with null or
 * zero arguments. The helper is held through a weak reference, so messages that arrive after it is
 * collected are dropped.
 */
package com.zalnorex.bhost.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.videolan.libvlc.EventHandler;

import java.lang.ref.WeakReference;

final class VlcEventHandler extends Handler {

    private final WeakReference ownerRef;

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so messages are
     * handled on the thread that built the LibVlcHelper.
     */
    public VlcEventHandler(LibVlcHelper owner) {
        this.ownerRef = new WeakReference(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle msgData = msg.getData();
        final LibVlcHelper owner = (LibVlcHelper) ownerRef.get();
        if (owner == null)
            return;
        // The event code comes from the message's "event" key; codes other than the two below do
        // nothing.
        final int eventCode = msgData.getInt("event");
        switch (eventCode) {
            case EventHandler.MediaPlayerEncounteredError:
                if (owner.errorListener != null) {
                    owner.errorListener.onError(null, 0, 0);
                }
                break;
            case EventHandler.MediaPlayerPlaying:
                if (owner.completionListener != null) {
                    owner.completionListener.onCompletion(null);
                }
                break;
        }
    }
}
