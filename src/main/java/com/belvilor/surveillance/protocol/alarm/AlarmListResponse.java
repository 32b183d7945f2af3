/*
 * Parses the reply to an alarm list request, putting the paging data into pageInfo and the alarm
 * entries into a list of AlarmInfo. parseFrom drops every entry whose alarm type is empty, so
 * callers only see typed alarms.
 */
package com.belvilor.surveillance.protocol.alarm;

import com.belvilor.base.json.BaseResponse;
import com.belvilor.base.utils.StringUtil;
import com.belvilor.surveillance.base.PageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 报警列表响应
 */
public class AlarmListResponse extends BaseResponse {

    /** 页面信息 */
    private PageInfo pageInfo = new PageInfo();

    /** 报警信息列表 */
    private List<AlarmInfo> alarmList;


    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        // pageInfo is created along with the response, so parsing fills that existing instance
        // rather than replacing it.
        pageInfo.parseFrom(json.optJSONObject("pageInfo"));
        alarmList = parseJsonList(AlarmInfo.class, json.optJSONArray("alarmList"));

        // 去掉没有报警类型的条目
        if (null != alarmList && !alarmList.isEmpty()) {

            // Removing through the iterator keeps the loop valid, where calling alarmList.remove
            // inside a for-each would throw ConcurrentModificationException. For example, entries
            // typed "ALARM_MOTION", "" and "ALARM_SHIELD" leave two.
            for (Iterator<AlarmInfo> iterator = alarmList.iterator(); iterator.hasNext();) {
                AlarmInfo alarmInfo = iterator.next();
                if (StringUtil.isEmpty(alarmInfo.getAlarmType())) {
                    iterator.remove();
                }
            }
        }
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * 获取报警信息列表
     * 
     * @return 报警信息列表，不为null
     */
    public List<AlarmInfo> getAlarmList() {
        // Replaces a null list with an empty one and keeps it, so later calls return the same list
        // and anything added to it persists.
        if (alarmList == null) {
            alarmList = new ArrayList<AlarmInfo>();
        }
        return alarmList;
    }

    public void setAlarmList(List<AlarmInfo> alarmList) {
        this.alarmList = alarmList;
    }
}
