/*
 * Resolves string resources for popups that have no context of their own.
 */
package com.valleno.core.utils.popup.util;

import com.valleno.core.utils.common.ContentUtils;

public class PopupUtils {

    /**
     * Reads a string resource through the application context that ContentUtils holds.
     */
    public static String getString(int resId) {
        return ContentUtils.getInstance().context.getString(resId);
    }
}
