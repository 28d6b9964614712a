package com.dordator.android.spsp.app.Interface;

/**
 * 理赔页数据变化的回调（LiPeiFragment 调用 change()）。
 */
public interface IsChange {
    void change();
}
