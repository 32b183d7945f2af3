/*
 * Settings holder for HttpService: base URLs, credentials, the digest algorithm and optional TLS,
 * host name and DNS overrides. Instances come only from the nested Builder, which writes the
 * fields directly and hands back its single instance from build(). updateFrom merges a newer
 * config into an existing one, so objects that already hold a reference, such as
 * HttpAuthenticator, see the change.
 */
package com.belvilor.base.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dns;

/**
 * 配置信息
 *
 */
public class HttpConfig {

    String httpUrl;

    String httpsUrl;

    String userName;

    String password;

    /**
     * Builder.restful() can only switch this on; updateFrom copies it either way.
     */
    boolean restful = false;

    HttpDigest httpDigest;

    SSLSocketFactory sslSocketFactory;

    HostnameVerifier hostnameVerifier;

    Dns dns;

    private HttpConfig() {

    }

    void updateFrom(HttpConfig config) {
        // Copied unconditionally, so merging a config built without restful() turns it off; every
        // other field is copied only when non-null, so a merge can never clear an existing value.
        restful = config.restful;
        if (null != config.httpUrl) {
            httpUrl = config.httpUrl;
        }

        if (null != config.httpsUrl) {
            httpsUrl = config.httpsUrl;
        }

        if (null != config.userName) {
            userName = config.userName;
        }

        if (null != config.password) {
            password = config.password;
        }

        if (null != config.httpDigest) {
            httpDigest = config.httpDigest;
        }

        if (null != config.hostnameVerifier) {
            hostnameVerifier = config.hostnameVerifier;
        }

        if (null != config.sslSocketFactory) {
            sslSocketFactory = config.sslSocketFactory;
        }

        if (null != config.dns) {
            dns = config.dns;
        }
    }

    public static class Builder {

        /**
         * One instance per Builder: build() returns it each time, so setters called after build()
         * still change that built config.
         */
        private HttpConfig httpConfig;

        public Builder() {
            httpConfig = new HttpConfig();
        }

        public HttpConfig build() {
            return httpConfig;
        }

        public Builder restful() {
            httpConfig.restful = true;
            return this;
        }

        public Builder httpUrl(String httpUrl) {
            httpConfig.httpUrl = httpUrl;
            return this;
        }

        public Builder httpsUrl(String httpsUrl) {
            httpConfig.httpsUrl = httpsUrl;
            return this;
        }

        public Builder userName(String userName) {
            httpConfig.userName = userName;
            return this;
        }

        public Builder password(String password) {
            httpConfig.password = password;
            return this;
        }

        public Builder httpDigest(HttpDigest httpDigest) {
            httpConfig.httpDigest = httpDigest;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            httpConfig.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            httpConfig.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public Builder dns(Dns dns) {
            httpConfig.dns = dns;
            return this;
        }
    }
}
