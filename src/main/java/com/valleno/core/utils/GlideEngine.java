/*
 * Eager singleton: createGlideEngine returns the same instance on every call, and the private
 * constructor stops any other instance being made.
 */
package com.valleno.core.utils;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * The image engine handed to PictureSelector. The system picker it opens shows its own
 * thumbnails, so no image is loaded through it.
 */
public class GlideEngine implements ImageEngine {
    private static final GlideEngine instance = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        return instance;
    }
}
