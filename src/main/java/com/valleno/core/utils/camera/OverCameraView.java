/*
 * Marks where the user touched the camera preview and asks the camera to focus there.
 * setTouchFoucusRect stores a 200-pixel square around the touch, maps it into the camera's focus
 * coordinates and starts autofocus. The square is drawn only while isFoucuing is set and the
 * rectangle exists, so callers hide it with setFoucuing(false) or disDrawTouchFocusRect.
 */
package com.valleno.core.utils.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Collections;

/**
 * Draws the touch-focus square and asks the camera to focus there.
 */
public class OverCameraView extends View {

    private static final int HALF_SIDE = 100;
    private final Paint paint = new Paint();
    private Rect touchFocusRect;
    private boolean isFoucuing;

    public OverCameraView(Context context) {
        super(context);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setFoucuing(boolean foucuing) {
        isFoucuing = foucuing;
    }

    /**
     * x and y are screen pixels; the camera's focus area runs from -1000 to 1000 across the
     * screen. The callback hears when focusing ends.
     */
    public void setTouchFoucusRect(Camera camera, Camera.AutoFocusCallback callback, float x, float y) {
        touchFocusRect = new Rect((int) x - HALF_SIDE, (int) y - HALF_SIDE, (int) x + HALF_SIDE, (int) y + HALF_SIDE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Rect area = new Rect(toArea(touchFocusRect.left, metrics.widthPixels), toArea(touchFocusRect.top, metrics.heightPixels),
                toArea(touchFocusRect.right, metrics.widthPixels), toArea(touchFocusRect.bottom, metrics.heightPixels));
        Camera.Parameters parameters = camera.getParameters();
        // Devices that take no focus areas keep their own, and autoFocus below still runs.
        if (parameters.getMaxNumFocusAreas() > 0) {
            // Weight 1000 is the highest a Camera.Area takes.
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            camera.setParameters(parameters);
        }
        isFoucuing = true;
        camera.autoFocus(callback);
        invalidate();
    }

    public void disDrawTouchFocusRect() {
        touchFocusRect = null;
        invalidate();
    }

    private static int toArea(int pixel, int size) {
        // Maps 0..size to -1000..1000 and clamps the square's overhang: on a 1080-pixel width, 540
        // gives 540 * 2000 / 1080 - 1000 = 0, and -60 gives -1111, clamped to -1000. The size is
        // kept at least 1, so it is never divided by zero.
        return Math.max(-1000, Math.min(1000, pixel * 2000 / Math.max(size, 1) - 1000));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isFoucuing && touchFocusRect != null) {
            canvas.drawRect(touchFocusRect, paint);
        }
    }
}
