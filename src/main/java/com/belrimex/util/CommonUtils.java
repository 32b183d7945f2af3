/*
 * Small shared helpers: a metre distance formatter, an 11-digit phone number check and checks for
 * two installed apps by package name.
 */
package com.belrimex.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class CommonUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 距离（米）的显示：不足 1000 米为“850m”，否则换算成公里保留一位小数，如“1.3km”
     */
    public static String MToKm(String m) {
        // Parses the decimal string exactly after trimming spaces; a non-number throws
        // NumberFormatException. For example 850.4 rounds to 850m, and 1250 becomes 1.25, rounded
        // half up to 1.3km.
        BigDecimal meters = new BigDecimal(m.trim());
        if (meters.compareTo(new BigDecimal(1000)) < 0) {
            return meters.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "m";
        }
        // Dividing by 1000 always terminates, so divide without a scale cannot throw here.
        return meters.divide(new BigDecimal(1000)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "km";
    }

    /**
     * 手机号：1 开头、第二位 3 到 9 的 11 位数字
     */
    public static boolean checkPhoneNo(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * 是否安装了 QQ
     */
    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is
            // turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
