/*
 * Shared constants; interface fields are implicitly public, static and final.
 */
package com.ralviria.tykj.constant;

public interface Constants {
    String PRODUCT_TYPE = "1";
    String CLIENT_TYPE = "1";
    String CHANNEL_NO = "0";
    int STREAM_TYPE_HIGH = 1;
    int STREAM_TYPE_NORMAL = 2;
    int HTTP_TYPE = 1;
}
