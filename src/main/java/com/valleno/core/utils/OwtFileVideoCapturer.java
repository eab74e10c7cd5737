/*
 * Adapts WebRTC's file-backed FileVideoCapturer to the SDK's VideoCapturer interface, reporting a
 * raw-file source, a fixed 30 fps and zero for width and height rather than values read from the
 * file.
 */
package com.valleno.core.utils;

import com.valleno.sdk.base.Stream;
import com.valleno.sdk.base.VideoCapturer;

import java.io.IOException;

import org.webrtc.FileVideoCapturer;

public class OwtFileVideoCapturer extends FileVideoCapturer implements VideoCapturer {

    public OwtFileVideoCapturer(String inputFile) throws IOException {
        super(inputFile);
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        return Stream.StreamSourceInfo.VideoSourceInfo.RAW_FILE;
    }

    @Override
    public int getFps() {
        return 30;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

}
