/*
 * Tests whether a whole string matches a regex, with null input or a null pattern counting as no
 * match.
 */
package com.belvilor.base.utils;

import java.util.regex.Pattern;

/**
 * 正则表达式工具类
 */
public final class RegularExpression {

    private RegularExpression() {
    }

    /**
     * 整串是否匹配正则，null不匹配
     */
    public static boolean matches(String input, String regex) {
        // Pattern.matches compiles the regex on every call and requires the entire input to match,
        // not just part of it.
        return input != null && regex != null && Pattern.matches(regex, input);
    }
}
