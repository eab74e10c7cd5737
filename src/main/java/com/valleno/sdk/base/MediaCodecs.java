/*
 * Codec names for audio and video tracks; VideoCodecParameters wraps a VideoCodec.
 */
package com.valleno.sdk.base;

public final class MediaCodecs {

    public enum AudioCodec { AAC, OPUS, PCMU }

    public enum VideoCodec { H264, VP8, VP9, H265 }
}
