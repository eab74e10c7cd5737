// Stand-in for org.webrtc.MediaStreamTrack (WebRTC's native media engine, not served here): a track that is on or off.
package org.webrtc;

public class MediaStreamTrack {
    private boolean enabled = true;

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }
}
