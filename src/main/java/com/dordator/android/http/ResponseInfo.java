/*
 * Wraps a request's result value; download delivers the target File in it.
 */
package com.dordator.android.http;

/**
 * 请求结果。
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
