// Stand-in for com.google.android.exoplayer2.Player (ExoPlayer, not served here): the player's states, repeat modes, listener and the calls its controls make.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_READY = 3;
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ALL = 2;

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean isPlaying();

    void seekTo(int windowIndex, long positionMs);

    long getCurrentPosition();

    int getCurrentWindowIndex();

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onSeekProcessed() {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }
}
