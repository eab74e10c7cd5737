/*
 * Handle for one subscription id that forwards ending, pausing and resuming to the
 * ConferenceClient that created it. stop sends unsubscribe, and mute and unmute send a pause or
 * play control for the given track kind. getStats answers at once on the calling thread.
 */
package com.valleno.sdk.conference;

import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.MediaConstraints;

import org.webrtc.RTCStatsReport;

import java.util.HashMap;

/**
 * A remote stream received from the conference.
 */
public final class Subscription {
    public final String id;
    private final ConferenceClient client;

    Subscription(String id, ConferenceClient client) {
        this.id = id;
        this.client = client;
    }

    public void stop() {
        client.send("unsubscribe", ConferenceClient.json("id", id), null, null);
    }

    public void mute(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback) {
        client.control(id, "pause", trackKind, callback);
    }

    public void unmute(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback) {
        client.control(id, "play", trackKind, callback);
    }

    /**
     * No media flows through the stand-in media engine, so the report holds no statistics.
     */
    public void getStats(ActionCallback<RTCStatsReport> callback) {
        // RTCStatsReport takes its timestamp in microseconds, so the millisecond clock is scaled
        // by 1000: 5 ms becomes 5000.
        callback.onSuccess(new RTCStatsReport(System.currentTimeMillis() * 1000, new HashMap<>()));
    }
}
