package cn.jiguang.android;

import java.util.LinkedHashMap;
import java.util.Map;

/** Key/value pairs written to or read from a store in one go. */
public final class ShareValues {

    public final Map<String, Object> values = new LinkedHashMap<>();

    public ShareValues put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public ShareValues putString(String key, String value) {
        return put(key, value);
    }
}
