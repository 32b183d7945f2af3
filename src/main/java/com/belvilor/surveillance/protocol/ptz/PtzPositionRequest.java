/*
 * Asks for a camera's current PTZ position: toJson adds the camera ID to the base request fields.
 */
package com.belvilor.surveillance.protocol.ptz;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求摄像机位置请求消息
 */
public class PtzPositionRequest extends BaseRequest {

    // 设备ID
    private String cameraId;

    public PtzPositionRequest(String message) {
        super(message);
    }

    @Override
    public JSONObject toJson() {

        JSONObject jReq = super.toJson();
        try {
            // When cameraId is null putOpt adds nothing, so the request carries only the base
            // fields.
            jReq.putOpt("cameraId", cameraId);
        } catch (JSONException e) {
            LogN.x(e);
        }

        return jReq;

    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

}
