/*
 * Hashes the bytes with MessageDigest and writes each byte as two hex digits, giving 32
 * characters; returns null if MD5 is unavailable.
 */
package com.belrimex.eatinginchangzhou_business.wxapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，十六进制小写字符串（微信支付签名与随机串用）
 */
public class MD5 {

    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // b & 0xff turns a byte like -1 into 255, printed as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
