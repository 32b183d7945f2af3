/*
 * Builds the playback URL request. The setters take the camera, stream, URL, agent and VOD types
 * plus an optional RecordInfo, which toJson nests under "vodInfo".
 */
package com.belvilor.surveillance.protocol.record;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录像URL请求
 */
public class RecordUrlRequest extends BaseRequest {

    /**
     * 摄像机id
     */
    private String cameraId;
    /**
     * 流类型
     */
    private int streamType;
    /**
     * url类型
     */
    private int urlType;

    /**
     * 代理类型
     */
    private int agentType;
    /**
     * vod类型
     */
    private String vodType;

    /**
     * 录像信息,为空时不发送
     */
    private RecordInfo recordInfo;

    /**
     * The message goes to the base request; every other field starts unset, and the ints start at
     * 0.
     */
    public RecordUrlRequest(String message) {
        super(message);
    }

    @Override
    public JSONObject toJson() {
        JSONObject jRec = super.toJson();
        try {
            jRec.putOpt("cameraId", getCameraId());
            // The ints are always written, so an unset streamType, urlType or agentType goes out
            // as 0; unlike CameraLiveRequest, which defaults urlType to RTSP, this class leaves it
            // at 0.
            jRec.put("streamType", getStreamType());
            jRec.put("urlType", getUrlType());
            jRec.put("agentType", getAgentType());
            // vodType and cameraId are dropped when null.
            jRec.putOpt("vodType", getVodType());

            // With no RecordInfo the "vodInfo" key is left out entirely; when one is set, its
            // toJson sends "" in place of an ID_DEFAULT record ID.
            if (null != recordInfo) {
                jRec.putOpt("vodInfo", getRecordInfo().toJson());
            }
        } catch (JSONException e) {
            LogN.x(e);
        }

        return jRec;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public String getVodType() {
        return vodType;
    }

    public void setVodType(String vodType) {
        this.vodType = vodType;
    }

    public int getAgentType() {
        return agentType;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }
}
