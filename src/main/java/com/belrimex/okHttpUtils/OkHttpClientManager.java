/*
 * Sends form POSTs and single-file multipart uploads through one shared OkHttp client and hands
 * each reply to a ResultCallback on the main thread. Every request goes through deliver: onBefore
 * runs on the caller's thread, the call is queued on OkHttp's threads, and the body is read and,
 * unless the callback asks for String, parsed by Gson into the type captured from the callback's
 * generic subclass. Success then calls onResponse and onAfter with the raw body; a network, read
 * or parse failure calls onError and onAfter with null.
 */
package com.belrimex.okHttpUtils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求：表单 POST 与文件上传，结果用 Gson 解析成回调的泛型类型，在主线程回调
 */
public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    private OkHttpClientManager() {
        // These timeouts hold for every request: 10 seconds to connect and 30 to read; a timeout
        // reaches the caller through onError.
        mOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build their own client.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    /**
     * 表单 POST
     */
    public static void postAsyn(String url, ResultCallback callback, Map<String, String> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Each map entry becomes one url-encoded form field; a null map throws here, before any
        // request is made.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        getInstance().deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    /**
     * 上传单个文件，表单字段名为 fileKey
     */
    public static void postAsyn(String url, ResultCallback callback, File file, String fileKey) throws IOException {
        // Checked before the body is built, so a missing file fails at once with an IOException
        // instead of later on OkHttp's thread.
        if (!file.exists()) {
            throw new IOException("file not found: " + file);
        }
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart(fileKey, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        getInstance().deliver(new Request.Builder().url(url).post(body).build(), callback);
    }

    private void deliver(final Request request, final ResultCallback callback) {
        // Runs synchronously on the caller's thread, before the call is queued.
        callback.onBefore(request);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                Log.d("OkHttp", request.urlString() + " failed: " + e);
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(request, e);
                        // onAfter gets null on failure, whereas on success it gets the raw body.
                        callback.onAfter(null);
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Reads the whole body into memory; a read failure falls into the catch below.
                    final String string = response.body().string();
                    Log.d("OkHttp", request.urlString() + " => " + string);
                    // mType is String.class for a ResultCallback<String> subclass, which gets the
                    // raw text; any other type goes to Gson, so a body that does not fit it throws
                    // and ends in onError.
                    final Object result = callback.mType == String.class ? string : mGson.fromJson(string, callback.mType);
                    // Posting to the main-looper handler makes both callbacks run on the UI
                    // thread, so they may touch views.
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                            callback.onAfter(string);
                        }
                    });
                } catch (final Exception e) {
                    // Non-IO exceptions such as Gson's parse errors are wrapped, so every failure
                    // reaches the caller through the same onFailure path.
                    onFailure(request, e instanceof IOException ? (IOException) e : new IOException(e));
                }
            }
        });
    }

    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            // Reads the type argument from the subclass declaration: for new
            // ResultCallback<UserInfo>() {} it is UserInfo, while a raw subclass has no
            // ParameterizedType and falls back to Object.class.
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0])
                    : Object.class;
        }

        public void onBefore(Request request) {
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);

        public void onAfter(String data) {
        }
    }
}
