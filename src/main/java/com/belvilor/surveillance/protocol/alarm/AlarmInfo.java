/*
 * Represents one alarm record that can be read from and written to JSON. parseFrom copies each key
 * into a field through the setters, and toJson writes them back under the same keys, with
 * confirmState mapped between the int 1/0 and a boolean. getId exposes the alarm Id for
 * UniqueInfo, compareTo orders alarms latest first by their time text, and isIntelligent picks out
 * AI alarm types by their name.
 */
package com.belvilor.surveillance.protocol.alarm;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.bean.json.JsonBean;
import com.belvilor.base.resource.UniqueInfo;
import com.belvilor.base.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警信息
 */
public class AlarmInfo extends JsonBean implements UniqueInfo, Comparable<AlarmInfo> {

    private String alarmId; // 报警ID
    private String alarmDevId; // 报警设备ID
    private String alarmType; // 报警类型 {@link AlarmType}
    private String alarmTime; // 报警时间
    private String clearTime; // 清除时间
    private String alarmState; // 报警事件状态
    private String addition; // 基于协议具体约定报警事件相关描述
    private int alarmLevel; // 报警级别
    private String alarmLevelName; // 报警级别名称
    /**
     * Set from confirmState when parsing, and true only when that key holds 1.
     */
    private boolean isConfirm; // 确认状态
    /**
     * Holds one of the ALARM_CHECK_ constants below; AlarmCheckRequest sends 2 or 1 to set this
     * state on the server side.
     */
    private int checkState; // 核警状态

    private String alarmPic;

    /** 核警状态 */
    // 未核警
    public static final int ALARM_CHECK_NO = 0;
    // 核警误报
    public static final int ALARM_CHECK_RESULT_ERROR = 1;
    // 核警正确
    public static final int ALARM_CHECK_RESULT_TRUE = 2;


    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);
        // The base parse runs first; after that, a null object leaves every field at its current
        // value.
        if (json == null) {
            return;
        }

        // optString yields an empty string and optInt yields 0 for an absent key, so a missing
        // field reads as "" or 0. A missing checkState therefore reads as ALARM_CHECK_NO.
        setAlarmId(json.optString("alarmId"));
        setAlarmDevId(json.optString("alarmDevId"));
        setAlarmType(json.optString("alarmType"));
        setAlarmTime(json.optString("alarmTime"));
        setClearTime(json.optString("clearTime"));
        setAlarmState(json.optString("alarmState"));
        // Any confirmState other than 1, including 0 or an absent key, means unconfirmed.
        setConfirm(json.optInt("confirmState") == 1);
        setAddition(json.optString("addition"));
        setAlarmLevel(json.optInt("alarmLevel"));
        setAlarmLevelName(json.optString("alarmLevelName"));
        setCheckState(json.optInt("checkState"));
        setAlarmPic(json.optString("alarmPic"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.putOpt("alarmId", getAlarmId());
            json.putOpt("alarmDevId", getAlarmDevId());
            json.put("alarmType", getAlarmType());
            json.putOpt("alarmTime", getAlarmTime());
            json.putOpt("clearTime", getClearTime());
            json.putOpt("alarmState", getAlarmState());
            json.putOpt("addition", getAddition());
            json.putOpt("alarmLevel", getAlarmLevel());
            // Unconfirmed is written as 0, so a round trip through parseFrom keeps the flag
            // unchanged.
            json.put("confirmState", isConfirm() ? 1 : 0);
            json.putOpt("alarmLevelName", getAlarmLevelName());

            json.put("checkState", getCheckState());
            json.putOpt("alarmPic", getAlarmPic());
        } catch (JSONException e) {
            LogN.x(e);
        }
        return json;
    }

    @Override
    public String getId() {
        return this.alarmId;
    }

    /**
     * Matches by substring, so ALARM_AI_SEWAGE counts as intelligent and ALARM_MOTION does not. An
     * empty or null type is never intelligent.
     */
    public boolean isIntelligent() {
        return !StringUtil.isEmpty(this.alarmType) && alarmType.contains("ALARM_AI");
    }

    /**
     * Compares the other alarm's time with this one's, reversing the natural order so that sorting
     * puts later times first; for example, "10:05" sorts before "09:30". The result is
     * chronological only when every time uses the same fixed-width format.
     */
    @Override
    public int compareTo(AlarmInfo other) {
        // String.valueOf turns a null time into the text "null" instead of throwing, so such
        // alarms still take part in sorting.
        String ot = String.valueOf(other.alarmTime);
        String tt = String.valueOf(this.alarmTime);
        return ot.compareTo(tt);
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public String getAlarmDevId() {
        return alarmDevId;
    }

    public void setAlarmDevId(String alarmDevId) {
        this.alarmDevId = alarmDevId;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getAlarmLevelName() {
        return alarmLevelName;
    }

    public void setAlarmLevelName(String alarmLevelName) {
        this.alarmLevelName = alarmLevelName;
    }

    public String getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(String alarmState) {
        this.alarmState = alarmState;
    }

    /**
     * Returns "" for a null time, so callers of the getter never see null, although compareTo
     * reads the field directly.
     */
    public String getAlarmTime() {
        if (alarmTime == null) {
            return "";
        }

        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getClearTime() {
        return clearTime;
    }

    public void setClearTime(String clearTime) {
        this.clearTime = clearTime;
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    public void setConfirm(boolean confirm) {
        this.isConfirm = confirm;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public String getAlarmPic() {
        return alarmPic;
    }

    public void setAlarmPic(String alarmPic) {
        this.alarmPic = alarmPic;
    }
}
