/*
 * Models a device and the cameras attached to it, converting between JSON and fields. The device
 * ID travels under devId in both directions. The camera list is parsed into CameraInfo objects and
 * written back through getJSONArrayFrom. getCameraList creates an empty list on first use, so
 * callers and toJson can add to it or size it without a null check.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.bean.json.JsonBean;
import com.belvilor.base.resource.UniqueInfo;
import com.belvilor.base.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备详情
 * 
 * @ClassName: DevInfo
 */
public class DevInfo extends JsonBean implements UniqueInfo {

    private String id; // 设备ID

    private String name; // 设备名

    private int status; // 在线状态

    private List<CameraInfo> cameraList;// 摄像头列表

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();

        try {
            data.putOpt("devId", getId());
            data.putOpt("name", getName());
            data.put("status", getStatus());

            // When Utils.sizeOf reports 0 for the list, the cameraList key is left out entirely
            // rather than written as an empty array.
            if (Utils.sizeOf(getCameraList()) != 0) {
                data.putOpt("cameraList", getJSONArrayFrom(getCameraList()));
            }
        }
        catch (JSONException e) {
            LogN.x(e);
        }

        return data;
    }

    @Override
    public void parseFrom(JSONObject data) {
        super.parseFrom(data);

        // These three fields are overwritten on every parse: a missing key gives an empty string
        // or 0.
        setId(data.optString("devId"));
        setName(data.optString("name"));
        setStatus(data.optInt("status"));

        // Both the capitalised CameraList and cameraList are accepted, the capitalised key first.
        // If neither exists, the current list is kept.
        if (data.has("CameraList")) {
            setCameraList(parseJsonList(CameraInfo.class, data.optJSONArray("CameraList")));
        }
        else if (data.has("cameraList")) {
            setCameraList(parseJsonList(CameraInfo.class, data.optJSONArray("cameraList")));
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<CameraInfo> getCameraList() {
        if (cameraList == null) {
            cameraList = new ArrayList<CameraInfo>();
        }
        return cameraList;
    }

    public void setCameraList(List<CameraInfo> cameraList) {
        this.cameraList = cameraList;
    }

}
