/*
 * Backs a list adapter with a List owned by the caller; subclasses supply getView and reuse its
 * count, item and id.
 */
package com.dordator.android.spsp.app.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以 List 为数据源的 BaseAdapter：子类只需实现 getView。
 * 持有的是调用方传入的同一个 List，调用方改动列表后 notifyDataSetChanged() 即可刷新。
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected Context mContext;
    private List<?> mList;

    public BaseListAdapter(Context context, List<?> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, as in the array adapter.
        return position;
    }
}
