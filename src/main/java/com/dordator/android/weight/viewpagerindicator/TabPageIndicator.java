/*
 * Builds a row of text tabs in a horizontal scroll view, one per page of the attached ViewPager,
 * titled with the adapter's page titles. Tapping a tab sets the pager's page and highlights that
 * tab. Page changes in the pager highlight and center the matching tab, and every pager event is
 * passed on to the listener set with setOnPageChangeListener. Tabs are built only in setViewPager,
 * from the adapter's count at that moment.
 */
package com.dordator.android.weight.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签，文字取适配器的 getPageTitle；点标签切换页面，
 * 翻页时选中对应标签，并把翻页事件转给 setOnPageChangeListener 设置的监听。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Tracks the highlighted tab so onPageSelected can skip a page that a tap has already
     * highlighted.
     */
    private int selectedIndex = 0;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport lets the weight-1 tabs share the full width when they fit; when
        // they don't, the row scrolls.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        // The same pager again is ignored and the tabs are not rebuilt; a previous pager's
        // listener is removed first.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        buildTabs();
    }

    private void buildTabs() {
        // Old tabs are removed first, so switching pagers leaves no tabs from the previous one.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Copied to a final local so each click listener keeps its own index.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(item);
        selectTab(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void selectTab(int index) {
        selectedIndex = index;
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // An index out of range, such as 0 with no tabs, only clears the highlight and skips
        // scrolling.
        if (index >= 0 && index < count) {
            final View tab = tabLayout.getChildAt(index);
            // Posted so the scroll uses tab positions from after layout; right after the tabs are
            // built they are not laid out yet.
            post(new Runnable() {
                @Override
                public void run() {
                    // Lines up the tab's center with the view's center: a tab at left 500 and 100
                    // wide, in a view 400 wide, scrolls to 500 - 150 = 350.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Skips the repeat when a tab tap has already highlighted this page.
        if (position != selectedIndex) {
            selectTab(position);
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
