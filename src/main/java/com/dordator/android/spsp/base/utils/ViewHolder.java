/*
 * Inflates and caches row views for list adapters. get inflates the layout for a new row and tags
 * the row with its holder; for a recycled row it returns the holder from that tag. getView finds
 * each child once and then serves it from the cache by id.
 */
package com.dordator.android.spsp.base.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView 行的控件缓存（CommonAdapter 使用）：get 复用 convertView 或加载 layoutId。
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled view must have been made by this class, otherwise the tag is not a ViewHolder
        // and the cast fails.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // A missing id caches null, which the check above treats as uncached, so that id is
            // searched again on every call.
            views.put(id, view);
        }
        return view;
    }
}
