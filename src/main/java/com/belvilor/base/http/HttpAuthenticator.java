/*
 * OkHttp authenticator that answers an authentication challenge by resending the request once with
 * an Authorization header. It reads nonce and opaque from the WWW-Authenticate header and passes
 * them, with the configured credentials and the request URL, to the HttpDigest held in HttpConfig.
 * It keeps a reference to the config object HttpService hands it, so later in-place updates of
 * that config apply to later challenges.
 */
package com.belvilor.base.http;

import com.belvilor.base.utils.StringUtil;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * http参数签名验证
 *
 */
public class HttpAuthenticator implements Authenticator {

    private HttpConfig httpConfig;

    HttpAuthenticator(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // A response that already follows an earlier one is not retried, so each chain gets at
        // most one retry instead of looping.
        if (null == response || null != response.priorResponse()) {
            return null;
        }

        // 401状态码的时候，获取nonce和opaque的新取值，用于第二次请求
        String netToken = response.header("WWW-Authenticate");
        String nonce = StringUtil.getValueFromHeader(netToken, "nonce=");
        String opaque = StringUtil.getValueFromHeader(netToken, "opaque=");

        Request request = response.request();
        if (null == request) {
            return null;
        }

        String urlStr = request.url().toString();
        String digest = buildDigest(nonce, opaque, urlStr);
        request = request.newBuilder().header("Authorization", digest).build();

        return request;
    }

    /**
     * 组装digest参数
     * @param nonce
     * @param opaque
     * @param url
     * @return 返回需要设置digest参数
     */
    private String buildDigest(String nonce, String opaque, String url) {
        HttpDigest httpDigest = httpConfig.httpDigest;
        if (null == httpDigest) {
            // With no digest algorithm configured the header is set to an empty string and the
            // retry still goes out.
            return "";
        }

        return httpDigest.buildDigest(httpConfig.userName, httpConfig.password, nonce, opaque, url);
    }
}
