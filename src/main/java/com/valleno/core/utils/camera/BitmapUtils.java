/*
 * Rotates, mirrors and saves camera bitmaps; each transform goes through a Matrix passed to
 * Bitmap.createBitmap with filtering on.
 */
package com.valleno.core.utils.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Turns a picture taken with camera cameraId upright by the camera's sensor orientation, and
     * mirrors it when the camera faces the user.
     */
    public static Bitmap setTakePicktrueOrientation(int cameraId, Bitmap bitmap) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        // Rotation comes first, so the mirror runs along the upright picture's horizontal axis;
        // e.g. a front camera with orientation 270 turns the picture 270 degrees, then flips it
        // left to right.
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 or 270 degrees the result's width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap to path as a JPEG, replacing what was there.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        // The stream is closed when the method leaves, even on an exception.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
