package com.dordator.android.spsp.app.Interface;

/**
 * TelFragment.send(TelSend) 保存的回调；调用方没有调用其任何方法。
 */
public interface TelSend {
}
