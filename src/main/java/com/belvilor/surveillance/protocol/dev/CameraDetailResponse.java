/*
 * Reads a camera-detail reply, building a CameraInfo from its nested cameraInfo object after the
 * base response has parsed the shared fields.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.base.json.BaseResponse;

import org.json.JSONObject;

/**
 * 获取摄像头详情响应
 *
 * @ClassName: CameraDetailResponse
 */
public class CameraDetailResponse extends BaseResponse {

    // 摄像头信息
    private CameraInfo cameraInfo;

    @Override
    public void parseFrom(JSONObject data) {
        super.parseFrom(data);

        // When the key is missing, cameraInfo keeps its earlier value, null on a fresh object, so
        // callers check getCameraInfo before use. When it is present, a new CameraInfo replaces
        // the old one.
        if (data != null && data.has("cameraInfo")) {
            setCameraInfo(new CameraInfo());

            getCameraInfo().parseFrom(data.optJSONObject("cameraInfo"));
        }
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }
}
