// Stand-in for com.google.android.exoplayer2.upstream.DataSource (ExoPlayer, not served here).
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
