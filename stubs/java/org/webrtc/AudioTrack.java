// Stand-in for org.webrtc.AudioTrack (WebRTC's native media engine, served as io.github.webrtc-sdk:android for Android devices only; its signatures): a track of an audio source.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    AudioTrack() {
    }
}
