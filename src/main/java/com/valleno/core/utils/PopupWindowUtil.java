/*
 * Computes the screen position for a popup so it sits flush with the right edge of the screen,
 * directly below the anchor view or, when there is not enough room below, directly above it.
 */
package com.valleno.core.utils;

import android.view.View;

public class PopupWindowUtil {
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高度和宽度
        final int screenHeight = DisplayUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = DisplayUtils.getScreenWidth(anchorView.getContext());
        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = screenHeight - anchorLoc[1] - anchorHeight < windowHeight;
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight ;
        }
        return windowPos;
    }

}
