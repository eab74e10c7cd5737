// Stand-in for com.luck.picture.lib.PictureSelectionModel (PictureSelector, not served here): keeps the chained options and starts the system picker.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;

public final class PictureSelectionModel {
    private final PictureSelector selector;
    private final int chooseMode;
    private ImageEngine imageEngine;
    private int themeStyleId;
    private boolean weChatStyle;
    private boolean useCustomCamera;
    private int language;
    private int maxSelectNum = 9;
    private int minSelectNum;
    private boolean enableCrop;
    private boolean compress;
    private boolean circleDimmedLayer;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    public PictureSelectionModel isWeChatStyle(boolean weChatStyle) {
        this.weChatStyle = weChatStyle;
        return this;
    }

    public PictureSelectionModel isUseCustomCamera(boolean useCustomCamera) {
        this.useCustomCamera = useCustomCamera;
        return this;
    }

    public PictureSelectionModel setLanguage(int language) {
        this.language = language;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
        return this;
    }

    public void forResult(int requestCode) {
        // Only the choose mode, whether several may be picked, and cropping take effect; the
        // system picker enforces neither maxSelectNum nor minSelectNum, and the theme, language,
        // compress and other options are kept but unread, unlike in PictureSelector's own gallery.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(chooseMode == PictureMimeType.ofImage() ? "image/*" : "*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        PictureSelector.enableCrop = enableCrop;
        selector.startActivityForResult(intent, requestCode);
    }
}
