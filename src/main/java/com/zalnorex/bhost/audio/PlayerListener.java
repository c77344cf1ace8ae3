package com.zalnorex.bhost.audio;

public interface PlayerListener {
    void onPlaybackPaused();

    void onPlaybackResumed();
}
