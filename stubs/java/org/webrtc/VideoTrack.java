// Stand-in for org.webrtc.VideoTrack (WebRTC's native media engine, served as io.github.webrtc-sdk:android for Android devices only; its signatures): a track of a video source.
package org.webrtc;

/**
 * Takes no sinks, unlike WebRTC's video track, so nothing can render it.
 */
public class VideoTrack extends MediaStreamTrack {

    VideoTrack() {
    }
}
