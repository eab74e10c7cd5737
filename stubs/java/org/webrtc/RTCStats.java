// Stand-in for org.webrtc.RTCStats (WebRTC's native media engine, served as io.github.webrtc-sdk:android for Android devices only; its signatures): one statistics record.
package org.webrtc;

import java.util.Map;

/**
 * Holds only a type and members; WebRTC's record also carries its id and timestamp.
 */
public class RTCStats {
    private final String type;
    private final Map<String, Object> members;

    RTCStats(String type, Map<String, Object> members) {
        this.type = type;
        this.members = members;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getMembers() {
        return members;
    }
}
