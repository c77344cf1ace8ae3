package com.zalnorex.bhost.callbacks;

import com.zalnorex.bhost.data.BhostItem;

/**
 * AudioPlayer calls back through this interface. Items may be null, and the fragment ignores null
 * items.
 */
public interface PlaybackCallbacks
{
	public void onPlaybackStopped(BhostItem item);

	public void onPlaybackLoading(BhostItem item);

	public void onPlaybackStarted(BhostItem item);

	public void onPlaybackPrepared();

	public void onPlaybackFailed();
}
