package com.dordator.android.spsp.app.utils.helper;

/**
 * Callbacks an adapter implements so drag and swipe gestures can move or remove its items.
 */
public interface ItemTouchHelperAdapter {

    /**
     * 数据移动时候的操作
     * @param fromPosition
     * @param toPosition
     * @return
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * 删除数据时候的处理
     * @param position
     */
    void onItemDismiss(int position);

}
