// Stand-in for org.webrtc.RTCStatsReport (WebRTC's native media engine, served as io.github.webrtc-sdk:android for Android devices only; its signatures): statistics records by id.
package org.webrtc;

import java.util.Map;

/**
 * The timestamp is dropped here, while WebRTC's report keeps it for getTimestampUs.
 */
public class RTCStatsReport {
    private final Map<String, RTCStats> stats;

    public RTCStatsReport(long timestampUs, Map<String, RTCStats> stats) {
        this.stats = stats;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}
