/*
 * Reports bytes sent so far against the total file length.
 */
package com.belvilor.base.http;

/**
 * 进度回调
 *
 */
public interface ProgressCallback {

    void onProgress(long current, long total);
}
