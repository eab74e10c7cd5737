/*
 * Builds PublishOptions for a conference publication, choosing the video codec from the stored
 * SP.getVp() setting. The first overload also sets a bitrate derived from a text such as
 * "500KB/S". WH turns a "WxH" resolution text into two integers, with 640x480 as the fallback.
 */
package com.valleno.core.utils;

import android.content.Context;

import com.valleno.core.utils.common.SP;
import com.valleno.sdk.base.AudioCodecParameters;
import com.valleno.sdk.base.AudioEncodingParameters;
import com.valleno.sdk.base.MediaCodecs;
import com.valleno.sdk.base.VideoCodecParameters;
import com.valleno.sdk.base.VideoEncodingParameters;
import com.valleno.sdk.conference.PublishOptions;

public class PublishOptionsUtils {
    public static PublishOptions setPublishOptions(Context _ctx, String _ts) {
        AudioCodecParameters audioCodecParameters = new AudioCodecParameters(MediaCodecs.AudioCodec.OPUS, 2, 48000);
        AudioEncodingParameters audioParameters = new AudioEncodingParameters(audioCodecParameters, 0);
        VideoCodecParameters h264CodecParam = new VideoCodecParameters(MediaCodecs.VideoCodec.H264);
        VideoCodecParameters vp8CodecParam = new VideoCodecParameters(MediaCodecs.VideoCodec.VP8);
        VideoCodecParameters vp9CodecParam = new VideoCodecParameters(MediaCodecs.VideoCodec.VP9);
        VideoCodecParameters h265CodecParam = new VideoCodecParameters(MediaCodecs.VideoCodec.H265);
        VideoCodecParameters vc = h264CodecParam;
        // A null setting would throw NullPointerException at a String switch. Any unlisted value,
        // e.g. "AV1" or lower-case "h264", falls to VP8, so the H264 value given at the
        // declaration never survives the switch.
        switch (SP.getVp()) {
            case "H264":
                vc = h264CodecParam;
                break;
            case "VP8":
                vc = vp8CodecParam;
                break;
            case "VP9":
                vc = vp9CodecParam;
                break;
            case "H265":
                vc = h265CodecParam;
                break;
            default:
                vc = vp8CodecParam;
                break;
        }
        // "500KB/S" becomes "500" after the suffix is removed and trimmed, then 500 * 8 = 4000 is
        // passed as the second argument. Text in any other form, e.g. "500kb/s" or "", makes
        // parseInt throw NumberFormatException.
        VideoEncodingParameters videoParameters = new VideoEncodingParameters(vc, Integer.parseInt(_ts.replaceAll("KB/S", "").trim()) * 8);
        return PublishOptions.builder().addVideoParameter(videoParameters).build();
    }

    public static PublishOptions setPublishOptions(Context _ctx) {
        VideoEncodingParameters h264CodecParam = new VideoEncodingParameters(MediaCodecs.VideoCodec.H264);
        VideoEncodingParameters vp8CodecParam = new VideoEncodingParameters(MediaCodecs.VideoCodec.VP8);
        VideoEncodingParameters vp9CodecParam = new VideoEncodingParameters(MediaCodecs.VideoCodec.VP9);
        VideoEncodingParameters h265CodecParam = new VideoEncodingParameters(MediaCodecs.VideoCodec.H265);
        VideoEncodingParameters vc = h264CodecParam;
        switch (SP.getVp()) {
            case "H264":
                vc = h264CodecParam;
                break;
            case "VP8":
                vc = vp8CodecParam;
                break;
            case "VP9":
                vc = vp9CodecParam;
                break;
            case "H265":
                vc = h265CodecParam;
                break;
            default:
                vc = vp8CodecParam;
                break;
        }
        // Only codec selection here, with no bitrate argument; the fallback rules match the
        // overload above.
        return PublishOptions.builder().addVideoParameter(vc).build();
    }

    /**
     * Skips the stored setting and uses the caller's codec directly.
     */
    public static PublishOptions setPublishOptions(MediaCodecs.VideoCodec _vc) {
        VideoEncodingParameters h264CodecParam = new VideoEncodingParameters(_vc);
        return PublishOptions.builder().addVideoParameter(h264CodecParam).build();
    }

    public static int[] WH(Context _ctx, String _rs) {
        String w = "640";
        String h = "480";
        // "1280x720" gives {1280, 720}. Text that does not split into exactly two parts, e.g.
        // "720p", "1x2x3", or "1280x" (trailing empty part dropped), keeps 640x480. Non-numeric
        // parts still reach parseInt and throw.
        if (_rs.split("x").length == 2) {
            w = "" + _rs.split("x")[0];
            h = "" + _rs.split("x")[1];
        }
        return new int[]{Integer.parseInt(w), Integer.parseInt(h)};
    }
}
