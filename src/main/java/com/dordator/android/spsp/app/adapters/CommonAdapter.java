/*
 * Base class for ListView adapters that draw each item of a caller-owned list with one row layout.
 * getView asks ViewHolder.get for the row view and then calls the subclass's convert to bind the
 * item, so a subclass only implements convert.
 */
package com.dordator.android.spsp.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dordator.android.spsp.base.utils.ViewHolder;

import java.util.List;

/**
 * 通用列表适配器：每行用 layoutId 布局，由 ViewHolder 复用行视图，子类在 convert 中绑定数据。
 * 数据源是调用方传入的同一个 List（例如 fastjson 的 JSONArray），改动后 notifyDataSetChanged() 即可。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * This is a wildcard list, so any caller list fits, and getItem casts each element to T
     * without a check.
     */
    protected List<?> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<?> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(int position) {
        // The cast is unchecked. An element of the wrong type fails only where it is used as T,
        // for example inside convert.
        return (T) mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);
}
