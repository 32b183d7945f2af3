package cn.jiguang.util;

/** String checks of the push SDK. */
public final class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
