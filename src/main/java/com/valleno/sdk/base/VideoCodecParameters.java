/*
 * Names the codec of a video encoding; a null name is only logged and is still kept.
 */
package com.valleno.sdk.base;

import static com.valleno.sdk.base.CheckCondition.RCHECK;

public final class VideoCodecParameters {
    public final MediaCodecs.VideoCodec name;

    public VideoCodecParameters(MediaCodecs.VideoCodec name) {
        RCHECK(name);
        this.name = name;
    }
}
