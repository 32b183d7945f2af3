/*
 * Stand-in for the youth Banner library (com.youth.banner, not served by Maven Central): the image
 * loader a Banner hands each page's image to (the app's GlideImageLoader implements it).
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoaderInterface {

    /** Shows the image at path (an entry of Banner.setImages) in imageView. */
    void displayImage(Context context, Object path, ImageView imageView);
}
