/*
 * Builds the request that files a camera under a favourites folder. It carries the folder ID,
 * camera ID, user name and an operation type on top of the base request JSON. The values come in
 * only through setters and are read when toJson runs.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏摄像机请求
 * 
 */
public class CollectCamRequest extends BaseRequest {

    // 收藏夹ID
    private String favoriteId;

    // 摄像头ID
    private String cameraId;

    // 用户名
    private String userName;

    // 操作类型
    private int operType;

    public CollectCamRequest(String reqCmd) {
        super(reqCmd);
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();

        try {
            data.putOpt("favoriteId", favoriteId);
            data.putOpt("cameraId", cameraId);
            data.putOpt("userName", userName);
            // operType is an int and goes through put, so it is always sent, as 0 if setOperType
            // was never called. The three strings use putOpt and drop out while null.
            data.put("operType", operType);
        }
        catch (JSONException e) {
            LogN.x(e);
        }

        return data;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOperType(int operType) {
        this.operType = operType;
    }
}
