/*
 * Mutable string key/value pair, plus a helper that joins the values of any StringKeyValue list
 * into one comma-separated string.
 */
package com.belvilor.base.bean.abs;

import com.belvilor.app.utils.LogN;

import java.util.List;

public class SimpleEntry implements StringKeyValue {

    private String key;
    private String value;

    /**
     * Returns the empty string for a null or empty list; otherwise joins the values, e.g. values
     * a, null, b give "a, null, b", since String.valueOf turns null into the text null.
     */
    public static String getValueDescribe(List<? extends StringKeyValue> datas) {
        LogN.d();
        String valueDescribe = "";
        if (datas == null || datas.isEmpty()) {
            return valueDescribe;
        }
        for (int i = 0; i < datas.size(); i++) {
            StringKeyValue simpleEntry = datas.get(i);
            valueDescribe = valueDescribe.concat(String.valueOf(simpleEntry.getValue()));
            // Only the last element skips the trailing separator.
            if (i >= datas.size() - 1) {
                continue;
            }
            valueDescribe = valueDescribe.concat(", ");
        }
        return valueDescribe;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
