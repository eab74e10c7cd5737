/*
 * Holds the state shared by local and remote streams: the MediaStream that the track queries and
 * disable calls act on, the source info, free-form attributes and a renderer. Subclasses fill in
 * mediaStream. Until they do, hasAudio and hasVideo return false and the disable calls do nothing.
 */
package com.valleno.sdk.base;

import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.SurfaceViewRenderer;

import java.util.HashMap;
import java.util.List;

public abstract class Stream {
    protected MediaStream mediaStream;
    protected StreamSourceInfo streamSourceInfo;
    /**
     * Null until setAttributes is called; ConferenceClient.publish sends an empty object in that
     * case.
     */
    private HashMap<String, String> attributes;
    private SurfaceViewRenderer renderer;

    public abstract String id();

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    /**
     * True only when media exists and holds at least one audio track.
     */
    public boolean hasAudio() {
        return mediaStream != null && !mediaStream.audioTracks.isEmpty();
    }

    public boolean hasVideo() {
        return mediaStream != null && !mediaStream.videoTracks.isEmpty();
    }

    /**
     * Shows the stream's video in renderer.
     */
    public void attach(SurfaceViewRenderer renderer) {
        this.renderer = renderer;
    }

    public void disableAudio() {
        disable(mediaStream == null ? null : mediaStream.audioTracks);
    }

    public void disableVideo() {
        disable(mediaStream == null ? null : mediaStream.videoTracks);
    }

    /**
     * Disabling leaves the tracks in the stream and only stops their media with setEnabled(false).
     * Nothing in this class enables them again.
     */
    private static void disable(List<? extends MediaStreamTrack> tracks) {
        if (tracks != null) {
            for (MediaStreamTrack track : tracks) {
                track.setEnabled(false);
            }
        }
    }

    /**
     * Immutable pair of the video and audio source kinds of a stream.
     */
    public static class StreamSourceInfo {
        public enum VideoSourceInfo { CAMERA, SCREEN_CAST, RAW_FILE }

        public enum AudioSourceInfo { MIC }

        public final VideoSourceInfo videoSourceInfo;
        public final AudioSourceInfo audioSourceInfo;

        public StreamSourceInfo(VideoSourceInfo videoSourceInfo, AudioSourceInfo audioSourceInfo) {
            this.videoSourceInfo = videoSourceInfo;
            this.audioSourceInfo = audioSourceInfo;
        }
    }
}
