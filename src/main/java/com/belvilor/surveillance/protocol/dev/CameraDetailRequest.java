/*
 * Builds the request for one camera's details: the command string goes to the base request, and
 * toJson adds the camera ID to the superclass's JSON object.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取摄像头详情请求
 *
 * @ClassName: CameraDetailRequest
 */
public class CameraDetailRequest extends BaseRequest {

    // 摄像头ID
    private String cameraId;

    public CameraDetailRequest(String reqCmd) {
        super(reqCmd);
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();

        try {
            // putOpt omits cameraId while it is null, so setCameraId has to be called before
            // toJson for the ID to be sent.
            data.putOpt("cameraId", cameraId);
        }
        catch (JSONException e) {
            LogN.x(e);
        }

        return data;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
