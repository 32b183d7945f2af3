/*
 * Extends CameraInfo with the favourites folder a camera belongs to, reading the folder ID and
 * name in addition to the camera fields.
 */
package com.belvilor.surveillance.protocol.dev;

import org.json.JSONObject;

/**
 * 收藏摄像头
 *
 * @ClassName: CollectCamera
 */
public class CollectCamera extends CameraInfo {
    //  收藏夹ID
    private String favoriteId;

    //  收藏夹名
    private String favoriteName;

    public CollectCamera() {
        super();
    }

    /**
     * Copies ID, name, device, group, status, PTZ type and collect state from an existing camera.
     * Longitude, latitude and azimuth keep their default 0.0, and both folder fields stay null.
     */
    public CollectCamera(CameraInfo camera) {
        setId(camera.getId());
        setName(camera.getName());
        setDevId(camera.getDevId());
        setGroupId(camera.getGroupId());
        setStatus(camera.getStatus());
        setPtzType(camera.getPtzType());
        setCollectStatus(camera.getCollectStatus());
    }

    @Override
    public void parseFrom(JSONObject data) {
        // The folder fields are read before the camera fields. optString stores an empty string
        // for a missing key.
        if (data != null) {
            setFavoriteId(data.optString("favoriteId"));
            setFavoriteName(data.optString("favoriteName"));
        }

        super.parseFrom(data);

    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getFavoriteName() {
        return favoriteName;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }
}
