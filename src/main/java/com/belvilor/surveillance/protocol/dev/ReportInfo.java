/*
 * Holds one user-action report and serializes it to JSON; there is no parse step. toJson writes a
 * fixed appType and stamps actionTime with the clock at the moment of serialization. Two calls on
 * the same object can therefore produce different times.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.base.bean.json.JsonBean;
import com.belvilor.base.utils.time.DateTimeUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行为上报数据结构
 *
 * @ClassName: ReportInfo
 */
public class ReportInfo extends JsonBean {
    /**
     * Written as appType in every report. It has no setter, so all reports carry the same value.
     */
    private static final int APPTYPE = 3;

    private String appID;
    /**
     * Set and returned by the accessors, but toJson writes the time of the call instead of this
     * field.
     */
    private String actionTime;
    private String localIp;
    private int network;
    private int actionType;
    private String actionNum;
    private String actionUser;
    private String fluxSize;
    private String serviceType;
    private String cameraID;
    private int actionResult;

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();
        try {
            data.putOpt("appID", getAppID());
            data.put("appType", APPTYPE);

            // The timestamp comes from the device clock when toJson runs, formatted with 24-hour
            // hours. The local variable shadows the field, so the field is left untouched.
            Date date = new Date();
            String actionTime = DateTimeUtil.getFormatTime(date, "yyyy-MM-dd HH:mm:ss");
            data.putOpt("actionTime", actionTime);

            data.putOpt("localIp", getLocalIp());
            // The int fields use put and are always present, as 0 when never set. The string
            // fields use putOpt and are omitted while null.
            data.put("network", getNetwork());
            data.put("actionType", getActionType());
            data.putOpt("actionNum", getActionNum());
            data.putOpt("actionUser", getActionUser());
            data.putOpt("fluxSize", getFluxSize());
            data.putOpt("serviceType", getServiceType());
            data.putOpt("cameraID", getCameraID());
            // actionResult is autoboxed to Integer, so putOpt still writes it, including when it
            // is 0.
            data.putOpt("actionResult", getActionResult());

        }
        catch (JSONException e) {
            // If a put fails, the object is still returned with the keys added before the failure.
            e.printStackTrace();
        }
        return data;
    }

    public String getActionNum() {
        return actionNum;
    }

    public void setActionNum(String actionNum) {
        this.actionNum = actionNum;
    }

    public int getActionResult() {
        return actionResult;
    }

    public void setActionResult(int actionResult) {
        this.actionResult = actionResult;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionUser() {
        return actionUser;
    }

    public void setActionUser(String actionUser) {
        this.actionUser = actionUser;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getFluxSize() {
        return fluxSize;
    }

    public void setFluxSize(String fluxSize) {
        this.fluxSize = fluxSize;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
