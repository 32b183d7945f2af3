/*
 * Builds the request that deletes one favourites folder, appending the folder's ID to the base
 * request JSON.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除收藏夹请求
 * 
 */
public class FavoriteDelRequest extends BaseRequest {

    //  收藏夹ID
    private String favoriteId;

    public FavoriteDelRequest(String reqCmd) {
        super(reqCmd);
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = super.toJson();

        try {
            // putOpt leaves favoriteId out while it is null, so setFavoriteId has to come before
            // toJson for the request to name a folder.
            data.putOpt("favoriteId", getFavoriteId());
        }
        catch (JSONException e) {
            LogN.x(e);
        }

        return data;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }
}
