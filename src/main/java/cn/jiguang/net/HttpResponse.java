package cn.jiguang.net;

/** The status code of an answered request. */
public final class HttpResponse {

    int responseCode;

    public int getResponseCode() {
        return responseCode;
    }
}
