package com.dordator.android.spsp.app.Interface;

/**
 * LostPopupWindow 选中一项时的回调，value 为所选的值。
 */
public interface Lost {
    void onLost(int value);
}
