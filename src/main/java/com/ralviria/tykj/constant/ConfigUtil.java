/*
 * Gives one shared instance whose methods return configuration strings such as service URLs, app
 * IDs and keys, all produced by the native "constants" library.
 */
package com.ralviria.tykj.constant;

public class ConfigUtil {
    static {
        // Runs when the class initializes, so the natives are bound before any call; if the
        // library cannot load, an UnsatisfiedLinkError is thrown.
        System.loadLibrary("constants");
    }

    private static ConfigUtil instance;

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static ConfigUtil getInstance() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
        return instance;
    }

    public native String getHttpUrl(int httpType);

    public native String getPayHttpUrl(int httpType);

    public native String getWeChatAppID();

    public native String getTelecomAppID();

    public native String getTelecomAppSecret();

    public native String getGifShareWeekly();

    public native String getGifShare();

    public native String getCloudAgreement();

    public native String getMsgCenterUrl(int httpType);

    public native String getAppMessageServlet(int httpType);

    public native String getWelfareListUrl(int httpType);

    public native String getLauncherImageUrl(int httpType);

    public native String getBuglyAppID();

    public native String getDesKey();

    public native String getNameSpace();
}
