/*
 * Runs a GET with HttpURLConnection and copies stream bytes into an array. The request's headers
 * are applied before the response code is read, and only that code comes back.
 */
package cn.jiguang.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** GET over HttpURLConnection. */
public final class HttpUtils {

    public static HttpResponse httpGet(Context context, HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            for (Map.Entry<String, String> e : request.properties.entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
            HttpResponse response = new HttpResponse();
            // getResponseCode sends the request and waits for the status line, but the body is
            // never read.
            response.responseCode = connection.getResponseCode();
            return response;
        } finally {
            // Runs even when a call throws, so the connection is released on every path.
            connection.disconnect();
        }
    }

    public static byte[] readInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads chunks of at most 4096 bytes until end of stream and leaves the stream open for
        // the caller to close.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
