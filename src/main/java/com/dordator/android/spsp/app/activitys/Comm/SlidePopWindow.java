/*
 * Shows a bottom-anchored popup with one wheel that lists one label per JSON object in the
 * supplied array, and hands the chosen object to onOkListener when the confirm button is tapped.
 * The constructor inflates the layout, binds a ComSlideAdapter to the wheel and registers the
 * listeners. The change listener stores the wheel position in curIndex, and the scroll-finished
 * listener re-applies text sizes so the selected label is drawn larger. onClick uses curIndex to
 * fetch the object from the same array the adapter reads, so the two must describe the same items.
 * Touches above the linMain panel close the window.
 */
package com.dordator.android.spsp.app.activitys.Comm;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.WhileView.AbstractWheelTextAdapter;
import com.dordator.android.spsp.app.activitys.Comm.WhileView.OnWheelChangedListener;
import com.dordator.android.spsp.app.activitys.Comm.WhileView.OnWheelScrollListener;
import com.dordator.android.spsp.app.activitys.Comm.WhileView.WheelView;

import java.util.ArrayList;

public class SlidePopWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    /**
     * 年份的类
     */
    private WheelView wvYear;
    /**
     * 月份的类
     */
    private WheelView wvMonth;
    /**
     * 天数的类
     */
    private WheelView wvDay;

    /**
     * 取消
     */
    private TextView btnCancel;
    private ArrayList<String> arry_years = new ArrayList<String>();//年份

    private ArrayList<String> arry_months = new ArrayList<String>();//月份
    private ArrayList<String> arry_days = new ArrayList<String>();//天数
    /**
     * 滚轮上的item数据源
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * 滚轮的年份适配器
     */
    private ComSlideAdapter mYearAdapter;
    /**
     * 滚轮的月份适配器
     */
    private ComSlideAdapter mMonthAdapter;

    /**
     * 滚轮的天数适配器
     */
    private ComSlideAdapter mDaydapter;

    /**
     * 选中项与其它项的字体大小
     */
    private int maxTextSize = 16;
    /**
     * Size for the items that are not selected; setTextSize(float) treats both sizes as scaled
     * pixels (sp).
     */
    private int minTextSize = 12;

    /**
     * 是否已经初始化过数据
     */
    private boolean issetdata = false;
    /**
     * 选中的年份
     */
    private String selectYear;
    /**
     * 选中的月份
     */
    private String selectMonth;
    /**
     * 选中的天
     */
    private String selectDay;

    private int month;
    private int day;

    /**
     * 当前的月份
     */
    private int currentMonth = 1;
    /**
     * 当前天
     */
    private int currentDay = 1;
    JSONObject obj;
    private View vChangeBirthChild;
    private TextView btnSure;
    /**
     * Wheel index last reported by the change listener. It starts at 0 to match setCurrentItem(0),
     * so confirming without scrolling returns the first object in the array.
     */
    private int curIndex;
    private View contentView;
    private String labelKey;
    /**
     * May be null, in which case the confirm button only dismisses the popup.
     */
    private onOkListener onOkListener;

    public SlidePopWindow(Context context, JSONArray data, String key, onOkListener onOk) {
        super(context);
        this.context = context;
        this.jsonArray = data;
        this.labelKey = key;
        this.onOkListener = onOk;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.slide_dialog, null, false);

        wvYear = (WheelView) contentView.findViewById(R.id.year);
        btnSure = (TextView) contentView.findViewById(R.id.btn_sure);
        vChangeBirthChild = contentView.findViewById(R.id.linMain);

        btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);

        btnSure.setOnClickListener(this);
        vChangeBirthChild.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Reads labels from the same array later indexed by curIndex; key names the field shown
        // for each object, and the wheel starts at item 0.
        mYearAdapter = new ComSlideAdapter(context, data, key, 0, maxTextSize, minTextSize);
        wvYear.setVisibleItems(5);
        wvYear.setViewAdapter(mYearAdapter);
        wvYear.setCurrentItem(0);

        wvYear.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                //当切换当前选择item的时候，记录当前选择的item
                curIndex = wheel.getCurrentItem();
                // Runs on every step of a scroll, so curIndex and selectYear follow the wheel and
                // the sizes are updated as it moves.
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                selectYear = currentText;
                setTextviewSize(currentText, mYearAdapter);

            }
        });

        wvYear.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Applies the sizes once more after the wheel settles, using its final current
                // item.
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mYearAdapter);
            }
        });


        // 设置SelectPicPopupWindow的View
        this.setContentView(contentView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 点击内容区域上方时关闭窗口
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // getTop() is the panel's offset inside contentView, and getY() is relative to
                // contentView as well, so y < height means the touch landed in the strip above the
                // panel.
                int height = contentView.findViewById(R.id.linMain).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every event, including ACTION_DOWN; without that the view would not be
                // sent the ACTION_UP that the check above waits for.
                return true;
            }
        });
    }

    public void show(View view) {
        // Closes any window already on screen first, so it reopens at the bottom of the window
        // that holds view.
        dismiss();
        // 显示窗口
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

    }

    /**
     * @param days
     */
    public void initDays(int days) {
        // Rebuilds arry_days as the strings "1" to days, e.g. 3 gives ["1","2","3"]; zero or a
        // negative count leaves the list empty.
        arry_days.clear();

        wvDay.setVisibility(View.VISIBLE);
        for (int i = 1; i <= days; i++) {
            arry_days.add(i + "");
        }

    }


    /**
     * 适配器
     */
    private class ComSlideAdapter extends AbstractWheelTextAdapter {

        JSONArray list;
        String key;


        /**
         * Each row uses the item_birth_year layout and shows its text in the tempValue view;
         * currentItem and the two sizes go to the base adapter.
         */
        protected ComSlideAdapter(Context context, JSONArray list, String key, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = list;
            this.key = key;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);

            return view;
        }


        @Override
        public int getItemsCount() {
            // An empty array gives a wheel with no items.
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // fastjson's getString returns null for a missing key, and the concatenation then
            // yields the text "null".
            return list.getJSONObject(index).getString(key) + "";
        }
    }

    /**
     * 选中的回调
     */
    public interface onOkListener {
        /**
         * Receives the array element at the wheel's current index.
         */
        void onClick(JSONObject data);
    }

    @Override
    public void onClick(View v) {
        // Confirm delivers the object at curIndex and then closes. Taps on the panel itself return
        // early so they do not close the popup. Any other registered view, which here is the
        // cancel button, closes it.
        if (v == btnSure) {
            if (onOkListener != null) {
                obj = jsonArray.getJSONObject(curIndex);
                onOkListener.onClick(obj);
            }
        } else if (v == vChangeBirthChild) {
            return;
        } else {
            dismiss();
        }
        dismiss();
    }

    /**
     * 动态设置textview的大小
     *
     * @param curriteItemText
     * @param adapter
     */
    public void setTextviewSize(String curriteItemText, ComSlideAdapter adapter) {
        // A view is enlarged when its text equals the given label, so items that share the same
        // label are all enlarged together; every other view gets the small size.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();


            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);

            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }
}
