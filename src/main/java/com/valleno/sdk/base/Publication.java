/*
 * Base for a publication, known by the id the server gave it.
 */
package com.valleno.sdk.base;

import org.webrtc.RTCStatsReport;

import java.util.HashMap;

/**
 * A local stream being sent to the server.
 */
public abstract class Publication {
    private final String id;

    protected Publication(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * No media flows through the stand-in media engine, so the report holds no statistics.
     */
    public void getStats(ActionCallback<RTCStatsReport> callback) {
        // Answers at once on the caller's thread. The timestamp is in microseconds, so 1,500 ms
        // becomes 1,500,000.
        callback.onSuccess(new RTCStatsReport(System.currentTimeMillis() * 1000, new HashMap<>()));
    }
}
