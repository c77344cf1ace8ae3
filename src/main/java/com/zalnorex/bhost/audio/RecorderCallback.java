package com.zalnorex.bhost.audio;

public interface RecorderCallback {
    void onMusicBusy();

    void onPlaybackRequested();

    void onRecordingFinished();

    void onRecordingStarted();
}
