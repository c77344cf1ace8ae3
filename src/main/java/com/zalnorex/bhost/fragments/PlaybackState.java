package com.zalnorex.bhost.fragments;

/**
 * The possible playback states
 */
public enum PlaybackState {
	STATE_NONE,
	STATE_LOAD,
	STATE_PLAY,
	STATE_STOP
}
