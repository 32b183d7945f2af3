/*
 * Holds the live-view reply: parseFrom reads the stream address from "url" after the base fields,
 * and toJson writes it back.
 */
package com.belvilor.surveillance.protocol.live;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实况响应消息
 */
public class CameraLiveResponse extends BaseResponse {

    // 地址
    private String url;

    public CameraLiveResponse() {

    }

    @Override
    public JSONObject toJson() {

        JSONObject jResp = super.toJson();
        try {
            // A null url, as before any parse, is left out of the output.
            jResp.putOpt("url", getUrl());
        } catch (JSONException e) {
            LogN.x(e);
        }

        return jResp;
    }

    @Override
    public void parseFrom(JSONObject jResp) {

        super.parseFrom(jResp);
        // optString yields "" when the key is absent, so a parsed url is never null.
        setUrl(jResp.optString("url"));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
