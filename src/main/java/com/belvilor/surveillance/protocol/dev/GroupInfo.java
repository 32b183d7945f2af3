/*
 * Models one group node of the device tree, keyed by groupId and linked to its parent by parentId.
 * Its camera list is filled in memory through addCamera, not from JSON. Only the four string
 * fields are parsed and serialized, and toJson does not write the camera list. isRoot treats a
 * group with an empty parent ID as a top-level node.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.bean.json.JsonBean;
import com.belvilor.base.resource.UniqueInfo;
import com.belvilor.base.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组详情
 *
 * @ClassName: GroupInfo
 */
public class GroupInfo extends JsonBean implements UniqueInfo {
    // 根结点ID
    public static final String ROOT_ID = "group_root_id";

    private String id;

    private String name;

    private String parentId;

    private String groupType;

    private ArrayList<CameraInfo> cameraList;

    @Override
    public void parseFrom(JSONObject data) {
        super.parseFrom(data);

        // optString turns a missing parentId into an empty string. For example, {"groupId":"g1"}
        // yields parentId "", and isRoot then reports a root group.
        setId(data.optString("groupId"));
        setName(data.optString("groupName"));
        setGroupType(data.optString("groupType"));
        setParentId(data.optString("parentId"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();

        try {
            data.putOpt("groupId", getId());
            data.putOpt("groupName", getName());
            data.putOpt("groupType", getGroupType());
            data.putOpt("parentId", getParentId());
        }
        catch (JSONException e) {
            LogN.x(e);
        }

        return data;
    }

    /**
     * 当前组是否为根组
     */
    public boolean isRoot() {
        return StringUtil.isEmpty(getParentId());
    }

    /**
     * 添加摄像头到组
     *
     * @param camera 摄像头信息
     */
    public void addCamera(CameraInfo camera) {
        // A null camera is ignored. The list is created on the first add, and a camera added twice
        // is stored twice.
        if (camera != null) {
            if (cameraList == null) {
                cameraList = new ArrayList<CameraInfo>();
            }

            cameraList.add(camera);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Creates the list on demand, so callers never get null. Additions made through the returned
     * list go straight into this group.
     */
    public ArrayList<CameraInfo> getCameraList() {
        if (cameraList == null) {
            cameraList = new ArrayList<CameraInfo>();
        }
        return cameraList;
    }

    public void setCameraList(ArrayList<CameraInfo> cameraList) {
        this.cameraList = cameraList;
    }
}
