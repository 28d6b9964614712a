/*
 * Builds a drop-down menu entirely in code: a dark vertical panel with three icon-plus-text rows.
 * Callers get the content view, find the rows' ImageView and TextView by id, and set their icons
 * and labels. Tapping a row reports that row's value to the Lost callback registered through
 * onLost, if one is set, and always dismisses the window. showPopupWindow toggles it open below an
 * anchor view or closed.
 */
package com.dordator.android.spsp.app.activitys.PopWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Interface.Lost;

/**
 * 右上角弹出的三项菜单：每项是图标（img5/img6/img7）加文字（item_content/item_content1/
 * item_content2），图标和文字由调用者设置。点第一项回调 2，第二项回调 1，
 * 第三项回调 0，然后关闭。
 */
public class LostPopupWindow extends PopupWindow {

    private final View conentView;
    private Lost lost;

    public LostPopupWindow(Context context) {
        super(context);
        // Converts dp sizes to pixels. On a screen with density 2, the 12dp padding becomes 24px
        // and the 24dp icon becomes 48px.
        float density = context.getResources().getDisplayMetrics().density;

        FrameLayout content = new FrameLayout(context);
        LinearLayout all = new LinearLayout(context);
        all.setId(R.id.all);
        all.setOrientation(LinearLayout.VERTICAL);
        // An alpha of 0xEE makes the dark grey panel slightly see-through.
        all.setBackgroundColor(0xEE333333);
        content.addView(all, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Rows are added top to bottom with callback values 2, 1 and 0.
        all.addView(createItem(context, density, R.id.img5, R.id.item_content, 2));
        all.addView(createItem(context, density, R.id.img6, R.id.item_content1, 1));
        all.addView(createItem(context, density, R.id.img7, R.id.item_content2, 0));
        conentView = content;

        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focusable, outside-touchable and a background drawable (here fully transparent) all
        // set, a tap outside the window closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * 一项：图标 + 文字，点击回调 value
     */
    private View createItem(Context context, float density, int imageId, int textId, final int value) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * density);
        // The right padding is double the other sides, leaving space after the text.
        item.setPadding(padding, padding, padding * 2, padding);

        ImageView image = new ImageView(context);
        image.setId(imageId);
        int iconSize = (int) (24 * density);
        item.addView(image, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView text = new TextView(context);
        text.setId(textId);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setPadding(padding, 0, 0, 0);
        item.addView(text);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no callback is set, the tap still closes the window.
                if (lost != null) {
                    lost.onLost(value);
                }
                dismiss();
            }
        });
        return item;
    }

    /**
     * 弹窗的内容，调用者在里面找到各项设置图标和文字
     */
    public View getConentView() {
        return conentView;
    }

    /**
     * Registers the receiver of row taps, replacing any earlier one.
     */
    public void onLost(Lost lost) {
        this.lost = lost;
    }

    /**
     * 在 parent 下方显示，已显示时关闭
     */
    public void showPopupWindow(View parent) {
        // A second call while the window is showing closes it.
        if (!isShowing()) {
            showAsDropDown(parent);
        } else {
            dismiss();
        }
    }
}
