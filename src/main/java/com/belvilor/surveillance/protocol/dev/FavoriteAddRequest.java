/*
 * Builds the request that creates a favourites folder, adding the new folder's name and its parent
 * folder ID to the base request JSON.
 */
package com.belvilor.surveillance.protocol.dev;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收藏夹请求
 * 
 * @ClassName: FavoriteAddRequest
 */
public class FavoriteAddRequest extends BaseRequest {

    private String favoriteName;// 收藏夹名
    private String parentId;// 父收藏夹ID

    public FavoriteAddRequest(String reqCmd) {
        super(reqCmd);
    }

    @Override
    public JSONObject toJson() {

        JSONObject data = super.toJson();
        try {
            data.putOpt("favoriteName", favoriteName);
            // putOpt drops parentId while it is null, so a request built without setParentId
            // carries only the name.
            data.putOpt("parentId", parentId);
        }
        catch (JSONException e) {
            LogN.x(e);
        }

        return data;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
