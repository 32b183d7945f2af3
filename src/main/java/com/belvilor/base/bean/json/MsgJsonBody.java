/*
 * Holds the raw JSON payload of a push or in-app notice and reads fields from it on demand.
 * parseFrom stores the given object itself instead of copying fields, so later lookups and parseTo
 * all work on that same object. parseFrom must run first; before it the lookups return null or an
 * empty list.
 */
package com.belvilor.base.bean.json;

import com.belvilor.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送或APP通知中的json
 *
 */
public class MsgJsonBody extends JsonBean {

    private JSONObject msgJson;

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);
        msgJson = json;
    }

    /**
     * 获取推送json
     *
     * @return
     */
    public JSONObject getMsgJson() {
        return msgJson;
    }

    /**
     * Lets a typed JsonInfo bean parse the stored payload; before parseFrom it receives null.
     */
    public void parseTo(JsonInfo bean) {
        if (null != bean) {
            bean.parseFrom(msgJson);
        }
    }

    /**
     * 获取字段值
     *
     * @param key
     * @return
     */
    public String getValue(String key) {
        // With a payload stored, a missing key gives an empty string; null means no payload at
        // all.
        if (null != msgJson) {
            return msgJson.optString(key);
        }
        return null;
    }

    /**
     * 在指定列表中获取字段值
     *
     * @param field
     * @param listField
     * @param fieldFilter
     * @param valueFilter
     * @return
     */
    public String getValueInList(String field, String listField, String fieldFilter,
            String valueFilter) {
        // Null when any argument is null, no payload is stored, or nothing matches.
        if (null == field || null == listField || null == fieldFilter || null == valueFilter) {
            return null;
        }

        if (null != msgJson) {
            // Returns field from the first object whose fieldFilter text equals valueFilter; e.g.
            // list [{"type":"a","id":"1"},{"type":"b","id":"2"}] with fieldFilter type,
            // valueFilter b and field id gives 2.
            JSONArray array = msgJson.optJSONArray(listField);
            for (int i = 0; null != array && i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (null == object) {
                    continue;
                }

                if (StringUtil.equals(valueFilter, object.optString(fieldFilter))) {
                    return object.optString(field);
                }
            }
        }

        return null;
    }

    public List<String> getValues(String field, String listField) {
        List<String> values = new ArrayList<>();
        if (null == field || null == listField) {
            return values;
        }

        if (null != msgJson) {
            JSONArray array = msgJson.optJSONArray(listField);
            for (int i = 0; null != array && i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (null == object) {
                    continue;
                }

                // Empty or missing values are dropped, so the result can be shorter than the
                // array.
                String value = object.optString(field);
                if (!StringUtil.isEmpty(value)) {
                    values.add(value);
                }
            }
        }

        return values;
    }
}
