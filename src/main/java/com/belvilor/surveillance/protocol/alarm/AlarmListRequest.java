/*
 * Builds the JSON body for fetching one page of alarms that match a search. toJson writes pageInfo
 * and searchInfo through the getters, which fall back to default objects, so both keys are present
 * even when nothing was set.
 */
package com.belvilor.surveillance.protocol.alarm;

import com.belvilor.base.json.BaseRequest;
import com.belvilor.surveillance.base.PageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警列表请求
 */
public class AlarmListRequest extends BaseRequest {

    /** 页面信息 **/
    private PageInfo pageInfo;

    /** 搜索条件 **/
    private AlarmSearch alarmSearch;


    public AlarmListRequest(String reqCode) {
        super(reqCode);
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("pageInfo", getPageInfo().toJson());
            jsonObject.putOpt("searchInfo", getAlarmSearch().toJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The fallback object is not stored, so while the field is unset each call returns a new,
     * separate AlarmSearch. Changes made to it are lost unless it is passed to setAlarmSearch.
     */
    public AlarmSearch getAlarmSearch() {
        if (alarmSearch == null) {
            return new AlarmSearch();
        }
        return alarmSearch;
    }

    public void setAlarmSearch(AlarmSearch alarmSearch) {
        this.alarmSearch = alarmSearch;
    }

    /**
     * Same as getAlarmSearch: while unset, each call yields a fresh PageInfo that is not kept.
     */
    public PageInfo getPageInfo() {
        if (pageInfo == null) {
            return new PageInfo();
        }
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
