/*
 * Capturer contract; MediaStreamFactory reads only getVideoSource, to flag screencasts.
 */
package com.valleno.sdk.base;

/**
 * A video source for a LocalStream.
 */
public interface VideoCapturer {

    Stream.StreamSourceInfo.VideoSourceInfo getVideoSource();

    int getWidth();

    int getHeight();

    int getFps();
}
