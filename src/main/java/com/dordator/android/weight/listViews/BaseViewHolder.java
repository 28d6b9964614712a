package com.dordator.android.weight.listViews;

import android.view.View;

/**
 * 列表行的基类：子类在构造里找到行内的控件，并实现 onClick / onLongClick。
 * 行的点击一般在 onBindData 里给 itemView 设置监听。
 */
public abstract class BaseViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
