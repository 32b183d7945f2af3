/*
 * Base class and static helpers for converting beans to and from org.json objects. Subclasses
 * override parseFrom(JSONObject) and toJson(); the String overload of parseFrom, clone, appendJson
 * and toString all go through those two methods. The list helpers make one bean per array element
 * through Utils.optInstance and let it parse itself, and the reverse helpers collect each bean's
 * toJson into a JSONArray. A JSONException in the list or string parsers is logged and yields an
 * empty list or an untouched bean.
 */
package com.belvilor.base.bean.json;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.utils.StringUtil;
import com.belvilor.base.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析基类，
 * <p>{@link #parseFrom(JSONObject)} - json对象解析</p>
 * <p>{@link #toJson()} - 转换为JSONObject</p>
 *
 */
public class JsonBean implements JsonInfo {

    /**
     * 接口对象数据转换
     *
     * @param cls
     * @param jsonArrStr
     * @return
     */
    public static <T extends JsonInfo> List<T> parseJsonList(Class<T> cls, String jsonArrStr) {
        List<T> reList;
        try {
            // On a JSONException the result is an empty list rather than null.
            JSONArray jsonArray = new JSONArray(jsonArrStr);
            reList = parseJsonList(cls, jsonArray);
        } catch (JSONException e) {
            LogN.x(e);
            reList = new ArrayList<T>();
        }
        return reList;
    }

    /**
     * 接口对象数据转换
     *
     * @param cls
     * @param jsonArray
     * @return
     */
    public static <T extends JsonInfo> List<T> parseJsonList(Class<T> cls, JSONArray jsonArray) {
        List<T> retList = new ArrayList<>();
        if (null != jsonArray) {
            for (int idx = 0; idx < jsonArray.length(); ++idx) {
                // Slots where optInstance gives null are skipped, so the list can be shorter than
                // the array; a non-object element still adds a bean, which receives null in
                // parseFrom.
                T retBean = Utils.optInstance(cls);
                if (null != retBean) {
                    retBean.parseFrom(jsonArray.optJSONObject(idx));
                    retList.add(retBean);
                }
            }
        }
        return retList;
    }

    /**
     * 接口数据转换
     *
     * @param keyField 数据类型为json类型，此处指定KEY， 传NULL则为普通String数组
     * @param jsonArray
     * @return
     */
    public static List<String> parseStringJsonArr(String keyField, JSONArray jsonArray) {
        List<String> retList = new ArrayList<String>();
        if (null != jsonArray) {
            for (int idx = 0; idx < jsonArray.length(); ++idx) {
                // With no key, each element is read as a string, a missing one becoming empty;
                // with a key, only object elements count, e.g. key id over [{"id":"7"}, 3] gives
                // ["7"].
                if (StringUtil.isEmpty(keyField)) {
                    retList.add(jsonArray.optString(idx, ""));
                    continue;
                }

                JSONObject subJsonObj = jsonArray.optJSONObject(idx);
                if (null != subJsonObj) {
                    retList.add(subJsonObj.optString(keyField));
                }
            }
        }
        return retList;
    }

    public static String getJSONStringFrom(Collection<? extends JsonInfo> datas) {
        return getJSONArrayFrom(datas).toString();
    }

    /**
     * A null collection gives an empty array; every element must be non-null because toJson is
     * called on it.
     */
    public static JSONArray getJSONArrayFrom(Collection<? extends JsonInfo> datas) {
        JSONArray jsonArr = new JSONArray();
        if (datas != null) {
            for (JsonInfo bean : datas) {
                jsonArr.put(bean.toJson());
            }
        }
        return jsonArr;
    }

    /**
     * 接口参数的转换
     *
     * @param strField 数据类型为json类型，此处指定KEY， 传NULL则为普通String数组
     * @param params 参数list数据
     * @return
     * @throws JSONException
     */
    public static JSONArray buildJSONArray(String strField, Collection<String> params)
            throws JSONException {
        JSONArray jsonArr = new JSONArray();
        if (null != params) {
            for (String param : params) {
                // Inverse of parseStringJsonArr: with key id, ["a","b"] becomes
                // [{"id":"a"},{"id":"b"}]; with an empty key the strings go in as they are.
                if (StringUtil.isEmpty(strField)) {
                    jsonArr.put(param);
                    continue;
                }

                JSONObject jsonObj = new JSONObject();
                jsonObj.put(strField, param);
                jsonArr.put(jsonObj);
            }
        }
        return jsonArr;
    }

    @Override
    public JSONObject toJson() {
        // The base form is an empty object; subclasses add their own fields.
        JSONObject jsonObj = new JSONObject();
        return jsonObj;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        // Only logs on null and never throws, so subclasses that call super must still guard
        // against a null object themselves.
        if (null == jsonObj) {
            LogN.w(getClass().getSimpleName(), " parse from json error: jsonObj is null ");
        }
    }

    public final void parseFrom(String jsonStr) {
        // Empty input is logged and ignored; otherwise the text is parsed and handed to the
        // overridable object overload.
        if (StringUtil.isEmpty(jsonStr)) {
            LogN.w(getClass().getSimpleName(), " parse from jsonStr error: jsonStr is empty");
            return;
        }

        try {
            parseFrom(new JSONObject(jsonStr));
        } catch (JSONException e) {
            LogN.x(e);
        }
    }

    /**
     * append extra to bean's json
     * @param appendInfo
     */
    public JSONObject appendJson(JSONObject appendInfo) {
        // Works on a fresh object from toJson, so the bean's own state is not changed by the
        // appended keys.
        JSONObject jsonObj = toJson();
        appendJson(jsonObj, appendInfo);
        return jsonObj;
    }

    public static void appendJson(JSONObject curJson, JSONObject appendInfo) {
        if (null == curJson || null == appendInfo) {
            return;
        }

        // putOpt overwrites any key already present, so appended values win on a clash; a failure
        // on one key is logged and the loop moves on to the next key.
        Iterator<String> keyIter = appendInfo.keys();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            try {
                curJson.putOpt(key, appendInfo.opt(key));
            } catch (JSONException e) {
                LogN.x(e);
            }
        }
    }

    /**
     * 创建列表对象
     * @param origList
     * @return
     */
    public static <T> List<T> listOf(List<T> origList) {
        // Shallow copy: the list is new but its elements are shared; null stays null.
        return origList == null ? null : new ArrayList<>(origList);
    }

    /**
     * 克隆目标对象
     * @param origBean
     * @return
     */
    public static <T extends JsonInfo> T clone(T origBean) {
        // Copies by a JSON round trip on a new instance of the runtime class, so only fields
        // written by toJson and read by parseFrom survive; returns null when no instance could be
        // made.
        T clonedBean = (T) Utils.optInstance(origBean.getClass());
        if (null != clonedBean) {
            clonedBean.parseFrom(origBean.toJson());
        }
        return clonedBean;
    }

    @Override
    public String toString() {
        // Falls back to Object.toString only when a subclass's toJson returns null.
        JSONObject jsonObj = toJson();
        if (null == jsonObj) {
            return super.toString();
        }

        return jsonObj.toString();
    }
}
