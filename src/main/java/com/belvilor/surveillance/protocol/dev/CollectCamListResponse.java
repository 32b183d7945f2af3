/*
 * Parses a reply holding collected cameras into CollectCamera objects. Each of those reads its
 * folder fields as well as the camera fields.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.base.json.BaseResponse;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取收藏摄像机列表响应
 * 
 * @ClassName: CollectCamListResponse
 */
public class CollectCamListResponse extends BaseResponse {

    // 收藏摄像头列表
    private List<CollectCamera> cameraList;

    @Override
    public void parseFrom(JSONObject data) {
        super.parseFrom(data);
        // getCameraList returns exactly what parseJsonList produced here, including the case where
        // cameraList is missing and optJSONArray passes null.
        setCameraList(parseJsonList(CollectCamera.class, data.optJSONArray("cameraList")));
    }

    public List<CollectCamera> getCameraList() {
        return cameraList;
    }

    public void setCameraList(List<CollectCamera> cameraList) {
        this.cameraList = cameraList;
    }

}
