/*
 * Loads images from a URL into an ImageView through Glide, whose request follows the given
 * context's lifecycle; loaderHead adds circle cropping.
 */
package com.valleno.core.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageGlide {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * A head image, cut to a circle.
     */
    public static void loaderHead(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
