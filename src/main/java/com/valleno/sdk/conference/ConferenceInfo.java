/*
 * Holds the joined room, built from the login answer's room object. ConferenceClient then keeps it
 * current by adding and removing entries in the package-private lists as events arrive. Missing
 * streams or participants arrays leave the lists empty, and a missing id reads as an empty string.
 */
package com.valleno.sdk.conference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The joined conference; its streams and participants follow the server's events.
 */
public final class ConferenceInfo {
    final List<RemoteStream> remoteStreams = new CopyOnWriteArrayList<>();
    final List<Participant> participants = new CopyOnWriteArrayList<>();
    private final String id;

    ConferenceInfo(JSONObject room) {
        id = room.optString("id");
        JSONArray streams = room.optJSONArray("streams");
        for (int i = 0; streams != null && i < streams.length(); i++) {
            remoteStreams.add(RemoteStream.create(streams.optJSONObject(i)));
        }
        JSONArray members = room.optJSONArray("participants");
        for (int i = 0; members != null && i < members.length(); i++) {
            participants.add(new Participant(members.optJSONObject(i)));
        }
    }

    public String id() {
        return id;
    }

    /**
     * Returns the live list, not a copy, so callers see later events, and any change they make
     * alters this conference's lists.
     */
    public List<RemoteStream> getRemoteStreams() {
        return remoteStreams;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    /**
     * A linear search that returns the first stream with an equal id, or null when none matches.
     */
    RemoteStream findStream(String streamId) {
        for (RemoteStream stream : remoteStreams) {
            if (stream.id().equals(streamId)) {
                return stream;
            }
        }
        return null;
    }
}
