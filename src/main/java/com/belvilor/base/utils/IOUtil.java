/*
 * Closes a Closeable. It does nothing for null, and it logs an IOException instead of throwing it.
 */
package com.belvilor.base.utils;

import com.belvilor.app.utils.LogN;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO工具类
 */
public final class IOUtil {

    private IOUtil() {
    }

    public static void closeIO(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogN.x(e);
        }
    }
}
