/*
 * Puts a list wrapper and a bottom progress bar inside a SwipeRefreshLayout and turns gestures
 * into PullCallback calls. A pull-down calls onRefresh. A downward scroll that shows the last row
 * calls onLoadMore and shows the bar, and loadingMore blocks further calls until setDataSource or
 * setComplete clears it. Callers set the delegate and callback, usually call initLoad, and end
 * each load with setComplete or new data.
 */
package com.dordator.android.weight.listViews.pullloadview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;

import java.util.List;

/**
 * 带下拉刷新和加载更多的列表：下拉调用 onRefresh()，滑到最后一行时（开启了加载更多、
 * 且回调不在加载中、也没有全部加载完）调用 onLoadMore()。setComplete() 停止两种加载提示。
 */
public class UITableView extends SwipeRefreshLayout {

    private FrameLayout content;
    private RecyclerView listView;
    private ProgressBar footer;
    private PullCallback pullCallback;
    /**
     * Off by default, so isLoadMoreEnabled(true) must be called before scrolling can ask for more
     * rows.
     */
    private boolean loadMoreEnabled = false;
    /** 已经发出加载更多、还没完成 */
    private boolean loadingMore = false;

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new FrameLayout(context);

        listView = new RecyclerView(context, null);
        // A default empty message, which callers can replace through setTextViewMessage.
        listView.setTextViewMessage("暂无数据");
        content.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        footer = new ProgressBar(context);
        footer.setVisibility(View.GONE);
        // 加载更多的提示在列表底部居中
        content.addView(footer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 下拉手势是否可用取决于内部列表能否继续向上滚动
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // Checks the inner RecyclerView directly, since it is what scrolls, not the
                // content frame.
                return listView.getRecyclerView().canScrollVertically(-1);
            }
        });
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (pullCallback != null) {
                    pullCallback.onRefresh();
                }
            }
        });
        listView.getRecyclerView().addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls check, so scrolling back up never starts a load.
                if (dy > 0) {
                    checkLoadMore(recyclerView);
                }
            }
        });
    }

    /**
     * 高度不确定时（wrap_content，或放在 ScrollView 里）按内容的高度测量，
     * 否则 SwipeRefreshLayout 会把自己量成 0 高。
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY heights measure as usual. For AT_MOST or UNSPECIFIED, the content is measured
        // within the parent's limit minus padding, and its height plus padding becomes an exact
        // spec. Example: 800 px of content with 10 px top and bottom padding gives exactly 820.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int horizontal = getPaddingLeft() + getPaddingRight();
            int vertical = getPaddingTop() + getPaddingBottom();
            content.measure(getChildMeasureSpec(widthMeasureSpec, horizontal, ViewGroup.LayoutParams.MATCH_PARENT),
                    getChildMeasureSpec(heightMeasureSpec, vertical, ViewGroup.LayoutParams.WRAP_CONTENT));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(content.getMeasuredHeight() + vertical, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void checkLoadMore(android.support.v7.widget.RecyclerView recyclerView) {
        // This widget's own flags are checked before the callback is asked, and a pull refresh in
        // progress also blocks load-more.
        if (!loadMoreEnabled || loadingMore || isRefreshing() || pullCallback == null) {
            return;
        }
        if (pullCallback.isLoading() || pullCallback.hasLoadedAllItems()) {
            return;
        }
        android.support.v7.widget.RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        // Only a LinearLayoutManager, grid subclasses included, can report the last visible row.
        // With 20 rows, the load starts once position 19 is visible.
        if (count > 0 && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= count - 1) {
            // Set before the callback, so a setDataSource or setComplete made inside onLoadMore is
            // not undone afterwards.
            loadingMore = true;
            footer.setVisibility(View.VISIBLE);
            pullCallback.onLoadMore();
        }
    }

    public void setDelegate(UITableViewDelegate delegate) {
        listView.setDelegate(delegate);
    }

    /**
     * 设置数据源并重绘（新数据到了，加载更多也就结束了）
     */
    public void setDataSource(List<?> list) {
        listView.setDataSource(list);
        // New data ends a load-more but not a pull refresh; setComplete stops both.
        loadingMore = false;
        footer.setVisibility(View.GONE);
    }

    /**
     * 是否开启加载更多（true 为是）
     */
    public void isLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setPullCallback(PullCallback callback) {
        this.pullCallback = callback;
    }

    /**
     * 首次加载：显示刷新提示并调用 onRefresh()
     */
    public void initLoad() {
        // setRefreshing only shows the spinner and does not call the refresh listener, so
        // onRefresh is called here directly.
        setRefreshing(true);
        if (pullCallback != null) {
            pullCallback.onRefresh();
        }
    }

    /**
     * 加载完成：停止刷新和加载更多的提示
     */
    public void setComplete() {
        setRefreshing(false);
        loadingMore = false;
        footer.setVisibility(View.GONE);
    }

    public void setTextViewMessage(String message) {
        listView.setTextViewMessage(message);
    }

    public android.support.v7.widget.RecyclerView getRecyclerView() {
        return listView.getRecyclerView();
    }
}
