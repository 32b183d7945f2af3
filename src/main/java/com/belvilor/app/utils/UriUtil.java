/*
 * Builds and inspects URI-like strings by their scheme prefix. It covers file, assets and drawable
 * URIs for local resources and checks for http, https and ftp addresses. Every check is a plain
 * string prefix or regular-expression match; nothing is parsed into an android.net.Uri.
 */
package com.belvilor.app.utils;

import com.belvilor.base.utils.RegularExpression;
import com.belvilor.base.utils.StringUtil;

/**
 * Uri工具类
 *
 */
public final class UriUtil {

    public static final String PRO_HTTP = "http://";
    public static final String PRO_HTTPS = "https://";
    public static final String PRO_FTP = "ftp://";
    public static final String PRO_FILE = "file://";
    public static final String PRO_ASSETS = "assets://";
    public static final String PRO_DRAWABLE = "drawable://";

    /**
     * 获得本地图片文件uri
     *
     * @param filePath 文件绝对路径
     * @return 文件的Uri
     */
    public static String getPathUri(String filePath) {
        return PRO_FILE + filePath;
    }

    /**
     * 根据uri获得文件路径
     *
     * @param uri Uri
     * @return 文件路径
     */
    public static String localUriToPath(String uri) {
        if (uri != null && uri.startsWith(PRO_FILE)) {
            return uri.substring(PRO_FILE.length());
        }
        return uri;
    }

    /**
     * 获得assets文件uri
     *
     * @param fileName 文件名
     * @return 文件的Uri
     */
    public static String getAssetsUri(String fileName) {
        return UriUtil.PRO_ASSETS + fileName;
    }

    /**
     * 获得res文件uri
     *
     * @return 文件的Uri
     */
    public static String getDrawableUri(int resourceId) {
        return UriUtil.PRO_DRAWABLE.concat(String.valueOf(resourceId));
    }

    /**
     * 判断字符串是否为uri
     */
    public static boolean isUri(String uri) {
        return RegularExpression.matches(uri, "^[A-Za-z]{1,5}://[\\s\\S]*");
    }

    /**
     * 判断url是否本地文件地址
     *
     * @param url URL
     * @return 是否本地文件
     */
    public static boolean isLocalUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        return (url.startsWith(PRO_FILE));
    }

    public static boolean isNetUrl(String url) {
        return url.startsWith(PRO_FTP) || isHttpUrl(url);
    }
    
    public static boolean isHttpUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        return url.startsWith(PRO_HTTP) || url.startsWith(PRO_HTTPS);
    }
}
