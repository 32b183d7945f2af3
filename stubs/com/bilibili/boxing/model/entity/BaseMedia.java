/*
 * Stand-in for the Boxing picker (com.bilibili.boxing, not on Maven Central): a picked file.
 */
package com.bilibili.boxing.model.entity;

import java.io.Serializable;

public abstract class BaseMedia implements Serializable {

    private final String path;

    protected BaseMedia(String id, String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
