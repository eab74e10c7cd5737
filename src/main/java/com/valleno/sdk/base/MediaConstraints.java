/*
 * Track kinds, which are sent lowercased in stream-control requests, and the empty audio
 * constraints type.
 */
package com.valleno.sdk.base;

public final class MediaConstraints {

    public enum TrackKind { AUDIO, VIDEO }

    /**
     * Asks a LocalStream for a microphone track.
     */
    public static final class AudioTrackConstraints {
    }
}
