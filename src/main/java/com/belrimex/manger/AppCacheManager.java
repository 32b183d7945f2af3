/*
 * Measures and empties the app's internal cache directory and, when FileUtils reports an SD card,
 * the external cache directory too. Both walk the tree recursively; the cache directories
 * themselves stay, only their contents go.
 */
package com.belrimex.manger;

import android.content.Context;

import com.belrimex.util.FileUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存：内部缓存目录和外部缓存目录（图片加载的磁盘缓存也在其中）
 */
public class AppCacheManager {

    /**
     * 缓存总大小，形式：0K，12.50KB，3.20MB
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (FileUtils.isHasSDCard()) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清除缓存目录中的全部文件
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (FileUtils.isHasSDCard()) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // A null file or one that cannot be listed, such as a plain file, ends recursion; the
        // caller's child.delete() then removes it.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            // Contents go first because File.delete() fails on a non-empty directory; failures are
            // not reported.
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles returns null for a plain file, whose length is counted; directories add
            // only their contents.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * Example: 3,355,443 bytes is 3276.8 KB, divided once to "3.20MB"; under 1024 bytes gives
     * "0K". Rounding is half-up to two places, and TB is the last unit.
     */
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        while (kb >= 1024 && unit < units.length - 1) {
            kb /= 1024;
            unit++;
        }
        return new BigDecimal(Double.toString(kb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
