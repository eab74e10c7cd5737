package com.valleno.sdk.base;

import static com.valleno.sdk.base.CheckCondition.DCHECK;

import com.valleno.sdk.base.MediaConstraints.AudioTrackConstraints;

/**
 * Local Stream represents stream from local client.
 * <p>
 * Calling {@link #dispose()} is necessary to release resources this object
 * consumes.
 * </p>
 */
public final class LocalStream extends Stream {

    /**
     * Width of the (best) video resolution. Only valid when
     * {@link #hasVideo()} is true.
     */
    public final int resolutionWidth;
    /**
     * Height of the (best) video resolution. Only valid when
     * {@link #hasVideo()} is true.
     */
    public final int resolutionHeight;
    /**
     * Frame rate of the video. Only valid when {@link #hasVideo()} is true.
     */
    public final int frameRate;

    public LocalStream(VideoCapturer videoCapturer) {
        this(videoCapturer, (AudioTrackConstraints) null);
    }

    public LocalStream(AudioTrackConstraints audioTrackConstraints) {
        this(null, audioTrackConstraints);
    }

    public LocalStream(VideoCapturer videoCapturer,
                       AudioTrackConstraints audioTrackConstraints) {
        // The audio source is always MIC. The video source is null when there is no capturer.
        this.streamSourceInfo = new StreamSourceInfo(
                (videoCapturer == null ? null : videoCapturer.getVideoSource()),
                StreamSourceInfo.AudioSourceInfo.MIC);
        this.mediaStream = MediaStreamFactory.instance().createMediaStream(videoCapturer,
                audioTrackConstraints);
        // Without a capturer, width, height and frame rate are all 0.
        this.resolutionWidth = videoCapturer == null ? 0 : videoCapturer.getWidth();
        this.resolutionHeight = videoCapturer == null ? 0 : videoCapturer.getHeight();
        this.frameRate = videoCapturer == null ? 0 : videoCapturer.getFps();
    }

    @Override
    public String id() {
        DCHECK(mediaStream);
        // Returns "" once dispose() has cleared mediaStream.
        if (mediaStream == null) return "";
        return mediaStream.getId();
    }

    /**
     * Dispose the media stream. Caller is responsible to call dispose
     * explicitly to avoid possible memory leak.
     */
    public void dispose() {
        // The sources are released before mediaStream.dispose(), because the video release needs
        // the stream ID. Afterwards mediaStream is null, so id() returns "".
        DCHECK(mediaStream);
        if (hasVideo() && mediaStream != null) {
            MediaStreamFactory.instance().onVideoSourceRelease(mediaStream.getId());
        }
        if (hasAudio()) {
            MediaStreamFactory.instance().onAudioSourceRelease();
        }
        if (mediaStream != null) mediaStream.dispose();
        mediaStream = null;
    }
}
