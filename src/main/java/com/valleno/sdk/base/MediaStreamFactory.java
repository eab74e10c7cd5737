/*
 * Builds org.webrtc MediaStreams for the whole process from one shared instance. A local stream
 * gets a fresh UUID id and an audio track when audio constraints are given. When a capturer is
 * given it also gets a video track, and its video source is recorded under that id. A subscription
 * stream uses the subscription id, and its sources are made when the stream is made. Both paths
 * meet in one synchronized method that names tracks after the stream id and makes the shared audio
 * source the first time it is needed.
 */
package com.valleno.sdk.base;

import org.webrtc.AudioSource;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes media streams through the engine's factory: a video track from a video source for a
 * capturer, an audio track for audio constraints. A local stream's video source is released with
 * the stream; the one audio source serves every stream and stays.
 */
final class MediaStreamFactory {
    private static final MediaStreamFactory instance = new MediaStreamFactory();
    // Made with the first stream, after ContextInitialization has initialized the engine.
    private final PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
    /**
     * Maps a local stream's id to its video source so onVideoSourceRelease can dispose it.
     * Subscription streams are not recorded, so releasing by their id does nothing.
     */
    private final Map<String, VideoSource> videoSources = new ConcurrentHashMap<>();
    private AudioSource audioSource;

    static MediaStreamFactory instance() {
        return instance;
    }

    MediaStream createMediaStream(VideoCapturer videoCapturer,
                                  MediaConstraints.AudioTrackConstraints audioTrackConstraints) {
        String id = UUID.randomUUID().toString();
        VideoSource videoSource = null;
        if (videoCapturer != null) {
            videoSource = factory.createVideoSource(
                    videoCapturer.getVideoSource() == Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST);
            videoSources.put(id, videoSource);
        }
        return createMediaStream(id, videoSource, audioTrackConstraints != null);
    }

    /**
     * A subscription's stream with the tracks it receives, made here as the stand-in engine has no
     * peer connection to receive them on.
     */
    MediaStream createMediaStream(String id, boolean audio, boolean video) {
        return createMediaStream(id, video ? factory.createVideoSource(false) : null, audio);
    }

    /**
     * Synchronized so that two callers cannot both find audioSource null and create two sources.
     * Example: id "abc" with video and audio gets the tracks "abc-video" and "abc-audio".
     */
    private synchronized MediaStream createMediaStream(String id, VideoSource videoSource, boolean audio) {
        MediaStream mediaStream = factory.createLocalMediaStream(id);
        if (videoSource != null) {
            mediaStream.addTrack(factory.createVideoTrack(id + "-video", videoSource));
        }
        if (audio) {
            if (audioSource == null) {
                audioSource = factory.createAudioSource(new org.webrtc.MediaConstraints());
            }
            mediaStream.addTrack(factory.createAudioTrack(id + "-audio", audioSource));
        }
        return mediaStream;
    }

    void onVideoSourceRelease(String mediaStreamId) {
        VideoSource videoSource = videoSources.remove(mediaStreamId);
        if (videoSource != null) {
            videoSource.dispose();
        }
    }

    void onAudioSourceRelease() {
    }
}
