/*
 * Wraps a published local stream's id so the app can end it or pause and resume its tracks. Every
 * action goes through the owning ConferenceClient: stop sends unpublish for the id, and mute and
 * unmute send a pause or play control for the given track kind.
 */
package com.valleno.sdk.conference;

import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.MediaConstraints;

/**
 * A local stream published to the conference.
 */
public final class Publication extends com.valleno.sdk.base.Publication {
    private final ConferenceClient client;

    Publication(String id, ConferenceClient client) {
        super(id);
        this.client = client;
    }

    public void stop() {
        client.send("unpublish", ConferenceClient.json("id", id()), null, null);
    }

    public void mute(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback) {
        client.control(id(), "pause", trackKind, callback);
    }

    public void unmute(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback) {
        client.control(id(), "play", trackKind, callback);
    }
}
