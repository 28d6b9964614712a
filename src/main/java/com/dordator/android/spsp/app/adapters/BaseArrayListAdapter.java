/*
 * Backs a list adapter with a String array; subclasses supply getView, while count, item and id
 * all read that same array.
 */
package com.dordator.android.spsp.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * 以字符串数组为数据源的 BaseAdapter：子类只需实现 getView，用 mInflater 填充行布局。
 */
public abstract class BaseArrayListAdapter extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    private String[] mDatas;

    public BaseArrayListAdapter(Context context, String[] datas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null array shows an empty list rather than failing.
        return mDatas == null ? 0 : mDatas.length;
    }

    @Override
    public Object getItem(int position) {
        return mDatas[position];
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just the positions.
        return position;
    }
}
