package com.valleno.sdk.base;

import static com.valleno.sdk.base.CheckCondition.RCHECK;

/**
 * Used to describe codec and encoding parameters of an audio stream.
 */
public class AudioEncodingParameters {
    public final AudioCodecParameters codec;
    /**
     * Maximum bitrate.
     */
    public int maxBitrate;

    public AudioEncodingParameters(MediaCodecs.AudioCodec codec) {
        RCHECK(codec);
        this.codec = new AudioCodecParameters(codec);
    }

    public AudioEncodingParameters(AudioCodecParameters codec) {
        RCHECK(codec);
        this.codec = codec;
    }

    public AudioEncodingParameters(AudioCodecParameters codec, int maxBitrate) {
        RCHECK(codec);
        RCHECK(maxBitrate > 0);
        this.codec = codec;
        // maxBitrate belongs to this instance only. The other constructors leave it at its default.
        this.maxBitrate = maxBitrate;
    }
}
