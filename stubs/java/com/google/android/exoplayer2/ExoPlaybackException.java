// Stand-in for com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer, not served here).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
