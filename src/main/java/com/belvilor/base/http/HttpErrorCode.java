package com.belvilor.base.http;

/**
 * http返回错误码
 *
 */
public interface HttpErrorCode {

    // 请求成功
    int RSP_OK = 200;

    // 权限认证失败
    int NOT_AUTH = 401;

    // 禁止访问
    int FORBIDDEN = 403;

    // 数据读写错误
    int BAD_REQUEST = 400;

    // 无响应
    int TIME_OUT = 520;
}
