/*
 * Receives what ConferenceClientUtils relays from the client: a join result, each newly added
 * remote stream, and server disconnection.
 */
package com.valleno.vsdk.Iinterface;

import com.valleno.sdk.conference.ConferenceInfo;
import com.valleno.sdk.conference.RemoteStream;

public interface IConferenceClientObserver {
    void onSuccess(ConferenceInfo conferenceInfo);
    void onFailure(String errorMessage);

    void onStreamAdded(RemoteStream remoteStream);

    void onServerDisconnected();
}
