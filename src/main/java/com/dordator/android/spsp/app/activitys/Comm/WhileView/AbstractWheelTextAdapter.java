/*
 * Supplies text rows to a wheel. getItem builds or reuses a row view, finds its TextView through
 * getTextView, fills it from the subclass's getItemText and sets the text size. getEmptyItem
 * yields blank padding rows. Each TextView from a newly created row is recorded in textViews and
 * exposed through getTestViews.
 */
package com.dordator.android.spsp.app.activitys.Comm.WhileView;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮的适配器基类：每项用 itemResource 布局，文字放在 id 为 itemTextResource 的 TextView
 * （为 0 时布局本身就是 TextView）。初始选中项的文字用 maxTextSize，其余用 minTextSize（sp）。
 * 子类给出项数和每项的文字。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    private final int itemResource;
    private int itemTextResource;
    /**
     * Fixed at construction; text sizing compares against this index, not the wheel's live current
     * item.
     */
    private final int currentItem;
    private final int maxTextSize;
    private final int minTextSize;
    /** 创建过的每项的 TextView */
    private final ArrayList<View> textViews = new ArrayList<>();
    /**
     * Only filled and emptied by register and unregister here; registering the same observer twice
     * adds it twice.
     */
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                       int currentItem, int maxTextSize, int minTextSize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentItem = currentItem;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    /**
     * 第 index 项的文字
     */
    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /**
     * 创建过的每项的 TextView，用于调整选中项与其它项的字体大小
     */
    public ArrayList<View> getTestViews() {
        return textViews;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes return null; WheelView then puts a blank view of itemHeight in that
        // slot.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Only newly created rows are recorded, so a reused row is never added to textViews a
        // second time.
        if (convertView == null) {
            convertView = newItemView(parent);
            TextView textView = getTextView(convertView);
            if (textView != null) {
                textViews.add(textView);
            }
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text becomes an empty string; e.g. with currentItem 2, maxTextSize 18 and
            // minTextSize 14, row 2 is 18sp and every other row is 14sp.
            textView.setText(text == null ? "" : text);
            textView.setTextSize(index == currentItem ? maxTextSize : minTextSize);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newItemView(parent);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            textView.setText("");
        }
        return convertView;
    }

    private View newItemView(ViewGroup parent) {
        // With no layout resource, a bare TextView becomes the row, and the zero itemTextResource
        // case then finds it as the view itself.
        if (itemResource == 0) {
            return new TextView(context);
        }
        return LayoutInflater.from(context).inflate(itemResource, parent, false);
    }

    private TextView getTextView(View view) {
        // Zero means the row itself must be the TextView; any other view, or an id that does not
        // point to a TextView, yields null, and the row's text is left untouched.
        if (itemTextResource == 0) {
            return view instanceof TextView ? (TextView) view : null;
        }
        View textView = view.findViewById(itemTextResource);
        return textView instanceof TextView ? (TextView) textView : null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
