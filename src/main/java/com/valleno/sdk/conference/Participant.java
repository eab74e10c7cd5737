/*
 * Builds a read-only view of one participant from the server's JSON record, where a missing key
 * becomes an empty string through optString.
 */
package com.valleno.sdk.conference;

import org.json.JSONObject;

public final class Participant {
    public final String id;
    public final String role;
    public final String userId;

    Participant(JSONObject participant) {
        id = participant.optString("id");
        role = participant.optString("role");
        userId = participant.optString("user");
    }
}
