// Stand-in for org.webrtc.AudioSource (WebRTC's native media engine, served as io.github.webrtc-sdk:android for Android devices only; its signatures): the source audio tracks are made from; it holds nothing.
package org.webrtc;

public class AudioSource {

    AudioSource() {
    }
}
