/*
 * Checked exception reporting a failed request, carrying both the message and the underlying
 * cause.
 */
package com.dordator.android.http.exception;

/**
 * 网络请求失败。
 */
public class HttpException extends Exception {

    public HttpException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
