/*
 * Builds the PTZ control request. The message goes to the base request, the setters fill the
 * camera ID, operation code and two parameters, and toJson merges them into the base JSON.
 */
package com.belvilor.surveillance.protocol.ptz;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PTZ控制请求消息
 */
public class PtzControlRequest extends BaseRequest {

    /**
     * 操作码
     */
    private String opCode;
    /**
     * 摄像机ID
     */
    private String cameraId;
    /**
     * 预览ID
     */
    private String param1;
    /**
     * 预置位ID
     */
    private String param2;

    public PtzControlRequest(String message) {
        super(message);
    }

    /**
     * Writes the same keys under the same rules as ControlInfo.toJson; a key change in one class
     * is not carried over to the other.
     */
    @Override
    public JSONObject toJson() {

        JSONObject jReq = super.toJson();
        try {
            // putOpt drops null fields instead of sending them as JSON null; the order of keys in
            // the object carries no meaning.
            jReq.putOpt("cameraId", cameraId);
            jReq.putOpt("opCode", opCode);
            jReq.putOpt("param1", param1);
            jReq.putOpt("param2", param2);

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

    public String getOpCode() {
        return opCode;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }
}
