/*
 * Describes one recording, with its camera, event, time span, size and NVR code, and maps it to
 * and from JSON, using "contentId" for the ID. parseFrom replaces a missing ID with ID_DEFAULT so
 * that getId has a value, and toJson turns that marker back into an empty string. The time getters
 * normalize their stored strings in place, so serialized times are already reformatted.
 */
package com.belvilor.surveillance.protocol.record;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.bean.json.JsonBean;
import com.belvilor.base.resource.UniqueInfo;
import com.belvilor.base.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录像
 */
public class RecordInfo extends JsonBean implements UniqueInfo {

    public static final int TYPE_PLAT = 0;

    public static final int TYPE_VCU = 1;

    /**
     * Marker ID for records parsed without a contentId; toJson replaces it with "", so it never
     * goes out.
     */
    public static final String ID_DEFAULT = "rec_id_def";

    /**
     * 录像Id
     */
    private String id;
    /**
     * 摄像头id
     */
    private String cameraId;
    /**
     * 事件
     */
    private String event;
    /**
     * 开始时间
     */
    private String beginTime;
    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 录像大小
     */
    private String contentSize;

    /**
     * nvr编号
     */
    private String nvrCode;

    @Override
    public JSONObject toJson() {
        JSONObject jRec = super.toJson();
        try {
            String id = getId();
            // Example: parsing {} sets id to "rec_id_def", and toJson then writes "contentId":""
            // rather than the marker.
            jRec.putOpt("contentId", ID_DEFAULT.equals(id) ? "" : id);
            jRec.putOpt("cameraId", getCameraId());
            jRec.putOpt("event", getEvent());
            // The time getters return "" for null, so the beginTime and endTime keys are always
            // present, unlike the other keys, which putOpt drops when null.
            jRec.putOpt("beginTime", getBeginTime());
            jRec.putOpt("endTime", getEndTime());
            jRec.putOpt("contentSize", getContentSize());
            jRec.putOpt("nvrCode", getNvrCode());

        } catch (JSONException e) {
            LogN.x(e);
        }

        return jRec;
    }

    @Override
    public void parseFrom(JSONObject jRec) {
        super.parseFrom(jRec);
        // The null guard covers only the field reads; the ID default below still runs for a null
        // object.
        if (null != jRec) {
            setId(jRec.optString("contentId"));
            setCameraId(jRec.optString("cameraId"));
            setEvent(jRec.optString("event"));
            setBeginTime(jRec.optString("beginTime"));
            setEndTime(jRec.optString("endTime"));
            setContentSize(jRec.optString("contentSize"));
            setNvrCode(jRec.optString("nvrCode"));

        }

        // optString gives "" for a missing key, and this check turns that into ID_DEFAULT.
        if (StringUtil.isEmpty(getId())) {
            setId(ID_DEFAULT);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getBeginTime() {
        if (null != beginTime) {

            // Each call rewrites the field itself: every Z is removed, every T becomes a space,
            // and matches of the third pattern are deleted; replaceAll reads its first argument as
            // a regular expression.
            beginTime = beginTime.replaceAll("Z", "");
            beginTime = beginTime.replaceAll("T", " ");
            beginTime = beginTime.replaceAll(".sss", "");
        } else {
            return "";
        }

        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        if (null != endTime) {

            // Same in-place normalization as getBeginTime, applied to the end time.
            endTime = endTime.replaceAll("Z", "");
            endTime = endTime.replaceAll("T", " ");
            endTime = endTime.replaceAll(".sss", "");
        } else {
            return "";
        }

        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getContentSize() {
        return contentSize;
    }

    public void setContentSize(String contentSize) {
        this.contentSize = contentSize;
    }

    public String getNvrCode() {
        return nvrCode;
    }

    public void setNvrCode(String nvrCode) {
        this.nvrCode = nvrCode;
    }
}
