/*
 * Builds a status report request whose JSON adds a nested "report" object to the base request
 * fields, and falls back to a default ReportInfo when none has been set.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态上线请求消息
 */
public class StatReportRequest extends BaseRequest {

    // 上线信息
    private ReportInfo reportInfo;

    public StatReportRequest(String message) {
        super(message);
    }

    @Override
    public JSONObject toJson() {

        JSONObject jReq = super.toJson();
        try {
            jReq.putOpt("report", getReportInfo().toJson());
        } catch (JSONException e) {
            LogN.x(e);
        }

        return jReq;
    }

    public ReportInfo getReportInfo() {
        // The fallback instance is not stored, so edits made to the returned object are lost; call
        // setReportInfo to attach data.
        if (reportInfo == null) {
            return new ReportInfo();
        }

        return reportInfo;
    }

    public void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }
}
