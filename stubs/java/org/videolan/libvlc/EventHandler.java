// Stands in for LibVLC's EventHandler: posts player events to the registered Handlers.
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Sends each player event, as a message whose data holds the event code under "event", to every added Handler.
 */
public final class EventHandler {

    /** libvlc_MediaPlayerPlaying. */
    public static final int MediaPlayerPlaying = 0x104;
    /** libvlc_MediaPlayerPaused. */
    public static final int MediaPlayerPaused = 0x105;
    /** libvlc_MediaPlayerStopped. */
    public static final int MediaPlayerStopped = 0x106;
    /** libvlc_MediaPlayerEndReached. */
    public static final int MediaPlayerEndReached = 0x109;
    /** libvlc_MediaPlayerEncounteredError. */
    public static final int MediaPlayerEncounteredError = 0x10a;

    static final EventHandler instance = new EventHandler();

    final ArrayList<Handler> handlers = new ArrayList<Handler>();

    public static EventHandler getInstance() {
        return instance;
    }

    /**
     * This stub has no removeHandler, unlike LibVLC's, so an added Handler keeps getting every
     * event.
     */
    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    synchronized void callback(int event) {
        for (Handler handler : handlers) {
            Bundle data = new Bundle();
            data.putInt("event", event);
            Message message = Message.obtain(handler);
            message.setData(data);
            handler.sendMessage(message);
        }
    }
}
