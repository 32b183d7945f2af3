/*
 * Stand-in for the Boxing picker (com.bilibili.boxing, not on Maven Central): a picked image. The
 * stand-in makes no thumbnails: an image is its own thumbnail.
 */
package com.bilibili.boxing.model.entity.impl;

import com.bilibili.boxing.model.entity.BaseMedia;

public class ImageMedia extends BaseMedia {

    public ImageMedia(String id, String path) {
        super(id, path);
    }

    public String getThumbnailPath() {
        return getPath();
    }
}
