package com.dordator.android.spsp.app.activitys.Comm.WhileView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Source of wheel items, indexed from 0 to getItemsCount() - 1. getEmptyItem fills positions with
 * no data, and observers let the wheel redraw after the adapter's data changes.
 */
public interface WheelViewAdapter {
    /**
     * 获取数量项目
     *
     * @return 数量项目
     */
    int getItemsCount();

    /**
     * 得到的视图，默认为指定的项目
     *
     * @param index
     *            该项目的位置应该返回
     * @param convertView
     *            循环回收或空视图所在返回的视图可以重复使用
     * @param parent
     *            可父视图，该项目的视图正在返回
     * @return 该项目的视图
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 得到空的项，默认项目将显示在项目的列表的末尾
     *
     * @param convertView
     *            回收视图
     * @param parent
     *             父视图，该项目的视图正在返回
     * @return 可重复使用的视图
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册的一个观察者，这个适配器当这个适配器的处理使用内部数据更改，如果滚轮必须重新绘制
     *
     * @param observer
     *            观察的注册
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销一个观察者，当使用这个OBSERVE接口调用时，观察员获得的。
     *
     * @param observer
     *            预先注册观测员
     */
    void unregisterDataSetObserver(DataSetObserver observer);

}
