/*
 * Algorithm building the Authorization value from credentials, challenge values and URL.
 */
package com.belvilor.base.http;

/**
 * http 请求时签名算法
 *
 */
public interface HttpDigest {

    String buildDigest(
            String userName, String password, String nonce, String opaque, String urlStr);
}
