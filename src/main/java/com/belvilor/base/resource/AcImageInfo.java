/*
 * Image resource that writes its URL, thumbnail and optional description to a compact JSON object
 * and reads them back; getType always reports TYPE_IMAGE, and toString prints the JSON.
 */
package com.belvilor.base.resource;

import com.belvilor.app.utils.LogN;

import org.json.JSONException;
import org.json.JSONObject;

public class AcImageInfo implements AcResource
{
    private String url;
    
    private String thumbnail;
    
    private String desc;
    
    @Override
    public String getUrl()
    {
        return url;
    }
    
    @Override
    public String getDesc()
    {
        return desc;
    }
    
    @Override
    public int getType()
    {
        return AcResource.TYPE_IMAGE;
    }
    
    @Override
    public String getThumbnail()
    {
        return thumbnail;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
    
    public void setDesc(String desc)
    {
        this.desc = desc;
    }
    
    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }
    
    @Override
    public JSONObject toJson()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("u", url);
            jsonObject.put("t", thumbnail);
            // putOpt leaves the description key out when desc is null.
            jsonObject.putOpt("ds", desc);
        }
        catch (JSONException e)
        {
            LogN.x(e);
        }
        return jsonObject;
    }
    
    @Override
    public void parseFrom(JSONObject jsonBean)
    {
        // A null object leaves all fields unchanged.
        if (jsonBean != null)
        {
            // A missing u or t reads back as an empty string, while a missing ds stays null,
            // matching how toJson omits a null desc.
            url = jsonBean.optString("u");
            thumbnail = jsonBean.optString("t");
            desc = jsonBean.optString("ds", null);
        }
    }
    
    @Override
    public String toString()
    {
        return toJson().toString();
    }
}
