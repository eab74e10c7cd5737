/*
 * Builds SubscribeOptions for a remote stream with fixed constraints: 24 fps video offering H264,
 * VP8 and VP9, and audio offering OPUS and PCMU. Whether audio and video are requested comes from
 * ToolUtil's checks on the stream. The three public methods produce the same options.
 */
package com.valleno.core.utils.stream;

import com.valleno.core.utils.ToolUtil;
import com.valleno.sdk.base.AudioCodecParameters;
import com.valleno.sdk.base.MediaCodecs;
import com.valleno.sdk.base.VideoCodecParameters;
import com.valleno.sdk.conference.RemoteStream;
import com.valleno.sdk.conference.SubscribeOptions;

public class SubscribeUtils {


    public static SubscribeOptions getSubscribeOptions(RemoteStream remoteStream) {
        // Codecs are added in the order H264, VP8, VP9; no resolution or bitrate is set, so only
        // the frame rate and the codec list constrain the video.
        SubscribeOptions.VideoSubscriptionConstraints videoSubscriptionConstraints = SubscribeOptions.VideoSubscriptionConstraints.builder()
                .setFrameRate(24)
                .addCodec(new VideoCodecParameters(MediaCodecs.VideoCodec.H264))
                .addCodec(new VideoCodecParameters(MediaCodecs.VideoCodec.VP8))
                .addCodec(new VideoCodecParameters(MediaCodecs.VideoCodec.VP9))
                .build();
        SubscribeOptions.AudioSubscriptionConstraints audioSubscriptionConstraints = SubscribeOptions.AudioSubscriptionConstraints.builder()
                .addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.OPUS))
                .addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.PCMU))
                .build();
        // The first builder argument is the audio flag and the second the video flag, each taken
        // from ToolUtil's check on this stream.
        SubscribeOptions subscribeOptions = SubscribeOptions.builder(ToolUtil.checkStreamAudio(remoteStream),ToolUtil.checkStreamVideo(remoteStream))
                .setAudioOption(audioSubscriptionConstraints)
                .setVideoOption(videoSubscriptionConstraints)
                .build();
        return subscribeOptions;
    }
    /**
     * Its body matches getSubscribeOptions line for line, and no resolution constraint is applied.
     */
    public static SubscribeOptions getSubscribeOptions1280_720(RemoteStream remoteStream) {
        SubscribeOptions.VideoSubscriptionConstraints videoSubscriptionConstraints = SubscribeOptions.VideoSubscriptionConstraints.builder()
                .setFrameRate(24)
                .addCodec(new VideoCodecParameters(MediaCodecs.VideoCodec.H264))
                .addCodec(new VideoCodecParameters(MediaCodecs.VideoCodec.VP8))
                .addCodec(new VideoCodecParameters(MediaCodecs.VideoCodec.VP9))
                .build();
        SubscribeOptions.AudioSubscriptionConstraints audioSubscriptionConstraints = SubscribeOptions.AudioSubscriptionConstraints.builder()
                .addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.OPUS))
                .addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.PCMU))
                .build();
        SubscribeOptions subscribeOptions = SubscribeOptions.builder(ToolUtil.checkStreamAudio(remoteStream),ToolUtil.checkStreamVideo(remoteStream))
                .setAudioOption(audioSubscriptionConstraints)
                .setVideoOption(videoSubscriptionConstraints)
                .build();
        return subscribeOptions;
    }

    /**
     * The same options as getSubscribeOptions; the SIP mode caller mutes the video itself.
     */
    public static SubscribeOptions getSubscribeOptionsVideo(RemoteStream remoteStream) {
        return getSubscribeOptions(remoteStream);
    }
}
