/*
 * Wraps an inner support RecyclerView and a centered gray message in one frame, and hands row
 * creation and binding to a UITableViewDelegate. The row count is the list's size, but zero until
 * both a delegate and a non-null list are set. Each change of delegate, list or message refreshes
 * the adapter and then decides whether the message shows.
 */
package com.dordator.android.weight.listViews;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 列表控件（无下拉刷新）：内含一个 support RecyclerView（默认纵向 LinearLayoutManager）
 * 和一个空数据提示文字。放在 ScrollView 里时显示全部行。行由 UITableViewDelegate 创建和绑定，行数 = 数据源的大小。
 */
public class RecyclerView extends FrameLayout {

    private android.support.v7.widget.RecyclerView recyclerView;
    private TextView textViewMessage;
    private UITableViewDelegate delegate;
    /**
     * Kept by reference, so callers can change the same list and call setDataSource again to
     * redraw.
     */
    private List<?> dataSource;
    /** 是否已经设置过数据源（设置过且为空时才显示提示文字） */
    private boolean hasDataSource = false;
    private String message = "";
    private final TableAdapter adapter = new TableAdapter();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new android.support.v7.widget.RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        textViewMessage = new TextView(context);
        // 20 dp of padding converted to pixels for the screen's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        textViewMessage.setPadding(padding, padding, padding, padding);
        textViewMessage.setGravity(Gravity.CENTER);
        textViewMessage.setTextColor(Color.GRAY);
        textViewMessage.setVisibility(GONE);
        addView(textViewMessage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 高度不受限时（放在 ScrollView 里）以 0 大小的 UNSPECIFIED 测量内部列表，
     * 布局管理器就会排出全部行，列表的高度是全部行的高度。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDelegate(UITableViewDelegate delegate) {
        this.delegate = delegate;
        // Without a delegate the adapter reports zero rows, so setting one must refresh both the
        // rows and the empty message.
        adapter.notifyDataSetChanged();
        updateMessage();
    }

    /**
     * 设置数据源并重绘；调用者可以修改同一个集合后再次调用来刷新。null 视为空列表。
     */
    public void setDataSource(List<?> list) {
        this.dataSource = list;
        // Set even for a null list, so a null list still counts as loaded and can show the empty
        // message.
        this.hasDataSource = true;
        adapter.notifyDataSetChanged();
        updateMessage();
    }

    public android.support.v7.widget.RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 数据为空时显示的文字
     */
    public void setTextViewMessage(String message) {
        this.message = message == null ? "" : message;
        textViewMessage.setText(this.message);
        updateMessage();
    }

    private void updateMessage() {
        // Uses the adapter's count, so a missing delegate also counts as empty; before the first
        // setDataSource call the text never shows.
        boolean empty = hasDataSource && adapter.getItemCount() == 0 && message.length() > 0;
        textViewMessage.setVisibility(empty ? VISIBLE : GONE);
    }

    /**
     * 把行的创建和绑定交给 delegate
     */
    private class TableAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {

        @Override
        public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemCount reports no rows without a delegate, so rows are created only after one
            // is set.
            return delegate.getItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
            // The cast requires every holder returned by getItemViewHolder to be a BaseViewHolder.
            delegate.onBindData((BaseViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            if (delegate == null || dataSource == null) {
                return 0;
            }
            return dataSource.size();
        }
    }
}
