/*
 * Builds PublishOptions whose only parameter is a video encoding for the given codec, with a
 * bitrate derived from a rate string.
 */
package com.valleno.vsdk.utils;

import com.valleno.sdk.base.AudioCodecParameters;
import com.valleno.sdk.base.AudioEncodingParameters;
import com.valleno.sdk.base.MediaCodecs;
import com.valleno.sdk.base.VideoCodecParameters;
import com.valleno.sdk.base.VideoEncodingParameters;
import com.valleno.sdk.conference.PublishOptions;

public class PublishOptionsUtils {

    public static PublishOptions setPublishOptions(MediaCodecs.VideoCodec videoCodec, String string) {
        VideoCodecParameters videoCodecParameters = new VideoCodecParameters(videoCodec);
        // The string must be digits with an optional KB/S suffix in that exact case, or parseInt
        // throws NumberFormatException: "512KB/S" becomes 512, and the video bitrate is 8 × 512 =
        // 4096.
        VideoEncodingParameters videoEncodingParameters = new VideoEncodingParameters(videoCodecParameters, 8 * Integer.parseInt(string.replaceAll("KB/S", "").trim()));
        AudioCodecParameters audioCodecParameters = new AudioCodecParameters(MediaCodecs.AudioCodec.AAC);
        AudioEncodingParameters audioEncodingParameters = new AudioEncodingParameters(audioCodecParameters, 2 * Integer.parseInt(string.replaceAll("KB/S", "").trim()));
        PublishOptions publishOptions = PublishOptions.builder()
                .addVideoParameter(videoEncodingParameters)
                .build();
        return publishOptions;
    }
}
