package com.zalnorex.bhost.widgets;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Ticks the auto scroll of an AutoScrollHorizontalListView: message 1 scrolls it a
 * little and comes again; at the end of the row it goes back to the start.
 */
final class ScrollHandler extends Handler {

    private final WeakReference ownerRef;

    ScrollHandler(AutoScrollHorizontalListView owner) {
        this.ownerRef = new WeakReference(owner);
    }

    @Override
    public final void handleMessage(Message message) {
        final AutoScrollHorizontalListView owner = (AutoScrollHorizontalListView) ownerRef.get();
        if (owner == null || message.what != 1) {
            return;
        }
        if (!owner.isShown()) {
            // Wait until the list is on screen again
            sendEmptyMessageDelayed(1, 2000L);
            return;
        }
        final int before = owner.getScrollX();
        owner.scrollBy(2, 0);
        if (owner.getScrollX() == before && before > 0) {
            owner.scrollTo(0, 0);
        }
        owner.scrollPosition = owner.getScrollX();
        sendEmptyMessageDelayed(1, 40L);
    }
}
