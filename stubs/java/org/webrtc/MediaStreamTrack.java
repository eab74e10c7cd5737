// Stand-in for org.webrtc.MediaStreamTrack (WebRTC's native media engine, served as io.github.webrtc-sdk:android for Android devices only; its signatures): a track that is on or off.
package org.webrtc;

/**
 * setEnabled only stores the flag and always answers true, where WebRTC's track passes it to the
 * native track and returns that result.
 */
public class MediaStreamTrack {
    private boolean enabled = true;

    MediaStreamTrack() {
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }
}
