/*
 * UITableView calls the two load methods and checks the two state methods before it loads more.
 */
package com.dordator.android.weight.listViews.pullloadview;

/**
 * UITableView 的回调：下拉刷新、滑到底部加载更多，以及是否正在加载 / 是否已全部加载。
 */
public interface PullCallback {

    void onLoadMore();

    void onRefresh();

    boolean isLoading();

    boolean hasLoadedAllItems();
}
