/*
 * Static helpers that read pixel sizes from the default display through the WindowManager service,
 * convert between dp and pixels with the resources' density, and read a View's laid-out or freshly
 * measured size. Nothing is cached, so every call queries the system or the view again.
 */
package com.valleno.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * The full display height, including the system bars that getScreenHeight leaves out.
     */
    public static int getRealHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5f before the int cast rounds half up for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int px2dp(Context context, int px) {
        // Same rounding in reverse: 100 px at density 2.75 is 36.36 + 0.5 = 36.86, which truncates
        // to 36 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The laid-out size; 0 before the first layout pass.
     */
    public static int getViewHeight(View view) {
        return view.getHeight();
    }

    public static int getViewWidth(View view) {
        return view.getWidth();
    }

    /**
     * The width the view asks for when measured without constraints.
     */
    public static int getWidgetWidth(View view) {
        // Measuring overwrites the view's stored measured size until the next layout pass measures
        // it again.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }
}
