/*
 * Parses the device-tree reply into a flat list of groups and a flat list of devices, and can
 * write both back out. GroupInfo and DevInfo decode the individual entries. This class does not
 * link devices or cameras to their groups. Both getters create an empty list when none has been
 * set, so toJson and callers get a list even after a reply that lacked either key.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备树响应
 * 
 * @ClassName: DeviceListResponse
 */
public class DeviceListResponse extends BaseResponse {
    // 分组列表
    private List<GroupInfo> groupList;

    // 设备列表
    private List<DevInfo> devList;

    @Override
    public void parseFrom(JSONObject data) {
        super.parseFrom(data);

        // The superclass still receives the null data. The list keys are read only when data
        // exists.
        if (data == null) {
            return;
        }

        // Each list is replaced only when its key is present, so a reply missing one key keeps the
        // earlier list.
        if (data.has("groupList")) {
            setGroupList(parseJsonList(GroupInfo.class, data.optJSONArray("groupList")));
        }

        if (data.has("devList")) {
            setDevList(parseJsonList(DevInfo.class, data.optJSONArray("devList")));
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();

        try {
            // Going through the getters means getJSONArrayFrom always receives a list, never null.
            data.putOpt("groupList", getJSONArrayFrom(getGroupList()));
            data.putOpt("devList", getJSONArrayFrom(getDevList()));
        }
        catch (JSONException e) {
            LogN.x(e);
        }

        return data;
    }

    public List<GroupInfo> getGroupList() {
        if (groupList == null) {
            groupList = new ArrayList<GroupInfo>();
        }
        return groupList;
    }

    public void setGroupList(List<GroupInfo> groupList) {
        this.groupList = groupList;
    }

    public List<DevInfo> getDevList() {
        if (devList == null) {
            devList = new ArrayList<DevInfo>();
        }
        return devList;
    }

    public void setDevList(List<DevInfo> devList) {
        this.devList = devList;
    }
}
