// Stand-in for org.webrtc.MediaStream (WebRTC's native media engine, served as io.github.webrtc-sdk:android for Android devices only; its signatures): a record of a stream's tracks; no media flows.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    private final String id;

    MediaStream(String id) {
        this.id = id;
    }

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    public String getId() {
        return id;
    }

    public void dispose() {
        // Tracks are only dropped from the lists; WebRTC's dispose also disposes each track.
        audioTracks.clear();
        videoTracks.clear();
    }
}
