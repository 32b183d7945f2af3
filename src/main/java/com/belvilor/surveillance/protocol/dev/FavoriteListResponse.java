/*
 * Parses the folder-list reply into FavoriteInfo objects. getFavoriteList creates an empty list
 * when none has been set, so callers can iterate without a null check.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.base.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取收藏夹列表响应
 * 
 * @ClassName: FavoriteListResponse
 */
public class FavoriteListResponse extends BaseResponse {
    // 收藏夹列表
    private List<FavoriteInfo> favoriteList;

    @Override
    public void parseFrom(JSONObject data) {
        super.parseFrom(data);

        // The list parsed here replaces any earlier one, even when favoriteList is missing and
        // optJSONArray passes null on.
        setFavoriteList(parseJsonList(FavoriteInfo.class, data.optJSONArray("favoriteList")));
    }

    public List<FavoriteInfo> getFavoriteList() {
        if (favoriteList == null) {
            favoriteList = new ArrayList<FavoriteInfo>(0);
        }

        return favoriteList;
    }

    public void setFavoriteList(List<FavoriteInfo> favoriteList) {
        this.favoriteList = favoriteList;
    }
}
