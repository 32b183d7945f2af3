/*
 * Builds the request for the collected-camera list, adding a camera ID and a folder ID to the base
 * request's JSON. Only setters exist for both fields, and putOpt leaves out whichever is still
 * null, so the request carries only the values the caller set.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收藏摄像机列表请求
 * 
 * @ClassName: CollectCamListRequest
 */
public class CollectCamListRequest extends BaseRequest {

    // 摄像头ID
    private String cameraId;

    // 收藏夹ID
    private String favoriteId;

    public CollectCamListRequest(String reqCmd) {
        super(reqCmd);
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();

        try {
            data.putOpt("cameraId", cameraId);
            data.putOpt("favoriteId", favoriteId);
        }
        catch (JSONException e) {
            LogN.x(e);
        }

        return data;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }
}
