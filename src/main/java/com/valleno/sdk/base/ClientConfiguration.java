package com.valleno.sdk.base;

import java.util.LinkedList;

import org.webrtc.PeerConnection;
import org.webrtc.PeerConnection.RTCConfiguration;

public abstract class ClientConfiguration {
    public final RTCConfiguration rtcConfiguration;

    protected ClientConfiguration(RTCConfiguration configuration) {
        // A null configuration gets an empty ICE server list, DTLS-SRTP and continual ICE
        // gathering (the engine always uses DTLS-SRTP; no field turns it on).
        if (configuration == null) {
            configuration = new RTCConfiguration(new LinkedList<>());
            configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        }
        // Unified Plan is forced even on a caller-supplied configuration, and that object itself
        // is modified.
        configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        this.rtcConfiguration = configuration;
    }
}
