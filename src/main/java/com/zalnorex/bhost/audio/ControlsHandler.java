package com.zalnorex.bhost.audio;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 is a progress tick and message 0 releases the owner's player.
 */
public final class ControlsHandler extends Handler {
    final PlayerControls owner;

    ControlsHandler(final PlayerControls owner) {
        this.owner = owner;
    }

    /**
     * Stops the progress updates and the pending release of the player.
     */
    public final void stop() {
        this.removeMessages(0);
        this.removeMessages(1);
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 1: {
                this.owner.updateProgress(false);
                // The tick posts itself again every 50 ms until message 1 is removed.
                this.sendEmptyMessageDelayed(1, 50L);
                break;
            }
            case 0: {
                // Message 0 is posted 3 s after playback stops; loading or starting again removes
                // it first.
                if (this.owner.player != null) {
                    this.owner.player.release();
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
