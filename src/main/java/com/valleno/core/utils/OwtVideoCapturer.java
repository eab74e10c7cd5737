/*
 * Picks a device camera by name or by facing and describes it to the SDK as a CAMERA source with a
 * fixed size and frame rate. Both create methods and switchCamera rebuild the camera list from the
 * system on every call, so names are matched against the current device. Only cameraName changes
 * after construction.
 */
package com.valleno.core.utils;

import android.hardware.Camera;

import com.valleno.sdk.base.Stream;
import com.valleno.sdk.base.VideoCapturer;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera a LocalStream publishes. Cameras are named "Camera <index>, Facing front|back";
 * no frames are taken, since the media engine is a stand-in.
 */
public class OwtVideoCapturer implements VideoCapturer {
    private final int width;
    private final int height;
    private final int fps;
    private String cameraName;

    private OwtVideoCapturer(String cameraName, int width, int height, int fps) {
        this.cameraName = cameraName;
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    /**
     * Null when the device has no camera of that name.
     */
    public static OwtVideoCapturer create(int width, int height, int fps, boolean captureToTexture, String cameraName) {
        // The name must match a listed entry exactly, e.g. "Camera 1, Facing front".
        return getCameraList(captureToTexture, true).contains(cameraName)
                ? new OwtVideoCapturer(cameraName, width, height, fps) : null;
    }

    /**
     * The first camera facing the asked way, else the first camera; null when there is none.
     */
    public static OwtVideoCapturer create(int width, int height, int fps, boolean captureToTexture, boolean isCameraFront) {
        List<String> cameras = getCameraList(captureToTexture, isCameraFront);
        for (String camera : cameras) {
            // With cameras "Camera 0, Facing back" and "Camera 1, Facing front", asking for front
            // returns Camera 1; a device with only back cameras falls through to Camera 0.
            if (camera.endsWith(isCameraFront ? "front" : "back")) {
                return new OwtVideoCapturer(camera, width, height, fps);
            }
        }
        return cameras.isEmpty() ? null : new OwtVideoCapturer(cameras.get(0), width, height, fps);
    }

    public static List<String> getCameraList(boolean captureToTexture, boolean isCameraFront) {
        List<String> cameras = new ArrayList<>();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Names follow the system's camera index order; one CameraInfo is filled again for each
        // index.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            cameras.add("Camera " + i + ", Facing "
                    + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back"));
        }
        return cameras;
    }

    /**
     * Moves on to the device's next camera.
     */
    public void switchCamera() {
        List<String> cameras = getCameraList(true, true);
        if (!cameras.isEmpty()) {
            // indexOf gives -1 for a name no longer listed, so that case lands on index 0; with
            // two cameras, index 1 wraps to (1 + 1) % 2 = 0.
            cameraName = cameras.get((cameras.indexOf(cameraName) + 1) % cameras.size());
        }
    }

    public String getCameraNameNo() {
        return cameraName;
    }

    public void stopCapture() {
    }

    public void dispose() {
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        return Stream.StreamSourceInfo.VideoSourceInfo.CAMERA;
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
        return fps;
    }
}
