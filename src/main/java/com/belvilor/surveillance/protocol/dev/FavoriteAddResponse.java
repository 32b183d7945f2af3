/*
 * Reads the new folder's ID from the add-folder reply, whether it sits at the top level or inside
 * a favoriteInfo object.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.base.json.BaseResponse;

import org.json.JSONObject;

/**
 * 添加收藏夹响应
 * 
 * @ClassName: FavoriteAddResponse
 */
public class FavoriteAddResponse extends BaseResponse {

    private String favoriteId;// 收藏夹ID

    @Override
    public void parseFrom(JSONObject data) {
        super.parseFrom(data);

        // 响应中可能多一层【favoriteInfo】
        if (data != null && data.has("favoriteInfo")) {
            data = data.optJSONObject("favoriteInfo");
        }

        // Checked again because optJSONObject returns null when favoriteInfo is not an object.
        if (data != null) {
            // The current favoriteId is the fallback, so a reply without the key keeps the earlier
            // value instead of clearing it.
            setFavoriteId(data.optString("favoriteId", favoriteId));
        }
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

}
