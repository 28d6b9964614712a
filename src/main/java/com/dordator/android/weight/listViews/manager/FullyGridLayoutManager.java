package com.dordator.android.weight.listViews.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局管理器，用于放在 ScrollView 里、高度为 wrap_content 的列表：
 * 列表控件（listViews.RecyclerView / UITableView）在高度不受限时以 0 大小的 UNSPECIFIED 测量，
 * GridLayoutManager 的自动测量就把所有行都排出来，列表的高度是全部行的高度；高度固定时照常滚动。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
