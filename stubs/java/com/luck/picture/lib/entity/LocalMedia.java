// Stand-in for com.luck.picture.lib.entity.LocalMedia (PictureSelector, not served here): one picked file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final boolean cut;

    public LocalMedia(String path, boolean cut) {
        this.path = path;
        this.cut = cut;
    }

    public boolean isCut() {
        return cut;
    }

    public String getCutPath() {
        return cut ? path : null;
    }
}
