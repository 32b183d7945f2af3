/*
 * Singleton front end over OkHttp for JSON posts, GET requests and multipart file uploads. init
 * must run first: it merges the HttpConfig and builds the shared client with timeouts, the digest
 * HttpAuthenticator and optional TLS, host name and DNS settings; every request method returns
 * early while the client is null. post is the common path for postHttp, restHttp and postHttps,
 * which differ only in the URL they pick, and it sends either asynchronously or on the calling
 * thread as the callback asks. upload wraps the file in a ProgressRequestBody that reports bytes
 * written.
 */
package com.belvilor.base.http;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.json.JsonHttpResponse;
import com.belvilor.base.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

/**
 * http功能类
 *
 */
public class HttpService {

    /**
     * In seconds; connect and write use it, and reads allow twice as long, 40 seconds.
     */
    public static final int HTTP_REQUEST_TIMEOUT = 20;
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=UTF-8");
    private OkHttpClient client;

    private HttpConfig httpConfig;

    public static HttpService getInstance() {
        return SingletonHolder.instance;
    }

    private HttpService() {
    }

    /**
     * HTTP基础参数初始化
     *
     * @param config
     */
    public void init(HttpConfig config) {
        // Runs before the builder so the authenticator captures the merged config; a second init
        // builds a new client but keeps the first config object, updated in place.
        updateConfig(config);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(HTTP_REQUEST_TIMEOUT * 2, TimeUnit.SECONDS)
                .authenticator(new HttpAuthenticator(httpConfig))
                .retryOnConnectionFailure(true);

        if (null != httpConfig.sslSocketFactory) {
            builder.sslSocketFactory(httpConfig.sslSocketFactory);
        }

        if (null != httpConfig.hostnameVerifier) {
            builder.hostnameVerifier(httpConfig.hostnameVerifier);
        }

        if (null != httpConfig.dns) {
            builder.dns(httpConfig.dns);
        }

        client = builder.build();
    }

    public void updateConfig(HttpConfig httpConfig) {
        // The first call adopts the caller's object itself; later calls merge into it, so a null
        // field in the new config keeps the old value.
        if (null == this.httpConfig) {
            this.httpConfig = httpConfig;
        } else {
            this.httpConfig.updateFrom(httpConfig);
        }
    }

    public boolean isAuthorized() {
        // True only when a config exists and both user name and password are non-empty.
        return null != httpConfig && !StringUtil.isEmpty(httpConfig.userName)
                && !StringUtil.isEmpty(httpConfig.password);
    }

