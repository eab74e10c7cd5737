// Stand-in for org.webrtc.MediaConstraints (WebRTC's native media engine, served as io.github.webrtc-sdk:android for Android devices only; its signatures): no constraints are asked for.
package org.webrtc;

public class MediaConstraints {
}
