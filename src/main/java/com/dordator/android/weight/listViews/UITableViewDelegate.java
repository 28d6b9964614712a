/*
 * Creates row holders for the list wrappers and fills each one with the data at its position.
 */
package com.dordator.android.weight.listViews;

import android.view.ViewGroup;

/**
 * 列表的数据委托：创建行（返回的都是 BaseViewHolder）并绑定第 position 行的数据。
 */
public interface UITableViewDelegate {

    android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType);

    void onBindData(BaseViewHolder holder, int position);
}
