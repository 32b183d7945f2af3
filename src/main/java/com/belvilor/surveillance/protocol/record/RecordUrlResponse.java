/*
 * Holds the playback address reply: parseFrom reads "url" after the base fields, and toJson writes
 * it back.
 */
package com.belvilor.surveillance.protocol.record;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录像地址响应
 */
public class RecordUrlResponse extends BaseResponse {

    private String url;

    public RecordUrlResponse() {

    }

    @Override
    public void parseFrom(JSONObject jResp) {
        super.parseFrom(jResp);

        // A missing key yields "" from optString, so url is non-null after parsing.
        setUrl(jResp.optString("url"));
    }

    @Override
    public JSONObject toJson() {

        JSONObject jResp = super.toJson();
        try {
            // A null url, as before any parse, is left out of the JSON.
            jResp.putOpt("url", getUrl());
        } catch (JSONException e) {
            LogN.x(e);
        }
        return jResp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
