/*
 * Reports device memory: the current available memory as a raw byte count from the system activity
 * service, and the total memory read from the first line of /proc/meminfo and formatted as a
 * readable size string.
 */
package com.belrimex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemMemoryUtil {
    /**
     * 获得手机当前可用内存
     */
    public static long getAvailMemory(Context context) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, so availMem is read only after this
        // call.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;

    }

    /**
     * 获得手机总内存，形式：7.59GB，8.34GB
     */
    public static String getTotalMemory(Context context) {
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String readLine = bufferedReader.readLine();
            // A first line such as "MemTotal: 8000000 kB" splits into three tokens, so index 1 is
            // "8000000", which becomes 8192000000 bytes; the 1024L keeps that product in long
            // range.
            String[] splitLineText = readLine.split("\\s+");
            // 首行数值单位为 kB，换算为字节
            totalMemory = Integer.valueOf(splitLineText[1]) * 1024L;
            bufferedReader.close();
        } catch (IOException e) {
        }
        // If reading or closing fails with an IOException, totalMemory stays 0 and a zero size is
        // formatted.
        return Formatter.formatFileSize(context, totalMemory);


    }
}
