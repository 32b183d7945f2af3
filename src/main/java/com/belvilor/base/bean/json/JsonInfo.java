package com.belvilor.base.bean.json;

import org.json.JSONObject;

/**
 * json解析接口，
 * <p>{@link #parseFrom(JSONObject)} - json对象解析</p>
 * <p>{@link #toJson()} - 转换为JSONObject</p>
 *
 */
public interface JsonInfo {

    /**
     * json字符串的最小长度
     */
    int JSON_STR_LENGTH_MIN = 5;

    /**
     * parse bean from json
     *
     * @param json
     */
    void parseFrom(JSONObject json);

    /**
     * 转换为JSONObject
     * @return
     */
    JSONObject toJson();
}
