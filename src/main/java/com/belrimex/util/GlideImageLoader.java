/*
 * Loads each banner page's image with Glide.
 */
package com.belrimex.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoaderInterface;

/**
 * 轮播图的图片加载器：用 Glide 把图片地址加载到 banner 的每一页
 */
public class GlideImageLoader implements ImageLoaderInterface {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path object goes to Glide unchanged, so any model Glide's load accepts works; the
        // request follows the given context's lifecycle.
        Glide.with(context).load(path).into(imageView);
    }
}
