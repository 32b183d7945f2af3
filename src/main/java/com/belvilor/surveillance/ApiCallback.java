/*
 * Receives a call's success flag, error code and typed result.
 */
package com.belvilor.surveillance;

public interface ApiCallback<T>
{
    void onResponse(boolean isSuccess, int errorCode, T object);
}
