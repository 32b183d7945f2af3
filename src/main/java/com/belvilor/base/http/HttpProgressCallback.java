/*
 * OkHttp's Callback plus upload progress reporting, as used by HttpService.upload.
 */
package com.belvilor.base.http;

import okhttp3.Callback;

public interface HttpProgressCallback extends Callback, ProgressCallback {

}
