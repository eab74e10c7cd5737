// Stand-in for com.luck.picture.lib.config.PictureMimeType (PictureSelector, not served here).
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
