/*
 * The remote side of Stream. It keeps the id and origin it was built with, plus the observers to
 * tell when it ends or changes. It gets a MediaStream only once a subscription delivers media.
 */
package com.valleno.sdk.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stream another client or the server publishes.
 */
public abstract class RemoteStream extends Stream {
    /**
     * Copy-on-write, so observers can be added while the list is being iterated.
     */
    protected final List<StreamObserver> observers = new CopyOnWriteArrayList<>();
    private final String id;
    private final String origin;

    protected RemoteStream(String id, String origin, StreamSourceInfo streamSourceInfo) {
        this.id = id;
        this.origin = origin;
        this.streamSourceInfo = streamSourceInfo;
    }

    @Override
    public String id() {
        return id;
    }

    /**
     * The id of the participant (or the gateway, such as "Sip...") the stream comes from.
     */
    public String origin() {
        return origin;
    }

    public StreamSourceInfo getStreamSourceInfo() {
        return streamSourceInfo;
    }

    /**
     * Takes a subscription's media: the tracks it receives.
     */
    protected void received(String subscriptionId, boolean audio, boolean video) {
        // Each call replaces the stream's media, so hasAudio and hasVideo follow the latest
        // subscription. The MediaStream's id is the subscription id, not this stream's id.
        mediaStream = MediaStreamFactory.instance().createMediaStream(subscriptionId, audio, video);
    }

    public void addObserver(StreamObserver observer) {
        observers.add(observer);
    }

    public interface StreamObserver {
        void onEnded();

        void onUpdated();
    }
}
