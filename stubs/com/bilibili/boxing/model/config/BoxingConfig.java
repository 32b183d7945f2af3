/*
 * Stand-in for the Boxing picker (com.bilibili.boxing, not on Maven Central): what the picker may
 * return. The stand-in has no camera, so needCamera changes nothing.
 */
package com.bilibili.boxing.model.config;

public class BoxingConfig {

    public enum Mode {
        MULTI_IMG
    }

    private int maxCount = 9;

    public BoxingConfig(Mode mode) {
    }

    public BoxingConfig withMaxCount(int count) {
        maxCount = count;
        return this;
    }

    public BoxingConfig needCamera(int cameraRes) {
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
