/*
 * Pairs a video codec with a maximum bitrate. RCHECK only logs a null codec, so the object is
 * still built with it.
 */
package com.valleno.sdk.base;

import static com.valleno.sdk.base.CheckCondition.RCHECK;

/**
 * Codec and maximum bitrate (kbps, 0 for none) of a published video track.
 */
public final class VideoEncodingParameters {
    public final VideoCodecParameters codec;
    public final int maxBitrate;

    public VideoEncodingParameters(MediaCodecs.VideoCodec codec) {
        // Example: new VideoEncodingParameters(H264) gives codec H264 and maxBitrate 0.
        this(new VideoCodecParameters(codec), 0);
    }

    public VideoEncodingParameters(VideoCodecParameters codec, int maxBitrate) {
        RCHECK(codec);
        this.codec = codec;
        this.maxBitrate = maxBitrate;
    }
}
