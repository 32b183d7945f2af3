/*
 * Holds the alarm counts returned for a statistics request: the total number of alarms and how
 * many are unconfirmed. parseFrom and toJson use the same two keys, so a parsed response writes
 * back the same numbers.
 */
package com.belvilor.surveillance.protocol.alarm;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警统计信息响应
 */
public class AlarmStatisticsResponse extends BaseResponse {

    /** 告警总条数 */
    private int alarmTotal;

    /** 未确认条数 */
    private int alarmUnconfirmed;


    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.put("alarmTotal", getAlarmTotal());
            json.put("alarmUnconfirmed", getAlarmUnconfirmed());
        } catch (JSONException e) {
            LogN.x(e);
        }

        return json;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);
        // A null object skips reading and leaves both counts at their previous values, which are 0
        // for a new response.
        if (null != json) {
            // optInt gives 0 when a key is absent or cannot be read as a number; for example, a
            // reply without alarmUnconfirmed reads as zero unconfirmed alarms.
            setAlarmTotal(json.optInt("alarmTotal"));
            setAlarmUnconfirmed(json.optInt("alarmUnconfirmed"));
        }
    }

    public int getAlarmTotal() {
        return alarmTotal;
    }

    public void setAlarmTotal(int alarmTotal) {
        this.alarmTotal = alarmTotal;
    }

    public int getAlarmUnconfirmed() {
        return alarmUnconfirmed;
    }

    public void setAlarmUnconfirmed(int alarmUnconfirmed) {
        this.alarmUnconfirmed = alarmUnconfirmed;
    }
}
