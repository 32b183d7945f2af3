/*
 * Stand-in for ShareSDK (cn.sharesdk; no share service here): a share
 * target, named as its NAME constant.
 */
package cn.sharesdk.framework;

public abstract class Platform {

    private final String name;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
