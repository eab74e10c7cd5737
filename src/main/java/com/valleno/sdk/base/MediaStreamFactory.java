package com.valleno.sdk.base;

import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;

import java.util.UUID;

/**
 * Makes the media streams of local streams: a video track for a capturer, an audio track for
 * audio constraints. The stand-in media engine holds no sources, so releasing frees nothing.
 */
final class MediaStreamFactory {
    private static final MediaStreamFactory instance = new MediaStreamFactory();

    static MediaStreamFactory instance() {
        return instance;
    }

    MediaStream createMediaStream(VideoCapturer videoCapturer,
                                  MediaConstraints.AudioTrackConstraints audioTrackConstraints) {
        MediaStream mediaStream = new MediaStream(UUID.randomUUID().toString());
        if (videoCapturer != null) {
            mediaStream.videoTracks.add(new MediaStreamTrack());
        }
        if (audioTrackConstraints != null) {
            mediaStream.audioTracks.add(new MediaStreamTrack());
        }
        return mediaStream;
    }

    void onVideoSourceRelease(String mediaStreamId) {
    }

    void onAudioSourceRelease() {
    }
}
