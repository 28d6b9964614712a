package com.dordator.android.spsp.app.activitys.Comm.WhileView;

/**
 * SlidePopWindow uses only the finished callback, to resize item text.
 */
public interface OnWheelScrollListener {
    /**
     * 开始滚动回调
     *
     * @param wheel
     *            滚轮view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 结束滚动回调
     *
     * @param wheel
     */
    void onScrollingFinished(WheelView wheel);

}
