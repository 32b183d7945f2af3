/*
 * Builds the live-view request. The caller chooses the camera, stream, URL kind and agent through
 * setters, and toJson merges those choices into the base request JSON.
 */
package com.belvilor.surveillance.protocol.live;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实况请求消息
 */
public class CameraLiveRequest extends BaseRequest {

    /**
     * URL_* values go to urlType, STREAM_* to streamID and AGENT_* to agentType; the setters
     * accept any int without checking it against these.
     */
    public static final int URL_RTSP = 1;
    public static final int URL_HLS = 2;
    public static final int URL_RTMP = 3;

    public static final int STREAM_NAN = 0;
    public static final int STREAM_MAIN = 1;
    public static final int STREAM_SUB_1 = 2;
    public static final int STREAM_SUB_2 = 3;

    public static final int AGENT_VPN = 0;
    public static final int AGENT_PUBLIC_NET = 1;

    /**
     * 实况Url的摄像机ID
     */
    private String cameraId;
    /**
     * 实况url流类型: 0: 不指定 1:主流，2:子流1，3:子流2
     */
    private int streamID;

    /**
     * Defaults to RTSP; streamID and agentType start at 0, which match STREAM_NAN and AGENT_VPN.
     */
    private int urlType = URL_RTSP;

    private int agentType;

    public CameraLiveRequest(String message) {
        super(message);
    }

    @Override
    public JSONObject toJson() {

        JSONObject jReq = super.toJson();
        try {
            // putOpt leaves cameraId out when it is null, while the three int fields are always
            // written.
            jReq.putOpt("cameraId", cameraId);
            // The stream choice goes out under the key "streamType", not "streamID".
            jReq.put("streamType", streamID);
            jReq.put("urlType", urlType);
            jReq.put("agentType", agentType);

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

    public int getStreamID() {
        return streamID;
    }

    public void setStreamID(int streamID) {
        this.streamID = streamID;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public int getAgentType() {
        return agentType;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }
}
