// Stand-in for com.luck.picture.lib.engine.ImageEngine (PictureSelector, not served here): the system picker draws its own thumbnails, so no member is called.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
