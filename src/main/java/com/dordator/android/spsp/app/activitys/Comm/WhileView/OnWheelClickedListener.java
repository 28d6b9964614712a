package com.dordator.android.spsp.app.activitys.Comm.WhileView;

/**
 * Fired when an item on the wheel is tapped, with the tapped item's position.
 */
public interface OnWheelClickedListener {
    /**
     * 在滚轮项目上触发
     *
     * @param wheel
     *            点中的那个
     * @param itemIndex
     *            被点击的项目顺序
     */
    void onItemClicked(WheelView wheel, int itemIndex);

}
