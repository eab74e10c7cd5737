// Stand-in for com.google.android.exoplayer2.source.MediaSource (ExoPlayer, not served here).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
