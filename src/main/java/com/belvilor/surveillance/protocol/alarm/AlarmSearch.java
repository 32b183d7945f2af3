/*
 * Holds the search filter sent as the searchInfo of an alarm list request. The setters hold alarm
 * types, devices, a time range, check state, group type and a confirm flag, and toJson writes them
 * all in one pass. The numeric and boolean filters are always sent, even when left at their
 * defaults of 0 and false.
 */
package com.belvilor.surveillance.protocol.alarm;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.bean.json.JsonBean;
import com.belvilor.surveillance.protocol.dev.DevInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索条件
 */
public class AlarmSearch extends JsonBean {

    /** 报警类型 */
    private List<String> typeList;

    /** 设备列表 */
    private List<DevInfo> devList;

    /** 开始时间 */
    private String beginTime;

    /** 结束时间 */
    private String endTime;

    /** 核警状态 */
    private int checkState;

    /** 报警分组类型 */
    private int alarmGroupType;

    /** 是否确认 */
    private boolean isConfirm;


    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            // typeList is read from the raw field, while devList goes through getDevList, which
            // never returns null.
            json.putOpt("typeList", buildJSONArray(null, getTypeList()));
            // The flag is sent as 1 or 0, the same encoding AlarmInfo reads back from
            // confirmState, so an untouched search asks for confirmState 0.
            json.putOpt("confirmState", isConfirm() ? 1 : 0);
            // putOpt leaves out a begin or end time that was never set, so the body carries no
            // bound on that side.
            json.putOpt("beginTime", getBeginTime());
            json.putOpt("endTime", getEndTime());
            // A check state that was never set sends 0, the value AlarmInfo names ALARM_CHECK_NO.
            json.putOpt("checkState", checkState);
            json.putOpt("devList", getJSONArrayFrom(getDevList()));
            json.putOpt("alarmGroupType", getAlarmGroupType());
        } catch (JSONException e) {
            LogN.x(e);
        }

        return json;
    }

    /**
     * 获取报警类型列表
     */
    public List<String> getTypeList() {
        // May return null when no types were set, unlike getDevList.
        return typeList;
    }

    /**
     * 设置报警类型
     * 
     * @param typeList 报警类型列表
     */
    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    /**
     * 获取开始时间
     */
    public String getBeginTime() {
        return beginTime;
    }

    /**
     * 设置开始时间
     * 
     * @param beginTime 开始时间
     */
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * 获取设备列表
     */
    public List<DevInfo> getDevList() {
        // Lazily stores an empty list, so a caller can add devices to the returned list directly
        // and toJson will include them.
        if (null == devList) {
            devList = new ArrayList<DevInfo>();
        }
        return devList;
    }

    /**
     * 获取核警状态
     */
    public int getCheckState() {
        return checkState;
    }

    /**
     * 核警状态
     * 
     * @param checkState 核警状态
     */
    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    /**
     * 获取分组类型
     */
    public int getAlarmGroupType() {
        return alarmGroupType;
    }

    /**
     * 设置分组类型
     * 
     * @param alarmGroupType 分组类型
     */
    public void setAlarmGroupType(int alarmGroupType) {
        this.alarmGroupType = alarmGroupType;
    }

    /**
     * 设置设备列表
     * 
     * @param devList 设备列表
     */
    public void setDevList(List<DevInfo> devList) {
        // A null passed here is replaced by an empty list on the next getDevList call, including
        // the one made in toJson.
        this.devList = devList;
    }

    /**
     * 获取结束时间
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * 设置结束时间
     * 
     * @param endTime 结束时间
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * 是否已经确认
     */
    public boolean isConfirm() {
        return isConfirm;
    }

    /**
     * 设置是否已经确认
     * 
     * @param confirm 是否已经确认
     */
    public void setConfirm(boolean confirm) {
        this.isConfirm = confirm;
    }
}
