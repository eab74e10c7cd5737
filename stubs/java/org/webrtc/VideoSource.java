// Stand-in for org.webrtc.VideoSource (WebRTC's native media engine, served as io.github.webrtc-sdk:android for Android devices only; its signatures): the source video tracks are made from; it holds nothing, so disposing frees nothing.
package org.webrtc;

/**
 * Offers no capturer observer, unlike WebRTC's video source, so no frames can be fed to it.
 */
public class VideoSource {

    VideoSource() {
    }

    public void dispose() {
    }
}
