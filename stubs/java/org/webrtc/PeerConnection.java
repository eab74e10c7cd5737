// Stand-in for org.webrtc.PeerConnection (WebRTC's native media engine, served as io.github.webrtc-sdk:android for Android devices only; its signatures): the configuration the SDK sets.
package org.webrtc;

import java.util.List;

/**
 * The RTCConfiguration constructor drops the ICE server list it is given; WebRTC's keeps it in its
 * iceServers field.
 */
public class PeerConnection {

    private PeerConnection() {
    }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public static class IceServer {

        private IceServer() {
        }
    }

    public static class RTCConfiguration {
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;

        public RTCConfiguration(List<IceServer> iceServers) {
        }
    }
}
