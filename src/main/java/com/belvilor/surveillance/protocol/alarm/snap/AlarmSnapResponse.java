/*
 * Carries the snapshot image URL sent back for a capture request, on top of the fields the base
 * response handles. parseFrom and toJson both call the superclass first, then read or write the
 * single snapUrl key.
 */
package com.belvilor.surveillance.protocol.alarm.snap;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中心断或抓拍请求响应
 *
 * @ClassName: AlarmSnapResponse
 */
public class AlarmSnapResponse extends BaseResponse {

    // 抓拍图片URL
    private String snapUrl;

    @Override
    public void parseFrom(JSONObject data) {
        super.parseFrom(data);

        // optString gives an empty string when snapUrl is absent, so a reply without it leaves an
        // empty URL here.
        setSnapUrl(data.optString("snapUrl"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();

        try {
            // putOpt leaves the key out while the URL is null, so an unset URL is omitted from the
            // output.
            data.putOpt("snapUrl", getSnapUrl());
        }
        catch (JSONException e) {
            LogN.x(e);
        }

        return data;
    }

    public String getSnapUrl() {
        return snapUrl;
    }

    public void setSnapUrl(String snapUrl) {
        this.snapUrl = snapUrl;
    }
}
