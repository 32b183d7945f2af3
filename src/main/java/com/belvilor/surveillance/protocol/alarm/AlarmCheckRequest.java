/*
 * Builds the JSON body of a request that records the outcome of checking one alarm. Callers fill
 * the fields through the setters and then call toJson, which adds them to the base request's JSON.
 * Unset string fields are left out by putOpt, while the int group type and the boolean result
 * always appear.
 */
package com.belvilor.surveillance.protocol.alarm;

import com.belvilor.base.json.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警核警请求
 */
public class AlarmCheckRequest extends BaseRequest {

    /** 监控点Id **/
    private String cameraId;

    /** 报警ID **/
    private String alarmId;

    /** 报警时间 **/
    private String alarmTime;

    /** 报警分组类型 **/
    private int alarmGroupType;

    /** 核警结果 **/
    private boolean isRight;


    /**
     * The request code goes straight to the base request, which holds it and writes it in
     * super.toJson().
     */
    public AlarmCheckRequest(String reqCode) {
        super(reqCode);
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();
        try {
            // putOpt skips null values, so a camera, alarm Id or time that was never set is absent
            // from the body rather than sent as null.
            data.putOpt("cameraId", cameraId);
            data.putOpt("alarmGroupType", alarmGroupType);
            data.putOpt("alarmId", alarmId);
            data.putOpt("alarmTime", alarmTime);
            // 核警结果：2 核警正确，1 核警误报
            data.putOpt("checkResult", isRight ? 2 : 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 设置CameraId
     * 
     * @param cameraId 监控点Id
     */
    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * 设置报警Id
     * 
     * @param alarmId 报警Id
     */
    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * 设置报警时间
     * 
     * @param alarmTime 报警时间
     */
    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    /**
     * 设置报警分组类型
     * 
     * @param alarmGroupType 报警分组类型
     */
    public void setAlarmGroupType(int alarmGroupType) {
        this.alarmGroupType = alarmGroupType;
    }

    /**
     * 设置核警结果
     * 
     * @param right true为核警正确，false为核警误报
     */
    public void setRight(boolean right) {
        // Defaults to false, so a request whose result was never set reports a false alarm
        // (checkResult 1). The 2 and 1 sent here match AlarmInfo's ALARM_CHECK_RESULT_TRUE and
        // ALARM_CHECK_RESULT_ERROR.
        isRight = right;
    }
}
