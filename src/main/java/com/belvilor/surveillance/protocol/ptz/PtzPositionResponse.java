/*
 * Holds the position reply, an initial and a current degree value, which parseFrom reads and
 * toJson writes back.
 */
package com.belvilor.surveillance.protocol.ptz;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像机位置响应消息
 */
public class PtzPositionResponse extends BaseResponse {

    /**
     * 初始Degree
     */
    private double dXInit;
    /**
     * 当前Degree
     */
    private double dX;

    public PtzPositionResponse() {

    }

    @Override
    public void parseFrom(JSONObject jResp) {

        super.parseFrom(jResp);
        // optDouble returns NaN for a missing or non-numeric key, so an absent value becomes NaN
        // rather than 0.
        setdXInit(jResp.optDouble("dXInit"));
        setdX(jResp.optDouble("dX"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject jResp = super.toJson();
        try {
            // put rejects NaN with a JSONException; the catch logs it, and if dXInit is NaN the dX
            // line never runs.
            jResp.put("dXInit", getdXInit());
            jResp.put("dX", getdX());
        } catch (JSONException e) {
            LogN.x(e);
        }

        return jResp;
    }

    public double getdXInit() {
        return dXInit;
    }

    public void setdXInit(double dXInit) {
        this.dXInit = dXInit;
    }

    public double getdX() {
        return dX;
    }

    public void setdX(double dX) {
        this.dX = dX;
    }

}
