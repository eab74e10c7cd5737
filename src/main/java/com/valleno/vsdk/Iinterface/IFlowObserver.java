/*
 * Receives remote streams sorted by ConferenceClientUtils: screen share, the mixed common stream,
 * and the list of plain video streams.
 */
package com.valleno.vsdk.Iinterface;

import com.valleno.sdk.conference.RemoteStream;

import java.util.List;

public interface IFlowObserver {
    void onScreen(RemoteStream remoteStream);

    void onConfluence(RemoteStream remoteStream);

    void onDiversion(List<RemoteStream> remoteStreamList);
}
