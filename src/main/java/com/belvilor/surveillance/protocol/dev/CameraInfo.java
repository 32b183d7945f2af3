/*
 * Models one camera as read from and written to JSON, with ID, name, owning group, online and
 * collected flags, PTZ kind and GIS position. parseFrom accepts two spellings each for the ID and
 * the name, and toJson writes them back as cameraId and name. Sorting compares IDs, and isOnline
 * and isCollected compare the stored ints with the constants declared at the top.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.bean.json.JsonBean;
import com.belvilor.base.resource.UniqueInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像头信息
 *
 * @ClassName: CameraInfo
 */
public class CameraInfo extends JsonBean implements UniqueInfo, Comparable<CameraInfo> {

    // 收藏状态，1=未收藏 0=已收藏
    public static final int COLLECT_NO = 1;

    public static final int COLLECT_YES = 0;

    // 在线状态，1在线
    public static final int STATUS_ONLINE = 1;

    // 云台类型
    public static final int PTZ_GUN_MOVING = 1;

    public static final int PTZ_GUN_PTZ = 2;

    public static final int PTZ_BALL = 3;

    private String id; //id

    private String name; //摄像头名称

    /**
     * Filled through setDevId; neither parseFrom nor toJson reads or writes it.
     */
    private String devId; //所属设备ID

    private String groupId;//组id

    /**
     * isOnline compares this with STATUS_ONLINE. parseFrom stores 0 when the key is absent, which
     * reads as offline.
     */
    private int status; //在线状态，1在线

    /**
     * Follows the inverted encoding of COLLECT_NO and COLLECT_YES: 0 means collected and 1 means
     * not. A newly constructed object, with the int default 0, therefore reads as collected until
     * parseFrom or setCollectStatus changes it.
     */
    private int collectStatus;

    // GIS信息
    private double longitude; // 经度值

    private double latitude; // 纬度

    private double azimuth; // 方位角

    private int ptzType;// 云台类型

    @Override
    public int compareTo(CameraInfo o) {
        // Orders cameras by ID in natural String order. Both this camera's ID and o's ID must be
        // non-null, or String.compareTo throws NullPointerException.
        return getId().compareTo(o.getId());
    }

    @Override
    public void parseFrom(JSONObject data) {
        super.parseFrom(data);

        // cameraId wins over id when both are present. If neither is present, the previous ID is
        // kept, while the fields below are overwritten on every parse.
        if (data.has("cameraId")) {
            setId(data.optString("cameraId"));
        }
        else if (data.has("id")) {
            setId(data.optString("id"));
        }

        // Same precedence for the name: cameraName if present, otherwise name. optString turns a
        // missing name into an empty string.
        setName(data.has("cameraName") ? data.optString("cameraName") : data.optString("name"));
        setGroupId(data.optString("groupId"));
        // An absent collectStatus defaults to COLLECT_NO (1), so parsing {} makes isCollected()
        // return false.
        setCollectStatus(data.optInt("collectStatus", COLLECT_NO));
        setStatus(data.optInt("status"));
        setPtzType(data.optInt("ptzType"));
        // optDouble yields NaN for missing or non-numeric coordinates, and toJson checks for NaN
        // to leave them out.
        setLongitude(data.optDouble("longitude"));
        setLatitude(data.optDouble("latitude"));
        setAzimuth(data.optDouble("azimuth"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();

        try {
            // The ID goes out under cameraId, which parseFrom's first branch reads back. The name
            // goes out under name, the second spelling parseFrom accepts.
            data.putOpt("cameraId", getId());
            data.putOpt("name", getName());
            data.putOpt("groupId", getGroupId());
            // The three ints use put, so they are written even when they are 0.
            data.put("collectStatus", getCollectStatus());// 收藏状态
            data.put("status", getStatus());
            data.put("ptzType", getPtzType());
            // Skipped when NaN because org.json rejects non-finite numbers with a JSONException. A
            // rejection would jump to the catch and drop the remaining puts in this block.
            if (!Double.isNaN(getLongitude()))
                data.putOpt("longitude", getLongitude());
            if (!Double.isNaN(getLatitude()))
                data.putOpt("latitude", getLatitude());
            if (!Double.isNaN(getAzimuth()))
                data.putOpt("azimuth", getAzimuth());
        }
        catch (JSONException e) {
            LogN.x(e);
        }

        return data;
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

    public int getPtzType() {
        return ptzType;
    }

    public void setPtzType(int ptzType) {
        this.ptzType = ptzType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isOnline() {
        return status == STATUS_ONLINE;
    }

    public boolean isCollected() {
        return COLLECT_YES == collectStatus;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }
}
