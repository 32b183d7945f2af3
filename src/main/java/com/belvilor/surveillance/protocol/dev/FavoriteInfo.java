/*
 * Models one favourites folder with its ID, name, parent folder and owning user, mapped to the
 * favoriteId and favoriteName keys in JSON. parseFrom also accepts these fields wrapped in a
 * favorite object. sameWith compares two folders by ID alone.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.bean.json.JsonBean;
import com.belvilor.base.resource.UniqueInfo;
import com.belvilor.base.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏夹信息
 * 
 * @ClassName: FavoriteInfo
 */
public class FavoriteInfo extends JsonBean implements UniqueInfo {

    // 收藏夹ID
    private String id;

    // 收藏夹名
    private String name;

    // 父收藏夹ID
    private String parentId;

    // 用户名
    private String userName;

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();

        try {
            data.putOpt("favoriteId", getId());
            data.putOpt("favoriteName", getName());
            data.putOpt("parentId", getParentId());
            data.putOpt("userName", getUserName());
        }
        catch (JSONException e) {
            LogN.x(e);
        }

        return data;
    }

    @Override
    public void parseFrom(JSONObject data) {
        super.parseFrom(data);

        try {
            // When a favorite wrapper exists, its contents replace data. getJSONObject throws if
            // the value is not an object, and the catch then leaves all four fields unchanged.
            if (data.has("favorite")) {
                data = data.getJSONObject("favorite");
            }

            // A missing key becomes an empty string, so after parsing, parentId is empty rather
            // than null for a folder sent without a parent.
            setId(data.optString("favoriteId"));
            setName(data.optString("favoriteName"));
            setUserName(data.optString("userName"));
            setParentId(data.optString("parentId"));
        }
        catch (JSONException e) {
            LogN.x(e);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public boolean sameWith(FavoriteInfo fav) {
        // Returns false for a null argument. ID equality is left to StringUtil.equals, and names,
        // parents and users are ignored.
        return fav != null && StringUtil.equals(getId(), fav.getId());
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
