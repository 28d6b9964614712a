/*
 * Success and failure hooks for a request; HttpUtils.download calls one of them on the main
 * thread.
 */
package com.dordator.android.http.callback;

import com.dordator.android.http.ResponseInfo;
import com.dordator.android.http.exception.HttpException;

/**
 * 请求回调，在主线程执行。
 */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
