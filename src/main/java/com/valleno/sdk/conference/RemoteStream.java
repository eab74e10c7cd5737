/*
 * Builds a conference stream from the server's JSON stream record and relays later server events
 * to the stream's observers. create chooses the class from the record's type. The constructor
 * reads the id, info.origin, info.attributes and which media kinds are present. ended and updated
 * notify every registered observer, and subscribed passes a subscription's track choices on to the
 * base class.
 */
package com.valleno.sdk.conference;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A stream of the conference, made from the server's stream record.
 */
public class RemoteStream extends com.valleno.sdk.base.RemoteStream {

    RemoteStream(JSONObject record) {
        // info() substitutes an empty object when the record has none, so a record without info
        // still gives a stream, with an empty origin.
        super(record.optString("id"), info(record).optString("origin"), sourceInfo(record.optJSONObject("media")));
        JSONObject attributes = info(record).optJSONObject("attributes");
        // An absent or empty attributes object leaves setAttributes uncalled.
        if (attributes != null && attributes.length() > 0) {
            HashMap<String, String> map = new HashMap<>();
            for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, attributes.optString(key));
            }
            setAttributes(map);
        }
    }

    static RemoteStream create(JSONObject record) {
        // Any type other than "mixed", including a missing one, gives a plain RemoteStream.
        return "mixed".equals(record.optString("type")) ? new RemoteMixedStream(record) : new RemoteStream(record);
    }

    private static JSONObject info(JSONObject record) {
        JSONObject info = record.optJSONObject("info");
        return info == null ? new JSONObject() : info;
    }

    private static StreamSourceInfo sourceInfo(JSONObject media) {
        // Only whether the audio or video object is present counts, not what it holds. A record
        // with only video gives CAMERA and a null audio source.
        boolean audio = media != null && media.optJSONObject("audio") != null;
        boolean video = media != null && media.optJSONObject("video") != null;
        return new StreamSourceInfo(video ? StreamSourceInfo.VideoSourceInfo.CAMERA : null,
                audio ? StreamSourceInfo.AudioSourceInfo.MIC : null);
    }

    /**
     * A subscription's media: the tracks it receives.
     */
    void subscribed(String subscriptionId, boolean audio, boolean video) {
        received(subscriptionId, audio, video);
    }

    void ended() {
        for (StreamObserver observer : observers) {
            observer.onEnded();
        }
    }

    void updated(String field, Object value) {
        for (StreamObserver observer : observers) {
            observer.onUpdated();
        }
    }
}
