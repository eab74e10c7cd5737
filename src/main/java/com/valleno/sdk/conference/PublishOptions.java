/*
 * Collects video encoding parameters through a builder into an options object, whose
 * package-private list other classes of this package read. The list keeps the order of the
 * addVideoParameter calls.
 */
package com.valleno.sdk.conference;

import com.valleno.sdk.base.VideoEncodingParameters;

import java.util.ArrayList;
import java.util.List;

public final class PublishOptions {
    final List<VideoEncodingParameters> videoEncodingParameters;

    private PublishOptions(List<VideoEncodingParameters> videoEncodingParameters) {
        this.videoEncodingParameters = videoEncodingParameters;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<VideoEncodingParameters> videoEncodingParameters = new ArrayList<>();

        public Builder addVideoParameter(VideoEncodingParameters parameter) {
            videoEncodingParameters.add(parameter);
            return this;
        }

        public PublishOptions build() {
            // Hands over the builder's own list, not a copy, so parameters added to this builder
            // afterwards also show up in options already built from it.
            return new PublishOptions(videoEncodingParameters);
        }
    }
}
