/*
 * Builds the JSON body that asks for the alarm counts of one camera, adding the camera Id set
 * through setCameraId to the base request's JSON.
 */
package com.belvilor.surveillance.protocol.alarm;

import com.belvilor.base.json.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警统计信息请求
 */
public class AlarmStatisticsRequest extends BaseRequest {

    /** 监控点编号 **/
    private String cameraId;

    public AlarmStatisticsRequest(String reqCode) {
        super(reqCode);
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();
        try {
            // putOpt leaves out cameraId when it was never set, so the body then carries only the
            // base fields.
            data.putOpt("cameraId", cameraId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 设置监控点编号
     * 
     * @param id 监控点id
     */
    public void setCameraId(String id) {
        this.cameraId = id;
    }
}
