/*
 * Blank checks and cutting a string after a marker.
 */
package com.belrimex.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, just like null.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 取 str 中 mark 之后的部分；没有 mark 时为空串
     */
    public static String getAfterString(String str, String mark) {
        int index = str.indexOf(mark);
        // Cuts at the first mark: getAfterString("a=b=c", "=") gives "b=c".
        return index < 0 ? "" : str.substring(index + mark.length());
    }
}