    /**
     * get
     *
     * @param url
     * @param callback
     */
    public void get(String url, JsonHttpResponse callback) {
        LogN.d("url is: ", url);
        if (null == client) {
            LogN.e("http service not init.");
            return;
        }
        if (StringUtil.isEmpty(url) || null == callback) {
            // An empty URL reports failure with a null call and a null exception, so the callback
            // must accept nulls; a null callback just returns.
            if (null != callback) {
                callback.onFailure(null, null);
            }
            return;
        }

        // GET is always enqueued, unlike post, which follows callback.isAsync().
        Request request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", "exampleapp")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * post
     *
     * @return result
     */
    public int postHttp(JSONObject body, JsonHttpResponse callback) {
        if (null == client) {
            LogN.e("http service not init.");
            return -1;
        }

        // A null or empty httpUrl is rejected by post with -1.
        return post(httpConfig.httpUrl, body, callback);
    }

    public int restHttp(String funcName, JSONObject body, JsonHttpResponse callback) {
        if (null == client) {
            LogN.e("http service not init.");
            return -1;
        }

        // funcName is appended directly, e.g. a base ending in /api/ plus login gives
        // .../api/login, so one of them must carry the slash.
        return post(httpConfig.httpUrl + funcName, body, callback);
    }

    public int postHttps(JSONObject body, JsonHttpResponse callback) {
        if (null == client) {
            LogN.e("http service not init.");
            return -1;
        }

        // Falls back to the plain http URL when no https URL is configured.
        if (StringUtil.isEmpty(httpConfig.httpsUrl)) {
            return postHttp(body, callback);
        }

        return post(httpConfig.httpsUrl, body, callback);
    }

    /**
     * post
     *
     * @return result
     */
    public int post(String url, JSONObject body, JsonHttpResponse callback) {
        // Returns 0 once the call is queued or has finished, -1 on a missing client, body,
        // callback or URL, or on any exception while building or running it; HTTP status errors
        // reach only the callback.
        if (null == client) {
            LogN.e("http service not init.");
            return -1;
        }

        if (null == body || null == callback) {
            LogN.e("body or response is null");
            return -1;
        }
        if (StringUtil.isEmpty(url)) {
            LogN.e("context or url is null");
            return -1;
        }

        try {
            RequestBody httpBody = RequestBody.create(JSON_TYPE, body.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(httpBody)
                    .build();
            LogN.i("url is:" + url);
            LogN.i("body is:" + body.toString());
            // In synchronous mode the callback runs on the calling thread before post returns; an
            // IOException goes to onFailure, while an exception thrown by onResponse lands in the
            // outer catch and gives -1.
            if (callback.isAsync()) {
                client.newCall(request).enqueue(callback);
            } else {
                Call syncCall = client.newCall(request);
                try {
                    Response response = syncCall.execute();
                    callback.onResponse(syncCall, response);
                } catch (IOException e) {
                    callback.onFailure(syncCall, e);
                }
            }
            return 0;
        } catch (Exception e) {
            LogN.x(e);
            return -1;
        }
    }

    public int upload(String url, String srcPath, MediaType mediaType, HttpProgressCallback callback) {
        if (null == client) {
            LogN.e("http service not init.");
            return -1;
        }

        if (StringUtil.isEmpty(url)) {
            LogN.e("context or url is null");
            return -1;
        }

        if (StringUtil.isEmpty(srcPath)) {
            LogN.e("path is empty");
            return -1;
        }

        // The file length is read now, when ProgressRequestBody is built, and bounds how many
        // bytes the upload sends.
        File file = new File(srcPath);
        ProgressRequestBody requestBody = new ProgressRequestBody(file, mediaType, callback);
        // Sent as one form part named file, carrying the file's own name.
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), requestBody)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();
        LogN.i("url is: " + url);
        LogN.i("path is: " + srcPath);
        LogN.i("mediaType is: " + mediaType.toString());
        try {
            // Always asynchronous; the same callback gets progress updates and the final response.
            client.newCall(request).enqueue(callback);
            return 0;
        } catch (Exception e) {
            LogN.x(e);
            return -1;
        }
    }

    /**
     * Holder idiom: the instance is made on the first getInstance call, with the JVM's class
     * initialisation keeping it thread safe.
     */
    private static class SingletonHolder {

        static HttpService instance = new HttpService();
    }

    private class ProgressRequestBody extends RequestBody {

        /**
         * At most this many bytes move per read, so progress fires at least every 2048 bytes.
         */
        private static final int SEGMENT_SIZE = 2048;
        private MediaType mediaType;
        private File file;
        private ProgressCallback callback;
        /**
         * Fixed at construction; writeTo stops at this count even if the file grows.
         */
        private long contentLength;

        ProgressRequestBody(File file, MediaType mediaType, ProgressCallback callback) {
            this.file = file;
            this.mediaType = mediaType;

            contentLength = file.length();
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public long contentLength() throws IOException {
            return contentLength;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Source source = Okio.source(file);
            try {
                long total = 0L, read, segmentSize;
                // Copies in segments and flushes after each so progress tracks bytes handed to the
                // sink; for a 5000-byte file whose reads fill each segment, progress reports 2048,
                // 4096, then 5000.
                while (total < contentLength) {
                    segmentSize = Math.min(contentLength - total, SEGMENT_SIZE);
                    read = source.read(sink.buffer(), segmentSize);
                    // End of file before contentLength ends the loop early.
                    if (-1 == read) {
                        break;
                    }
                    total += read;
                    sink.flush();

                    if (null != callback) {
                        callback.onProgress(total, contentLength);
                    }
                }
            } finally {
                // Closed even when a write throws.
                source.close();
            }
            // Cleared after a completed write, so if OkHttp writes the body again no more progress
            // is reported.
            callback = null;
        }
    }
}
