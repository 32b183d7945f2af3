/*
 * Holds one camera's id, name, online flag and live play URL. Getters exist only for the name and
 * the play URL.
 */
package com.ralviria.video.bean;

/**
 * 摄像机：设备id、名称、是否在线和实况播放地址
 */
public class CameraBean extends BaseBean {

    private String devID;
    private String devName;
    private boolean onlineFlag;
    private String playUrl;

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public void setOnlineFlag(boolean onlineFlag) {
        this.onlineFlag = onlineFlag;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
