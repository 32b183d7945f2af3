/*
 * Generic wrapper for API responses: callers compare status with "200" before reading data, and T
 * is fixed by the callback's type argument, as in DataResult<LoginInfo>. totalval is text that
 * list screens parse to decide whether more pages exist; res_url holds an uploaded file's address.
 */
package com.belrimex.model;

import java.io.Serializable;

/**
 * 服务器返回的统一格式：status、message、data、totalval（总数）、res_url（上传文件地址）
 */
public class DataResult<T> implements Serializable {

    private String status;
    private String message;
    private T data;
    private String totalval;
    private String res_url;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getTotalval() {
        return totalval;
    }

    public void setTotalval(String totalval) {
        this.totalval = totalval;
    }

    public String getRes_url() {
        return res_url;
    }

    public void setRes_url(String res_url) {
        this.res_url = res_url;
    }
}
