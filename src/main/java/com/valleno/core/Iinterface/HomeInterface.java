/*
 * Callbacks for a remote stream: draw it into a renderer, report that it was added, or report that
 * it ended.
 */
package com.valleno.core.Iinterface;

import com.valleno.sdk.conference.RemoteStream;

import org.webrtc.SurfaceViewRenderer;

public interface HomeInterface {
    void showVideo(RemoteStream remoteStream, SurfaceViewRenderer surfaceViewRenderer);
    void onEnded(RemoteStream remoteStream);
    void onStreamAdded(RemoteStream remoteStream);
}
