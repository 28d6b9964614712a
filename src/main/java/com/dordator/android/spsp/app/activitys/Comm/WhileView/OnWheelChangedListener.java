package com.dordator.android.spsp.app.activitys.Comm.WhileView;

/**
 * Fired when the wheel's current item changes; SlidePopWindow reads the index from the wheel
 * itself.
 */
public interface OnWheelChangedListener {
    /**
     * 与滚轮的改变回调接口
     *
     * @param wheel
     *            回调改变的滚轮
     * @param oldValue
     *            旧的值
     * @param newValue
     *            新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);

}
