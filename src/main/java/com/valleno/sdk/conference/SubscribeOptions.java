/*
 * Describes a subscription request: whether audio and video are wanted, plus optional per-kind
 * constraints listing preferred codecs and, for video, a frame rate. Each level has its own
 * builder. The outer builder fixes the two booleans when it is created and takes constraint
 * objects built separately by the inner builders. The results expose only package-private fields,
 * so only classes in this package read them.
 */
package com.valleno.sdk.conference;

import com.valleno.sdk.base.AudioCodecParameters;
import com.valleno.sdk.base.VideoCodecParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Which of a stream's tracks to receive, and in which forms.
 */
public final class SubscribeOptions {
    final boolean audio;
    final boolean video;
    /**
     * Null unless the matching setter was called on the builder.
     */
    final AudioSubscriptionConstraints audioOption;
    final VideoSubscriptionConstraints videoOption;

    private SubscribeOptions(Builder builder) {
        audio = builder.audio;
        video = builder.video;
        audioOption = builder.audioOption;
        videoOption = builder.videoOption;
    }

    /**
     * The audio and video choices can't be changed after this call, since the builder keeps them
     * in final fields.
     */
    public static Builder builder(boolean subscribeAudio, boolean subscribeVideo) {
        return new Builder(subscribeAudio, subscribeVideo);
    }

    public static final class Builder {
        private final boolean audio;
        private final boolean video;
        private AudioSubscriptionConstraints audioOption;
        private VideoSubscriptionConstraints videoOption;

        private Builder(boolean audio, boolean video) {
            this.audio = audio;
            this.video = video;
        }

        /**
         * Setting an option does not switch its track kind on: audio and audioOption are kept
         * apart, so an audio option with audio false is still carried.
         */
        public Builder setAudioOption(AudioSubscriptionConstraints audioOption) {
            this.audioOption = audioOption;
            return this;
        }

        public Builder setVideoOption(VideoSubscriptionConstraints videoOption) {
            this.videoOption = videoOption;
            return this;
        }

        public SubscribeOptions build() {
            return new SubscribeOptions(this);
        }
    }

    public static final class AudioSubscriptionConstraints {
        final List<AudioCodecParameters> codecs;

        private AudioSubscriptionConstraints(List<AudioCodecParameters> codecs) {
            this.codecs = codecs;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final List<AudioCodecParameters> codecs = new ArrayList<>();

            public Builder addCodec(AudioCodecParameters codec) {
                codecs.add(codec);
                return this;
            }

            public AudioSubscriptionConstraints build() {
                // Passes the builder's own codec list without copying, so its order is the order
                // of the addCodec calls.
                return new AudioSubscriptionConstraints(codecs);
            }
        }
    }

    public static final class VideoSubscriptionConstraints {
        final List<VideoCodecParameters> codecs;
        /**
         * Zero when setFrameRate was never called, which is the int default.
         */
        final int frameRate;

        private VideoSubscriptionConstraints(List<VideoCodecParameters> codecs, int frameRate) {
            this.codecs = codecs;
            this.frameRate = frameRate;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final List<VideoCodecParameters> codecs = new ArrayList<>();
            private int frameRate;

            public Builder setFrameRate(int frameRate) {
                this.frameRate = frameRate;
                return this;
            }

            public Builder addCodec(VideoCodecParameters codec) {
                codecs.add(codec);
                return this;
            }

            public VideoSubscriptionConstraints build() {
                // Like the audio builder, this hands over its own list. Codecs added afterwards
                // appear in constraints already built.
                return new VideoSubscriptionConstraints(codecs, frameRate);
            }
        }
    }
}
