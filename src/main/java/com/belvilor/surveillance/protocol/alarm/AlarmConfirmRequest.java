/*
 * Builds the JSON body of a request that confirms one alarm, identified by camera, alarm Id, time
 * and group type. The setters fill the fields and toJson merges them into the base request's JSON,
 * with a fixed confirm type added.
 */
package com.belvilor.surveillance.protocol.alarm;

import com.belvilor.base.json.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警确认请求
 */
public class AlarmConfirmRequest extends BaseRequest {

    /** 监控点Id **/
    private String cameraId;

    /** 报警Id **/
    private String alarmId;

    /** 报警时间 **/
    private String alarmTime;

    private int alarmGroupType;


    public AlarmConfirmRequest(String reqCode) {
        super(reqCode);
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();
        try {
            data.putOpt("cameraId", cameraId);
            data.putOpt("alarmId", alarmId);
            data.putOpt("alarmTime", alarmTime);
            // The group type is sent as text, so 3 becomes "3", unlike AlarmCheckRequest, which
            // sends it as a number. A value that was never set goes out as "0".
            data.putOpt("alarmGroupType", "" + alarmGroupType);
            // confirmType is always the string "1"; no setter changes it.
            data.putOpt("confirmType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 设置监控点Id
     * 
     * @param cameraId
     */
    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * 设置报警Id
     * 
     * @param alarmId
     */
    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * 设置报警时间
     * 
     * @param alarmTime
     */
    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    /**
     * 设置报警分组类型
     * 
     * @param alarmGroupType
     */
    public void setAlarmGroupType(int alarmGroupType) {
        this.alarmGroupType = alarmGroupType;
    }
}
