/*
 * Describes a screen-cast video source to the SDK: it keeps the screen-capture permission result
 * and reports the given size, a fixed 30 frames per second and the SCREEN_CAST kind.
 */
package com.valleno.core.utils;

import android.content.Intent;

import com.valleno.sdk.base.Stream;
import com.valleno.sdk.base.VideoCapturer;

/**
 * The screen a LocalStream publishes, from the screen-capture permission's result. No frames are
 * taken, since the media engine is a stand-in.
 */
public class OwtScreenCapturer implements VideoCapturer {
    private final Intent mediaProjectionPermissionResultData;
    private final int width;
    private final int height;

    /**
     * Width and height are stored as passed, with no check, and getWidth and getHeight return them
     * unchanged.
     */
    public OwtScreenCapturer(Intent mediaProjectionPermissionResultData, int width, int height) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.width = width;
        this.height = height;
    }

    public void stopCapture() {
    }

    public void dispose() {
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        return Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFps() {
        // The rate follows no argument; every instance reports 30.
        return 30;
    }
}
