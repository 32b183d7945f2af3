/*
 * Null-tolerant string helpers, plus a parser for quoted or bare values in an authentication
 * header and a generator of random 32-character hex strings built from 16 SecureRandom bytes
 * through MD5.toHex.
 */
package com.belvilor.base.utils;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public final class StringUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(String str1, String str2) {
        // Two nulls count as equal; null and any string do not.
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * null转为空串
     */
    public static String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 拼接字符串，null按空串处理
     */
    public static String appendStr(String... strs) {
        StringBuilder sb = new StringBuilder();
        if (strs != null) {
            for (String str : strs) {
                if (str != null) {
                    sb.append(str);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 从认证头（如 WWW-Authenticate: Digest realm="x", nonce="y"）中取出key（如 "nonce="）的值，去掉引号；没有时返回空串
     */
    public static String getValueFromHeader(String header, String key) {
        if (isEmpty(header) || isEmpty(key)) {
            return "";
        }

        // The key must start the header or follow whitespace or a comma, so "nonce=" does not
        // match inside "cnonce=". Group 2 holds a quoted value without its quotes. Otherwise group
        // 1 holds a bare value up to the next comma or space. Example: key "realm=" in Digest
        // realm="x", nonce="y" gives x, and an empty quoted value gives "".
        Matcher matcher = Pattern.compile("(?:^|[\\s,])" + Pattern.quote(key) + "\\s*(\"([^\"]*)\"|[^,\\s]*)")
                .matcher(header);
        if (!matcher.find()) {
            return "";
        }
        return matcher.group(2) != null ? matcher.group(2) : matcher.group(1);
    }

    /**
     * 随机生成一段digest用的16进制串（32位）
     */
    public static String randomDigestBlock() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        // 16 random bytes give 32 hex characters.
        return MD5.toHex(bytes);
    }
}
