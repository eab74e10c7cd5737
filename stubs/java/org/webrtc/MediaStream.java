// Stand-in for org.webrtc.MediaStream (WebRTC's native media engine, not served here): a record of a stream's tracks; no media flows.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<MediaStreamTrack> audioTracks = new ArrayList<>();
    public final List<MediaStreamTrack> videoTracks = new ArrayList<>();
    private final String id;

    public MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void dispose() {
        audioTracks.clear();
        videoTracks.clear();
    }
}
